/*
 * Lists cancelled orders, sent as orderStatus 6, between two dates, twenty rows a page, with
 * pull-to-refresh and load-more. The swipe, the retry text, the query text and manualRefresh all
 * post message 1 to mHandler, which after 400 ms sets page to 1 and calls listMobileOrder. The
 * adapter's load-more posts message 0, which raises page first. On success, listMobileOrder either
 * replaces or extends the adapter's list, always ending it with one null item, and writes the
 * total into CompletedFragment's cancelled label. The date rows open a shared picker seeded from
 * their own text, and onDateChanged writes the pick back.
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
import com.dorvolio.doucitydelivery.main.adapter.CancelOrdersAdapter;
import com.dorvolio.doucitydelivery.main.fragment.home.CompletedFragment;
import com.dorvolio.doucitydelivery.main.http.HTTPResult;
import com.dorvolio.doucitydelivery.main.http.MyService;
import com.dorvolio.doucitydelivery.main.http.model.DataList;
import com.dorvolio.doucitydelivery.main.http.model.MobileOrder;

import java.util.HashMap;
import java.util.Map;

/**
 * Acts as its own click and date listener, so onClick switches on the view id and onDateChanged
 * relies on pickingStartDate to know which control started the pick.
 */
public class CancelledOrdersFragment extends MyFragment implements DatePicker.OnDateChangedListener, View.OnClickListener {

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
     * The whole start and end rows take the clicks that open the picker, not just the date texts.
     */
    LinearLayout start_date_linear;
    LinearLayout end_date_linear;

    SwipeRefreshLayout completed_orders_swipe;//刷新
    RecyclerView completed_orders_recycler;//已取消订单recycler
    CancelOrdersAdapter cancelOrdersAdapter;  //已取消订单adapter

    /**
     * One dialog serves both dates: onClick opens its picker and onDateChanged closes it.
     */
    TagDialog tagDialog;

    /**
     * Page last asked for. It is 0 until a refresh sets it to 1, is raised by load-more, and is
     * put back by one when a later page fails.
     */
    int page = 0;
    /**
     * Set by the row that opened the picker and read by onDateChanged. It keeps its value between
     * picks.
     */
    boolean pickingStartDate;


    /**
     * Default range, computed once in action and copied into the two date texts.
     */
    String current_time;
    String month_start;


    public CancelledOrdersFragment() {
        // Required empty public constructor
    }

