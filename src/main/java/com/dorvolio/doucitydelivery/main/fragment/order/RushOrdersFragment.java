/*
 * Shows the orders still open for grabbing (orderStatus 0), fetched twenty rows per page, with
 * pull-to-refresh and load-more. Every trigger posts a message to mHandler: the first call from
 * action, a swipe, the empty-page link, manualRefresh and the adapter's load-more hook. After 400
 * ms, what 1 resets page to 1 and what 0 increments it, and both then call listMobileOrder. The
 * answer replaces or extends the adapter's list, sounds a tip when the top order changes, and
 * updates the pending-sales tab counter. The first successful load also asks the pick-up and
 * delivery tabs to refresh.
 */
package com.dorvolio.doucitydelivery.main.fragment.order;

import android.os.Bundle;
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
import com.dorvolio.doucitydelivery.core.ui.MyToast;
import com.dorvolio.doucitydelivery.core.util.Voice;
import com.dorvolio.doucitydelivery.main.activity.home.HomeActivity;
import com.dorvolio.doucitydelivery.main.adapter.RushOrderAdater;
import com.dorvolio.doucitydelivery.main.http.HTTPResult;
import com.dorvolio.doucitydelivery.main.http.KeyValue;
import com.dorvolio.doucitydelivery.main.http.MyService;
import com.dorvolio.doucitydelivery.main.http.URL;
import com.dorvolio.doucitydelivery.main.http.model.DataList;
import com.dorvolio.doucitydelivery.main.http.model.MobileOrder;

import java.util.HashMap;
import java.util.Map;

public class RushOrdersFragment extends MyFragment implements View.OnClickListener {

    FrameLayout refresh_page_frame;

    RecyclerView rush_orders_recycler;
    SwipeRefreshLayout rush_orders_swipe;

    RushOrderAdater rushOrderAdater;

    /**
     * Page last requested: 1 after each refresh, raised by each load-more, and lowered by one
     * again when a later page fails.
     */
    int page = 0;

    TextView title_refresh_text;
    TextView hint_refresh_text;
    TextView click_refresh_text;

    /**
     * Stays true until the first successful answer, which then triggers a single refresh of the
     * pick-up and delivery tabs.
     */
    boolean firstLoad = true;

    /**
     * orderID and orderNum of the first order in the last non-empty page-1 answer, joined by an
     * underscore (orderID 12 and orderNum A7 give "12_A7"); null until the first such answer.
     */
    String lastTopOrderKey = null;


