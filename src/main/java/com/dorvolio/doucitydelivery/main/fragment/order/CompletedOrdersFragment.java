/*
 * Lists completed orders, sent as orderStatus 5, between two dates, twenty rows a page, with
 * pull-to-refresh and load-more. Swipe, retry, query and manualRefresh post message 1 to mHandler;
 * after 400 ms it shows the spinner, sets page to 1 and calls listMobileOrder. The adapter's
 * load-more posts message 0, which raises page first. Success rebuilds or extends the adapter's
 * list, each time ending it with one null item, and updates CompletedFragment's completed label.
 * The first success also refreshes the cancelled list, so that tab loads after this one.
 */
package com.dorvolio.doucitydelivery.main.fragment.order;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.google.gson.reflect.TypeToken;
import com.dorvolio.doucitydelivery.MyApplication;
import com.dorvolio.doucitydelivery.R;
import com.dorvolio.doucitydelivery.core.activity.MyActivity;
import com.dorvolio.doucitydelivery.core.fragment.MyFragment;
import com.dorvolio.doucitydelivery.core.http.OnLoadMoreListener;
import com.dorvolio.doucitydelivery.core.ui.dialog.TagDialog;
import com.dorvolio.doucitydelivery.core.util.Time;
import com.dorvolio.doucitydelivery.main.activity.home.HomeActivity;
import com.dorvolio.doucitydelivery.main.adapter.CompletedOrdersAdapter;
import com.dorvolio.doucitydelivery.main.fragment.home.CompletedFragment;
import com.dorvolio.doucitydelivery.main.http.HTTPResult;
import com.dorvolio.doucitydelivery.main.http.MyService;
import com.dorvolio.doucitydelivery.main.http.model.DataList;
import com.dorvolio.doucitydelivery.main.http.model.MobileOrder;

import java.util.HashMap;
import java.util.Map;

/**
 * Serves as its own click and date listener; onClick switches on the view id and onDateChanged
 * reads pickingStartDate.
 */
public class CompletedOrdersFragment extends MyFragment implements DatePicker.OnDateChangedListener, View.OnClickListener {

    TextView title_refresh_text;//标题
    TextView click_refresh_text;//点击刷新
    TextView hint_refresh_text;//下方提示
    TextView query_text;//查询

    FrameLayout refresh_page_frame;//刷新页面

    TextView start_date_text;//开始时间
    TextView end_date_text;//结束时间

    ImageView start_date_image;
    ImageView end_date_image;

    /**
     * The whole start and end rows take the clicks that open the picker.
     */
    LinearLayout start_date_linear;
    LinearLayout end_date_linear;

    SwipeRefreshLayout completed_orders_swipe;//刷新
    RecyclerView completed_orders_recycler;//已完成订单recycler
    CompletedOrdersAdapter completedOrdersAdapter;  //已完成订单adapter


    /**
     * One dialog is shared by both dates: onClick opens its picker and onDateChanged closes it.
     */
    TagDialog tagDialog;

    /**
     * Set by the row that opened the picker and read by onDateChanged. It keeps its value between
     * picks.
     */
    boolean pickingStartDate;

    /**
     * Page last asked for. It is 0 until a refresh sets it to 1, is raised by load-more, and is
     * put back by one when a later page fails.
     */
    int page = 0;
    /**
     * True until the first successful answer. Clearing it there means the cancelled list is
     * started from here only once.
     */
    boolean firstLoad = true;

    /**
     * Default range, computed once in action and copied into the date texts.
     */
    String current_time;
    String month_start;


    public CompletedOrdersFragment() {
        // Required empty public constructor
    }

    /**
     * The caller's bundle is nested under BUNDLE. A non-null arguments bundle is what onCreate
     * checks before storing the host activity.
     */
    public static CompletedOrdersFragment newInstance(Bundle bundle) {
        CompletedOrdersFragment fragment = new CompletedOrdersFragment();
        Bundle args = new Bundle();
        args.putBundle("BUNDLE", bundle);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.fragment_completed_orders;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // activity is assigned only when arguments exist, as newInstance always provides.
        if (getArguments() != null) {
            activity = (MyActivity) getActivity();
        }
    }

    @Override
    protected void onVisible() {

    }

    @Override
    protected void onInvisible() {

    }

