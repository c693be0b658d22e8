/*
 * Shows the orders fetched with orderStatus 4 as a paged list with pull-to-refresh and load-more.
 * Every trigger (load-more, the swipe gesture, the empty screen's refresh text, manualRefresh)
 * sends a message to mHandler, which after 400 ms either advances page or resets it to 1 and calls
 * listMobileOrder. A response replaces or extends the adapter's list, always leaving one null
 * entry at its end, switches between the list and the empty screen, and writes the total count
 * into the pending-sales fragment's tab label. onActivityResult feeds photo and detail-screen
 * results into the adapter or reloads this list and the completed-orders list.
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
import com.dorvolio.doucitydelivery.main.adapter.DeliveryAdapter;
import com.dorvolio.doucitydelivery.main.http.HTTPResult;
import com.dorvolio.doucitydelivery.main.http.MyService;
import com.dorvolio.doucitydelivery.main.http.model.DataList;
import com.dorvolio.doucitydelivery.main.http.model.MobileOrder;
import com.dorvolio.doucitydelivery.map.activity.DistributionDetailsActivity;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class DeliveryFragment extends MyFragment implements View.OnClickListener {
    DeliveryAdapter deliveryAdapter;
    /**
     * Page the next request asks for: 0 until the first load, raised by load-more, set to 1 by any
     * refresh, and stepped back when a later page fails.
     */
    int page;
    /**
     * Cleared by the first successful response, which alone also reloads the completed-orders
     * list.
     */
    boolean firstLoad = true;

    /**
     * Wraps the caller's bundle under the key "BUNDLE". Arguments are therefore never null for
     * instances built here, which onCreate relies on.
     */
    public static DeliveryFragment newInstance(Bundle bundle) {
        DeliveryFragment deliveryFragment = new DeliveryFragment();
        Bundle args = new Bundle();
        args.putBundle("BUNDLE", bundle);
        deliveryFragment.setArguments(args);
        return deliveryFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a fragment with arguments takes its hosting activity here; the adapter, the layout
        // manager and every request in this class use that field.
        if (getArguments() != null) {
            activity = (MyActivity) getActivity();
        }
    }

    FrameLayout refresh_page_frame;
    SwipeRefreshLayout distribution_swipe;
    RecyclerView distribution_recycler;
    TextView title_refresh_text;
    TextView hint_refresh_text;
    TextView click_refresh_text;

    @Override
    protected void findViews() {
        refresh_page_frame = view.findViewById(R.id.refresh_page_frame);
        distribution_swipe = view.findViewById(R.id.distribution_swipe);
        distribution_recycler = view.findViewById(R.id.distribution_recycler);
        title_refresh_text = view.findViewById(R.id.title_refresh_text);
        hint_refresh_text = view.findViewById(R.id.hint_refresh_text);
        click_refresh_text = view.findViewById(R.id.click_refresh_text);
    }

    @Override
    protected void action() {
        // Texts for the empty screen, shown when the first page has no rows or fails: no
        // deliverable tasks, try refreshing.
        title_refresh_text.setText("当前没有可派送的任务");
        hint_refresh_text.setText("休息一下［刷新］任务列表试试吧～");
        click_refresh_text.setOnClickListener(this);
        // The empty screen starts hidden and appears only after a first-page response that is
        // empty or failed.
        refresh_page_frame.setVisibility(View.GONE);
        deliveryAdapter = new DeliveryAdapter(activity);
        distribution_recycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        distribution_recycler.setAdapter(deliveryAdapter);
        deliveryAdapter.addOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                //加载下一页
                Message msg = new Message();
                // what 0 asks mHandler for the next page; what 1 asks for a reload from page 1.
                msg.what = 0;
                mHandler.sendMessage(msg);
            }
        });
        distribution_swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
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
     * Bound to the looper of the thread that built the fragment. Each case delays its work by 400
     * ms, and the page change happens inside the runnable, so back-to-back messages apply in
     * order; e.g. load-more arriving before any refresh turns page 0 into 1.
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
     * Lets other screens and onActivityResult reload from page 1 through the same delayed path
     * that pull-to-refresh uses.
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
        // Status 4, 20 rows per page, with pageNum taken from the snapshot above.
        map.put("orderStatus", "4");
        map.put("pageNum", page + "");
        map.put("pageRow", "20");
        new MyService(activity) {
            @Override
            public void onStartRequest(String url) {

            }

            @Override
            public void onSuccessRequest(String response) {
                distribution_swipe.setRefreshing(false);
                // A first page replaces all rows, so the old ones are cleared before parsing.
                if (page == 1) {
                    deliveryAdapter.getDatasList().removeAll(deliveryAdapter.getDatasList());
                }
                // Later pages first drop the null entry appended after the previous page, so only
                // one null trails the list; e.g. 21 entries (20 orders plus null) become 20, and
                // position 20 is reported removed.
                if (page > 1) {
                    deliveryAdapter.getDatasList().remove(deliveryAdapter.getDatasList().size() - 1);
                    deliveryAdapter.notifyItemRemoved(deliveryAdapter.getDatasList().size());
                }
                HTTPResult<DataList<MobileOrder>> mobileOrderHTTPResult = MyApplication.getMyGson().fromJson(response, new TypeToken<HTTPResult<DataList<MobileOrder>>>() {
                }.getType());
                if (page == 1) {
                    if (mobileOrderHTTPResult.getReturnData().getList().size() == 0) {
                        refresh_page_frame.setVisibility(View.VISIBLE);
                        distribution_swipe.setVisibility(View.GONE);
                    } else {
                        refresh_page_frame.setVisibility(View.GONE);
                        distribution_swipe.setVisibility(View.VISIBLE);
                        // The trailing null is appended before the list goes to the adapter, so a
                        // first page of 20 orders gives 21 entries.
                        mobileOrderHTTPResult.getReturnData().getList().add(null);
                        deliveryAdapter.setData(mobileOrderHTTPResult.getReturnData().getList(), mobileOrderHTTPResult.getReturnData().getTotalPage(), page, layoutAnimationPlayed);
                        // The list entry animation runs only when layoutAnimationPlayed is false.
                        if (!layoutAnimationPlayed) {
                            runLayoutAnimation(distribution_recycler);
                        }
                    }
                } else {
                    mobileOrderHTTPResult.getReturnData().getList().add(null);
                    deliveryAdapter.addData(mobileOrderHTTPResult.getReturnData().getList(), mobileOrderHTTPResult.getReturnData().getTotalPage(), page);
                }
                // The label shows the server's total count for this status, not the number of rows
                // loaded so far.
                HomeActivity.getPendingSalesFragment().distribution_text.setText("配送中（" + mobileOrderHTTPResult.getReturnData().getTotalCount() + "）");
                if (firstLoad) {
                    firstLoad = false;
                    HomeActivity.getCompletedFragment().completedOrdersFragment.manualRefresh();
                }
            }

            @Override
            public void onErrorRequest(Throwable error, String message) {
                // Only a failed first page switches to the empty or refresh screen. A failed later
                // page leaves the rows already shown in place and is asked for again by the next
                // load-more.
                if (page == 1) {
                    refresh_page_frame.setVisibility(View.VISIBLE);
                    distribution_swipe.setVisibility(View.GONE);
                } else {
                    DeliveryFragment.this.page = page - 1;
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
        return R.layout.fragment_delivery;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored for both request codes.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case MultiMedia.CAMERA_REQUEST_CODE:
                    // The photo is read from a fixed file on external storage rather than from
                    // data, and only its path reaches the adapter.
                    File file = new File(Environment.getExternalStorageDirectory(), "city_delivery.jpg");
                    deliveryAdapter.setListImage(file.getPath());
                    break;
                case DistributionDetailsActivity.REQUEST_CODE:
                    Bundle backData = activity.backIntentData(data);
                    // With returned data, the URL becomes the delivery picture of row NUM and only
                    // that row is redrawn. Without data, this list and the completed-orders list
                    // both reload from page 1.
                    if (backData != null) {
                        deliveryAdapter.getDatasList().get(backData.getInt("NUM")).setDeliverGoodsPic(backData.getString("URL"));
                        deliveryAdapter.notifyItemChanged(backData.getInt("NUM"));
                    } else {
                        manualRefresh();
                        HomeActivity.getCompletedFragment().completedOrdersFragment.manualRefresh();
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.click_refresh_text:
                // The swipe layout is made visible again before reloading, because the empty
                // screen hid it. An empty first page hides it once more.
                distribution_swipe.setVisibility(View.VISIBLE);
                Message msg = new Message();
                msg.what = 1;
                mHandler.sendMessage(msg);
                break;
        }
    }
}