    /**
     * Stores the given bundle under the key BUNDLE; onCreate keeps the host activity only when
     * arguments exist, which this factory always ensures.
     */
    public static RushOrdersFragment newInstance(Bundle bundle) {
        RushOrdersFragment fragment = new RushOrdersFragment();
        Bundle args = new Bundle();
        args.putBundle("BUNDLE", bundle);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            activity = (MyActivity) getActivity();
        }
    }

    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.fragment_rush_orders;
    }

    @Override
    protected void onVisible() {

    }

    @Override
    protected void onInvisible() {

    }

    @Override
    protected void findViews() {
        refresh_page_frame = view.findViewById(R.id.refresh_page_frame);
        rush_orders_swipe = view.findViewById(R.id.rush_orders_swipe);
        rush_orders_recycler = view.findViewById(R.id.rush_orders_recycler);

        title_refresh_text = view.findViewById(R.id.title_refresh_text);
        hint_refresh_text = view.findViewById(R.id.hint_refresh_text);
        click_refresh_text = view.findViewById(R.id.click_refresh_text);
    }

    @Override
    protected void action() {
        title_refresh_text.setText("当前没有可派送的任务");
        hint_refresh_text.setText("休息一下［刷新］任务列表试试吧～");

        click_refresh_text.setOnClickListener(this);

        // Hidden at start; only an empty page-1 answer shows it.
        refresh_page_frame.setVisibility(View.GONE);

        rushOrderAdater = new RushOrderAdater(activity, this);
        rush_orders_recycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        rush_orders_recycler.setAdapter(rushOrderAdater);

        // The hook posts what 0 instead of fetching directly, so the page step and the request run
        // later on the handler, after the same 400 ms delay as a refresh.
        rushOrderAdater.addOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                Message message = new Message();
                message.what = 0;
                mHandler.sendMessage(message);
            }
        });

        rush_orders_swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Message message = new Message();
                message.what = 1;
                mHandler.sendMessage(message);
            }
        });

        // Starts the first page-1 load as soon as the views and listeners are wired.
        Message message = new Message();
        message.what = 1;
        mHandler.sendMessage(message);

    }

    /**
     * Called from other tabs to force a page-1 reload.
     */
    public void manualRefresh() {
        Message message = new Message();
        message.what = 1;
        mHandler.sendMessage(message);
    }


    /**
     * Built without a Looper, so it runs its messages and runnables on the thread that constructs
     * the fragment; the runnables touch views and the page field there.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The page is advanced before fetching: after page 1 the next
                            // load-more asks for page 2.
                            page++;
                            listMobileOrder();
                        }
                    }, 400);
                    break;
                case 1:
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Shows the spinner for refreshes that were not started by a swipe;
                            // the answer, or an error, hides it again.
                            rush_orders_swipe.setRefreshing(true);
                            // A refresh always restarts at page 1, whatever page was loaded
                            // before.
                            page = 1;
                            listMobileOrder();
                        }
                    }, 400);
                    break;
            }
        }
    };

    /**
     * 获取 待抢订单
     */
    void listMobileOrder() {
        // The page this request asks for: its answer is handled as that page, even if a refresh or
        // a load-more has moved the field on meanwhile.
        final int page = this.page;
        // orderStatus 0 and pageRow 20 are fixed, so each page holds at most twenty orders;
        // pageNum is sent as text.
        Map<String, String> map = new HashMap<>();
        map.put(KeyValue.orderStatus, "0");
        map.put(KeyValue.pageNum, page + "");
        map.put(KeyValue.pageRow, "20");

        // This anonymous subclass's onSuccessRequest runs only when MyService finds a passing
        // return code; rejected or unparsable answers reach neither this success handler nor the
        // error handler.
        new MyService(activity) {
            @Override
            public void onStartRequest(String url) {

            }

            @Override
            public void onSuccessRequest(String json) {
                rush_orders_swipe.setRefreshing(false);

                // Page 1 empties the adapter's list in place before new rows arrive.
                if (page == 1)
                    rushOrderAdater.getDatasList().removeAll(rushOrderAdater.getDatasList());
                // A later page first drops the trailing null that the previous answer appended.
                // With 20 orders plus the null, index 20 is removed and position 20, now equal to
                // the size, is notified.
                if (page > 1) {
                    rushOrderAdater.getDatasList().remove(rushOrderAdater.getDatasList().size() - 1);
                    rushOrderAdater.notifyItemRemoved(rushOrderAdater.getDatasList().size());
                }

                // TypeToken keeps the nested generic types, so the list elements come back as
                // MobileOrder rather than untyped maps.
                HTTPResult<DataList<MobileOrder>> result = MyApplication.getMyGson().fromJson(json, new TypeToken<HTTPResult<DataList<MobileOrder>>>() {
                }.getType());

                if (page == 1) {

                    // An empty page 1 swaps the list for the refresh frame; the frame's link makes
                    // the swipe layout visible again.
                    if (result.getReturnData().getList().size() == 0) {
                        refresh_page_frame.setVisibility(View.VISIBLE);
                        rush_orders_swipe.setVisibility(View.GONE);
                    } else {
                        String topOrderKey = result.getReturnData().getList().get(0).getOrderID() + "_" + result.getReturnData().getList().get(0).getOrderNum();

                        // The new-order sound and toast play on the first non-empty page 1 and
                        // whenever the top order differs from the last one; an unchanged top order
                        // stays silent.
                        if (lastTopOrderKey == null) {
                            new Voice().newOrderTips(activity);
                            MyToast.setToast(300, "有新订单出现");
                        } else if (!lastTopOrderKey.equals(topOrderKey)) {
                            new Voice().newOrderTips(activity);
                            MyToast.setToast(300, "有新订单出现");
                        }

                        lastTopOrderKey = topOrderKey;

                        refresh_page_frame.setVisibility(View.GONE);
                        rush_orders_swipe.setVisibility(View.VISIBLE);

                        // Every page gets a null appended before reaching the adapter; the next
                        // page's answer removes it again.
                        result.getReturnData().getList().add(null);
                        rushOrderAdater.setData(result.getReturnData().getList(), result.getReturnData().getTotalPage(), page, layoutAnimationPlayed);

                        if (!layoutAnimationPlayed) {
                            runLayoutAnimation(rush_orders_recycler);
                        }
                    }

                } else {
                    result.getReturnData().getList().add(null);
                    rushOrderAdater.addData(result.getReturnData().getList(), result.getReturnData().getTotalPage(), page);
                }

                // The tab label shows the server's totalCount, not the number of rows loaded.
                HomeActivity.getPendingSalesFragment().rush_orders_text.setText("待抢单（" + result.getReturnData().getTotalCount() + "）");

                // The other two tabs are refreshed only after this tab's first success, never in
                // parallel with it.
                if (firstLoad) {
                    firstLoad = false;
                    HomeActivity.getPendingSalesFragment().pickUpGoodsFragment.manualRefresh();
                    HomeActivity.getPendingSalesFragment().deliveryFragment.manualRefresh();
                }
            }

            @Override
            public void onErrorRequest(Throwable throwable, String message) {
                // Stops the spinner; a failed later page is asked for again by the next load-more.
                rush_orders_swipe.setRefreshing(false);
                // Uses the captured page, not the field: a failed page 3 sets the field back to 2,
                // so the next load-more asks for page 3 again.
                if (page > 1)
                    RushOrdersFragment.this.page = page - 1;
            }

            @Override
            public void onHeadersRequest(NetworkResponse headers) {

            }
        }.getRequestService(MyService.POST, URL.LIST_MOBILE_ORDER, map);
    }


    /**
     * The link shows the swipe layout before refreshing; the refresh frame stays visible until a
     * non-empty page 1 hides it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.click_refresh_text:
                rush_orders_swipe.setVisibility(View.VISIBLE);

                Message message = new Message();
                message.what = 1;
                mHandler.sendMessage(message);
                break;
        }
    }
}