    /**
     * The caller's bundle is nested under BUNDLE. Setting arguments here makes getArguments
     * non-null, which onCreate checks before it stores the host activity.
     */
    public static CancelledOrdersFragment newInstance(Bundle bundle) {
        CancelledOrdersFragment fragment = new CancelledOrdersFragment();
        Bundle args = new Bundle();
        args.putBundle("BUNDLE", bundle);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.fragment_cancelled_orders;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // activity is assigned only when arguments exist, as newInstance always provides. The
        // adapter, picker and service all take it later.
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
     * action dereferences every field found here, so these lookups must succeed first.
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
     * Wires the empty panel, listeners, adapter, picker and default range. It sends no request
     * itself; the first load arrives as a refresh message.
     */
    @Override
    protected void action() {

        title_refresh_text.setText("当前没有取消订单");
        hint_refresh_text.setText("休息一下［刷新］任务列表试试吧～");
        click_refresh_text.setOnClickListener(this);
        // The empty panel starts hidden. listMobileOrder shows it when page 1 comes back empty or
        // fails.
        refresh_page_frame.setVisibility(View.GONE);

        start_date_linear.setOnClickListener(this);
        end_date_linear.setOnClickListener(this);
        query_text.setOnClickListener(this);

        cancelOrdersAdapter = new CancelOrdersAdapter(activity);
        completed_orders_recycler.setLayoutManager(new LinearLayoutManager(activity, OrientationHelper.VERTICAL, false));
        completed_orders_recycler.setAdapter(cancelOrdersAdapter);

        tagDialog = new TagDialog();


        current_time = Time.getNewDate();
        month_start = Time.getMonthOneDate();

        // These texts are both the query range and the picker's seed, so they must stay three
        // dash-separated numbers for onClick to parse them.
        end_date_text.setText(current_time);
        start_date_text.setText(month_start);

        // Load-more goes through the handler as message 0, so the page increment and request
        // happen 400 ms later on the handler's thread.
        cancelOrdersAdapter.addOnLoadMoreListener(new OnLoadMoreListener() {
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
     * Closes the dialog as soon as the picker reports a date and writes it zero-padded as
     * year-MM-dd. For example, monthOfYear 2 and dayOfMonth 5 become month 3, so the text ends in
     * -03-05. Nothing is queried until query_text is clicked.
     */
    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        tagDialog.closeDatePicker();
        String monthString = "";
        String dayString = "";
        // DatePicker months count from 0, so 1 is added before printing.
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
                // Splits on dashes into year, month and day. Any other text makes parseInt or the
                // index throw. The month is lowered by 1 for the zero-based picker.
                String[] startParts = start_date_text.getText().toString().split("-");
                tagDialog.getDatePicker(activity).init(Integer.parseInt(startParts[0]), Integer.parseInt(startParts[1]) - 1, Integer.parseInt(startParts[2]), this);
                break;
            case R.id.end_date_linear:
                pickingStartDate = false;
                String[] endParts = end_date_text.getText().toString().split("-");
                tagDialog.getDatePicker(activity).init(Integer.parseInt(endParts[0]), Integer.parseInt(endParts[1]) - 1, Integer.parseInt(endParts[2]), this);
                break;
            // The retry text sits in the empty panel, whose branch hid the list. The list is shown
            // again before page 1 is reloaded.
            case R.id.click_refresh_text:
                completed_orders_swipe.setVisibility(View.VISIBLE);
                message = new Message();
                message.what = 1;
                mHandler.sendMessage(message);
                break;
            // Reloads page 1 with whatever dates the two texts hold now.
            case R.id.query_text:
                manualRefresh();
                break;
        }
    }



    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the fragment. Both messages wait 400 ms, then change page and send the request on that
     * thread.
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
                            // Page 1 tells onSuccessRequest to replace the list rather than
                            // append.
                            page = 1;
                            listMobileOrder();
                        }
                    }, 400);
                    break;
            }
        }
    };
    /**
     * Same path as the query text. CompletedOrdersFragment also calls it to start this list's
     * first load.
     */
    void manualRefresh(){
        Message message = new Message();
        message.what = 1;
        mHandler.sendMessage(message);
    }

    /**
     * Posts status 6, the page, 20 rows and both date texts exactly as shown to
     * /mobileOrder/listMobileOrder. Only the success and error callbacks act on the answer.
     */
    void listMobileOrder() {
        // The page this request asks for: its answer is handled as that page, even if a refresh or
        // a load-more has moved the field on meanwhile.
        final int page = this.page;
        Map<String, String> map = new HashMap<>();
        map.put("orderStatus", "6");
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

                // The spinner is stopped before parsing, so it also stops when no rows come back.
                completed_orders_swipe.setRefreshing(false);
                // Page 1 empties the adapter's own list before the new rows are handed over.
                if (page == 1) {
                    cancelOrdersAdapter.getDatasList().removeAll(cancelOrdersAdapter.getDatasList());
                }
                // The list always ends in one null item. It is removed, and the removal reported,
                // before the next page's rows and new null are appended.
                if (page > 1) {
                    cancelOrdersAdapter.getDatasList().remove(cancelOrdersAdapter.getDatasList().size() - 1);
                    cancelOrdersAdapter.notifyItemRemoved(cancelOrdersAdapter.getDatasList().size());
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

                        // Appends the trailing null item that the next page's success removes
                        // again.
                        result.getReturnData().getList().add(null);
                        // setData receives totalPage, page and the inherited layoutAnimationPlayed
                        // flag. The layout animation runs only while that flag is false.
                        cancelOrdersAdapter.setData(result.getReturnData().getList(), result.getReturnData().getTotalPage(), page, layoutAnimationPlayed);
                        if (!layoutAnimationPlayed) {
                            runLayoutAnimation(completed_orders_recycler);
                        }
                    }
                } else {
                    result.getReturnData().getList().add(null);
                    cancelOrdersAdapter.addData(result.getReturnData().getList(), result.getReturnData().getTotalPage(), page);
                }
                // CompletedFragment's static label is rewritten with totalCount after every
                // successful page, not only the first.
                CompletedFragment.cancelled_orders_text.setText("已取消（" + result.getReturnData().getTotalCount() + "）");
            }

            @Override
            public void onErrorRequest(Throwable throwable, String message) {
                // Only a failed first page changes the screen; a failed later page leaves the rows
                // and placeholder as they were and is asked for again by the next load-more.
                if (page == 1) {
                    refresh_page_frame.setVisibility(View.VISIBLE);
                    completed_orders_swipe.setVisibility(View.GONE);
                } else {
                    CancelledOrdersFragment.this.page = page - 1;
                }
            }
        }.getRequestService(MyService.POST, "/mobileOrder/listMobileOrder", map);
    }
}