    /**
     * action dereferences every field found here, so these lookups must succeed before it runs.
     */
    @Override
    protected void findViews() {
        refresh_page_frame = view.findViewById(R.id.refresh_page_frame);
        title_refresh_text = view.findViewById(R.id.title_refresh_text);
        hint_refresh_text = view.findViewById(R.id.hint_refresh_text);
        click_refresh_text = view.findViewById(R.id.click_refresh_text);
        start_date_text = view.findViewById(R.id.start_date_text);
        end_date_text = view.findViewById(R.id.end_date_text);
        query_text = view.findViewById(R.id.query_text);
        start_date_image = view.findViewById(R.id.start_date_image);
        end_date_image = view.findViewById(R.id.end_date_image);
        completed_orders_swipe = view.findViewById(R.id.completed_orders_swipe);
        completed_orders_recycler = view.findViewById(R.id.completed_orders_recycler);
        start_date_linear = view.findViewById(R.id.start_date_linear);
        end_date_linear = view.findViewById(R.id.end_date_linear);
    }

    /**
     * Sets the empty panel's texts, listeners, adapter, picker and default range. It sends no
     * request; loading starts from a refresh message.
     */
    @Override
    protected void action() {

        title_refresh_text.setText("当前时间段没有已完成的任务");
        hint_refresh_text.setText("休息一下［刷新］任务列表试试吧～");
        click_refresh_text.setOnClickListener(this);
        // Hidden until page 1 comes back empty or fails.
        refresh_page_frame.setVisibility(View.GONE);

        start_date_linear.setOnClickListener(this);
        end_date_linear.setOnClickListener(this);
        query_text.setOnClickListener(this);

        completedOrdersAdapter = new CompletedOrdersAdapter(activity);
        completed_orders_recycler.setLayoutManager(new LinearLayoutManager(activity, OrientationHelper.VERTICAL, false));
        completed_orders_recycler.setAdapter(completedOrdersAdapter);

        tagDialog = new TagDialog();

        current_time = Time.getNewDate();
        month_start = Time.getMonthOneDate();

        // The query sends these texts unchanged, and onClick parses them as year-month-day, so
        // they must stay three dash-separated numbers.
        end_date_text.setText(current_time);
        start_date_text.setText(month_start);

        // Load-more becomes message 0, so the increment and request happen 400 ms later on the
        // handler's thread.
        completedOrdersAdapter.addOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                Message message = new Message();
                message.what = 0;
                mHandler.sendMessage(message);
            }
        });
        // A pull restarts at page 1 through message 1.
        completed_orders_swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Message message = new Message();
                message.what = 1;
                mHandler.sendMessage(message);
            }
        });
    }


    /**
     * Closes the dialog when the picker reports a date and writes it zero-padded as year-MM-dd.
     * For example, monthOfYear 9 and dayOfMonth 12 give month 10, so the text ends in -10-12. The
     * list reloads only through query_text.
     */
    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        tagDialog.closeDatePicker();
        String monthString = "";
        String dayString = "";
        // DatePicker months start at 0, so 1 is added before printing.
        int month = monthOfYear + 1;
        if (month < 10) {
            monthString = "0" + month;
        } else {
            monthString = "" + month;
        }
        if (dayOfMonth < 10) {
            dayString = "0" + dayOfMonth;
        } else {
            dayString = "" + dayOfMonth;
        }
        if (pickingStartDate) {
            start_date_text.setText(year + "-" + monthString + "-" + dayString);
        } else {
            end_date_text.setText(year + "-" + monthString + "-" + dayString);
        }
    }

    @Override
    public void onClick(View v) {
        Message message;
        switch (v.getId()) {
            case R.id.start_date_linear:
                pickingStartDate = true;
                // Split on dashes into year, month and day, then parsed. Any other text throws.
                // The month drops by 1 for the zero-based picker.
                String[] startParts = start_date_text.getText().toString().split("-");
                tagDialog.getDatePicker(activity).init(Integer.parseInt(startParts[0]), Integer.parseInt(startParts[1]) - 1, Integer.parseInt(startParts[2]), this);
                break;
            case R.id.end_date_linear:
                pickingStartDate = false;
                String[] endParts = end_date_text.getText().toString().split("-");
                tagDialog.getDatePicker(activity).init(Integer.parseInt(endParts[0]), Integer.parseInt(endParts[1]) - 1, Integer.parseInt(endParts[2]), this);
                break;
            // Retry lives in the empty panel, whose branch hid the list. The list is shown again
            // before page 1 reloads.
            case R.id.click_refresh_text:
                completed_orders_swipe.setVisibility(View.VISIBLE);
                message = new Message();
                message.what = 1;
                mHandler.sendMessage(message);
                break;
            // Reloads page 1 using the dates now in the texts.
            case R.id.query_text:
                manualRefresh();
                break;
        }
    }



    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread creating the
     * fragment. Both messages wait 400 ms, then change page and request on that thread.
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
                            // Raised before the request; the error callback lowers it again if
                            // this page fails.
                            page++;
                            listMobileOrder();
                        }
                    }, 400);
                    break;
                case 1:
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Shows the spinner for every refresh path, including the query and
                            // retry texts. onSuccessRequest hides it again.
                            completed_orders_swipe.setRefreshing(true);
                            page = 1;
                            listMobileOrder();
                        }
                    }, 400);
                    break;
            }
        }
    };
    /**
     * Same path as the query text: reload page 1 through the handler.
     */
    void manualRefresh(){
        Message message = new Message();
        message.what = 1;
        mHandler.sendMessage(message);
    }

    /**
     * Posts status 5, the page, 20 rows and both date texts as shown to
     * /mobileOrder/listMobileOrder. Only the success and error callbacks act.
     */
    void listMobileOrder() {
        // The page this request asks for: its answer is handled as that page, even if a refresh or
        // a load-more has moved the field on meanwhile.
        final int page = this.page;
        Map<String, String> map = new HashMap<>();
        map.put("orderStatus", "5");
        map.put("pageNum", page + "");
        map.put("pageRow", "20");
        map.put("startTime", start_date_text.getText().toString());
        map.put("endTime", end_date_text.getText().toString());
        new MyService(activity) {
            @Override
            public void onStartRequest(String url) {

            }

            @Override
            public void onHeadersRequest(NetworkResponse response) {

            }

            @Override
            public void onSuccessRequest(String response) {

                // Stops the spinner before parsing, so it also stops when no rows come back.
                completed_orders_swipe.setRefreshing(false);
                // Page 1 empties the adapter's own list before new rows are set.
                if (page == 1) {
                    completedOrdersAdapter.getDatasList().removeAll(completedOrdersAdapter.getDatasList());
                }
                if (page > 1) {
                    // Drops the trailing null placeholder from the previous page so that only one
                    // stays, at the end, and tells the list so its count keeps up with addData.
                    completedOrdersAdapter.getDatasList().remove(completedOrdersAdapter.getDatasList().size() - 1);
                    completedOrdersAdapter.notifyItemRemoved(completedOrdersAdapter.getDatasList().size());
                }

                // Parses with the app-wide Gson into HTTPResult holding a DataList of MobileOrder.
                HTTPResult<DataList<MobileOrder>> result = MyApplication.getMyGson().fromJson(response, new TypeToken<HTTPResult<DataList<MobileOrder>>>() {
                }.getType());

                if (page == 1) {
                    // An empty first page swaps the list for the empty panel.
                    if (result.getReturnData().getList().size() == 0) {
                        refresh_page_frame.setVisibility(View.VISIBLE);
                        completed_orders_swipe.setVisibility(View.GONE);
                    } else {
                        refresh_page_frame.setVisibility(View.GONE);
                        completed_orders_swipe.setVisibility(View.VISIBLE);

                        // Appends the trailing null item that the next page's success takes off
                        // again.
                        result.getReturnData().getList().add(null);
                        // setData gets totalPage, page and the inherited layoutAnimationPlayed
                        // flag. The layout animation runs only while that flag is false.
                        completedOrdersAdapter.setData(result.getReturnData().getList(), result.getReturnData().getTotalPage(), page, layoutAnimationPlayed);
                        if (!layoutAnimationPlayed) {
                            runLayoutAnimation(completed_orders_recycler);
                        }
                    }
                } else {
                    result.getReturnData().getList().add(null);
                    completedOrdersAdapter.addData(result.getReturnData().getList(), result.getReturnData().getTotalPage(), page);
                }
                // The static label in CompletedFragment gets totalCount after every successful
                // page.
                CompletedFragment.completed_orders_text.setText("已完成（" + result.getReturnData().getTotalCount() + "）");
                // First successful load also triggers the cancelled-orders list
                if (firstLoad) {
                    firstLoad = false;
                    // Reaches the cancelled tab through HomeActivity's static getter. That
                    // fragment's views must already exist, because its request reads its date
                    // texts.
                    HomeActivity.getCompletedFragment().cancelledOrdersFragment.manualRefresh();
                }
            }

            @Override
            public void onErrorRequest(Throwable throwable, String message) {
                // Only a failed first page swaps in the empty panel; the spinner is not stopped
                // here. A failed later page is asked for again by the next load-more.
                if (page == 1) {
                    refresh_page_frame.setVisibility(View.VISIBLE);
                    completed_orders_swipe.setVisibility(View.GONE);
                } else {
                    // Puts the field back so the next load-more asks for the same page. For
                    // example, if page 3 fails, the field returns to 2, and load-more raises it to
                    // 3 again.
                    CompletedOrdersFragment.this.page = page - 1;
                }
            }
        }.getRequestService(MyService.POST, "/mobileOrder/listMobileOrder", map);
    }
}
