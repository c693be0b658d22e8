/*
 * Shows the orders fetched with orderStatus 3 as a paged list with pull-to-refresh and load-more,
 * labelled 待取货 in the pending-sales tab. Load-more, the swipe gesture, the empty screen's refresh
 * text and manualRefresh all post to mHandler, which after 400 ms changes page and calls
 * listMobileOrder. Each response clears or extends the adapter's list, keeps a single null entry
 * at its end, and chooses between the list and the empty screen. A result from the pick-up detail
 * screen either updates one row's picture or reloads this list together with the delivery list, so
 * orders that moved on appear in their new tab.
 */
package com.dorvolio.doucitydelivery.main.fragment.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.google.gson.reflect.TypeToken;
import com.dorvolio.doucitydelivery.MyApplication;
import com.dorvolio.doucitydelivery.R;
import com.dorvolio.doucitydelivery.core.activity.MyActivity;
import com.dorvolio.doucitydelivery.core.fragment.MyFragment;
import com.dorvolio.doucitydelivery.core.http.OnLoadMoreListener;
import com.dorvolio.doucitydelivery.core.util.MultiMedia;
import com.dorvolio.doucitydelivery.main.activity.home.HomeActivity;
import com.dorvolio.doucitydelivery.main.adapter.PickUpGoodsAdater;
import com.dorvolio.doucitydelivery.main.http.HTTPResult;
import com.dorvolio.doucitydelivery.main.http.MyService;
import com.dorvolio.doucitydelivery.main.http.model.DataList;
import com.dorvolio.doucitydelivery.main.http.model.MobileOrder;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class PickUpGoodsFragment extends MyFragment implements View.OnClickListener {
    PickUpGoodsAdater pickUpGoodsAdater;
    /**
     * Page of the next request. Load-more before any refresh turns 0 into 1, a refresh sets 1, and
     * a failed later page steps it back by one.
     */
    int page = 0;

    /**
     * Puts the caller's bundle under "BUNDLE", so arguments are never null and onCreate takes the
     * activity.
     */
    public static PickUpGoodsFragment newInstance(Bundle bundle) {
        PickUpGoodsFragment pickUpGoodsFragment = new PickUpGoodsFragment();
        Bundle args = new Bundle();
        args.putBundle("BUNDLE", bundle);
        pickUpGoodsFragment.setArguments(args);
        return pickUpGoodsFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Every later step needs this activity: the adapter, the layout manager and MyService.
            activity = (MyActivity) getActivity();
        }
    }

    FrameLayout refresh_page_frame;
    SwipeRefreshLayout pick_up_swipe;
    RecyclerView pick_up_recycler;
    TextView title_refresh_text;
    TextView hint_refresh_text;
    TextView click_refresh_text;

    @Override
    protected void findViews() {
        refresh_page_frame = view.findViewById(R.id.refresh_page_frame);
        pick_up_swipe = view.findViewById(R.id.pick_up_swipe);
        pick_up_recycler = view.findViewById(R.id.pick_up_recycler);
        title_refresh_text = view.findViewById(R.id.title_refresh_text);
        hint_refresh_text = view.findViewById(R.id.hint_refresh_text);
        click_refresh_text = view.findViewById(R.id.click_refresh_text);
    }

    @Override
    protected void action() {
        // Empty-screen texts: no delivery tasks yet, go grab orders.
        title_refresh_text.setText("当前没有派送任务");
        hint_refresh_text.setText("快去抢单吧");
        click_refresh_text.setOnClickListener(this);
        // The list shows first, and the empty screen waits for a first-page response that is empty
        // or failed.
        refresh_page_frame.setVisibility(View.GONE);
        pickUpGoodsAdater = new PickUpGoodsAdater(activity);
        pick_up_recycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        pick_up_recycler.setAdapter(pickUpGoodsAdater);
        pickUpGoodsAdater.addOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                //加载下一页
                Message msg = new Message();
                msg.what = 0;
                mHandler.sendMessage(msg);
            }
        });
        pick_up_swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //下拉刷新
                Message msg = new Message();
                msg.what = 1;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Message 0 advances page and message 1 resets it to 1. Both changes run 400 ms later inside
     * the posted runnable, on the looper of the thread that built the fragment, so consecutive
     * messages take effect one after another.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case 0:
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            page++;
                            listMobileOrder();
                        }
                    }, 400);
                    break;
                case 1:
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            page = 1;
                            listMobileOrder();
                        }
                    }, 400);
                    break;
            }
        }
    };

    /**
     * Reloads from page 1 by the same delayed route as a swipe; the delivery fragment's results
     * also call this on the pick-up list.
     */
    public void manualRefresh() {
        Message msg = new Message();
        msg.what = 1;
        mHandler.sendMessage(msg);
    }

    void listMobileOrder() {
        // The page this request asks for: its answer is handled as that page, even if a refresh or
        // a load-more has moved the field on meanwhile.
        final int page = this.page;
        Map<String, String> map = new HashMap<>();
        // Status 3, 20 rows per page.
        map.put("orderStatus", "3");
        map.put("pageNum", page + "");
        map.put("pageRow", "20");
        new MyService(activity) {
            @Override
            public void onStartRequest(String url) {

            }

            @Override
            public void onSuccessRequest(String response) {
                pick_up_swipe.setRefreshing(false);
                // Page 1 wipes the current rows before the new ones arrive.
                if (page == 1) {
                    pickUpGoodsAdater.getDatasList().removeAll(pickUpGoodsAdater.getDatasList());
                }
                // For later pages, the trailing null from the previous response is removed first;
                // e.g. a list of 20 orders plus null shrinks to 20, and position 20 is reported
                // removed before addData appends the next page and its own null.
                if (page > 1) {
                    pickUpGoodsAdater.getDatasList().remove(pickUpGoodsAdater.getDatasList().size() - 1);
                    pickUpGoodsAdater.notifyItemRemoved(pickUpGoodsAdater.getDatasList().size());
                }
                HTTPResult<DataList<MobileOrder>> mobileOrderHTTPResult = MyApplication.getMyGson().fromJson(response, new TypeToken<HTTPResult<DataList<MobileOrder>>>() {
                }.getType());
                if (page == 1) {
                    // An empty first page hides the list and shows the refresh screen; the adapter
                    // list stays cleared.
                    if (mobileOrderHTTPResult.getReturnData().getList().size() == 0) {
                        refresh_page_frame.setVisibility(View.VISIBLE);
                        pick_up_swipe.setVisibility(View.GONE);
                    } else {
                        refresh_page_frame.setVisibility(View.GONE);
                        pick_up_swipe.setVisibility(View.VISIBLE);
                        // Appending null before setData keeps the invariant that the list ends in
                        // exactly one null.
                        mobileOrderHTTPResult.getReturnData().getList().add(null);
                        pickUpGoodsAdater.setData(mobileOrderHTTPResult.getReturnData().getList(), mobileOrderHTTPResult.getReturnData().getTotalPage(), page, layoutAnimationPlayed);
                        if (!layoutAnimationPlayed) {
                            runLayoutAnimation(pick_up_recycler);
                        }
                    }
                } else {
                    mobileOrderHTTPResult.getReturnData().getList().add(null);
                    pickUpGoodsAdater.addData(mobileOrderHTTPResult.getReturnData().getList(), mobileOrderHTTPResult.getReturnData().getTotalPage(), page);
                }
                // The tab label carries the server's total count for status 3, taken from
                // whichever page just arrived.
                HomeActivity.getPendingSalesFragment().order_collection_text.setText("待取货（" + mobileOrderHTTPResult.getReturnData().getTotalCount() + "）");
            }

            @Override
            public void onErrorRequest(Throwable error, String message) {
                // Only a first-page failure shows the empty screen. Later-page failures keep the
                // existing rows and set the page back, so the next load-more asks for it again.
                if (page == 1) {
                    refresh_page_frame.setVisibility(View.VISIBLE);
                    pick_up_swipe.setVisibility(View.GONE);
                } else {
                    PickUpGoodsFragment.this.page = page - 1;
                }
            }

            @Override
            public void onHeadersRequest(NetworkResponse response) {

            }
        }.getRequestService(MyService.POST, "/mobileOrder/listMobileOrder", map);
    }

    @Override
    protected void onVisible() {

    }

    @Override
    protected void onInvisible() {

    }

    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.fragment_pick_up_goods;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Only RESULT_OK results are handled.
            switch (requestCode) {
                case MultiMedia.CAMERA_REQUEST_CODE:
                    // The camera writes to a fixed external-storage file, whose path is passed to
                    // the adapter instead of anything in data.
                    File file = new File(Environment.getExternalStorageDirectory(), "city_delivery.jpg");
                    pickUpGoodsAdater.setListImage(file.getPath());
                    break;
                // Results under request code 1302 carry either a row index and URL, or nothing.
                case 1302:
                    Bundle backData = activity.backIntentData(data);
                    // With data, row NUM gets the URL as its pick-up picture and is redrawn alone.
                    // Without data, this list and the delivery list in the pending-sales fragment
                    // both reload from page 1.
                    if (backData != null) {
                        pickUpGoodsAdater.getDatasList().get(backData.getInt("NUM")).setTakeGoodsPic(backData.getString("URL"));
                        pickUpGoodsAdater.notifyItemChanged(backData.getInt("NUM"));
                    } else {
                        manualRefresh();
                        HomeActivity.getPendingSalesFragment().deliveryFragment.manualRefresh();
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.click_refresh_text:
                // Restores the swipe layout hidden by the empty screen before asking mHandler for
                // page 1.
                pick_up_swipe.setVisibility(View.VISIBLE);
                Message msg = new Message();
                msg.what = 1;
                mHandler.sendMessage(msg);
                break;
        }
    }
}
