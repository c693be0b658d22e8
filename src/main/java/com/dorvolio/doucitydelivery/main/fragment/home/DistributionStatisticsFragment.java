/*
 * Shows delivery income and order statistics: today, week and month totals as text, plus two
 * combined bar-and-line charts of daily income and delivery counts. Loading starts each time the
 * fragment becomes visible. onVisible posts to mHandler, which calls getIncome after 400 ms, and a
 * successful income response sends a message to handler, which after another 400 ms requests the
 * week and month daily series. Each series request fills missing dates with zero entries and
 * builds its chart through generateLineData and generateBarData, whose shared x index maps back to
 * a date label. A failed income request ends the chain, since the error callbacks do nothing.
 */
package com.dorvolio.doucitydelivery.main.fragment.home;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.google.gson.reflect.TypeToken;
import com.dorvolio.doucitydelivery.MyApplication;
import com.dorvolio.doucitydelivery.R;
import com.dorvolio.doucitydelivery.core.activity.MyActivity;
import com.dorvolio.doucitydelivery.core.fragment.MyFragment;
import com.dorvolio.doucitydelivery.core.ui.dialog.TagDialog;
import com.dorvolio.doucitydelivery.core.util.Time;
import com.dorvolio.doucitydelivery.main.activity.statistical.StatisticalQueryActivity;
import com.dorvolio.doucitydelivery.main.http.HTTPResult;
import com.dorvolio.doucitydelivery.main.http.MyService;
import com.dorvolio.doucitydelivery.main.http.model.GetIncome;
import com.dorvolio.doucitydelivery.main.http.model.GetIncomeData;
import com.dorvolio.doucitydelivery.main.http.model.getDayInWeekIncome;
import com.dorvolio.doucitydelivery.main.http.model.getDayInWeekIncomeData;

import java.util.ArrayList;

public class DistributionStatisticsFragment extends MyFragment implements View.OnClickListener {

    TextView home_top_text;
    TextView all_order_text;
    CombinedChart seven_days_combine;
    CombinedChart one_month_combine;
    TextView today_income_text;
    TextView today_orders_text;
    TextView week_revenue_text;
    TextView week_order_text;
    TextView month_revenue_text;
    TextView month_order_text;

    String current_time;
    String month_ago;

    /**
     * The no-argument Handler constructor binds to the looper of the thread that constructs the
     * fragment. A what of 0 schedules getIncome 400 ms later.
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
                            getIncome();
                        }
                    }, 400);
                    break;
                case 1:
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getDayInWeekIncome();
                            getDayInMonthIncome();
                        }
                    }, 400);
                    break;
            }
        }
    };

    /**
     * Neither field is read inside this class.
     */
    TagDialog tagDialog;
    boolean old;

    public static DistributionStatisticsFragment newInstance(Bundle bundle) {
        DistributionStatisticsFragment fragment = new DistributionStatisticsFragment();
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
        return R.layout.fragment_distribution_statistics;
    }

    @Override
    protected void findViews() {
        home_top_text = view.findViewById(R.id.home_top_text);
        all_order_text = view.findViewById(R.id.all_order_text);
        seven_days_combine = view.findViewById(R.id.seven_days_combine);
        one_month_combine = view.findViewById(R.id.one_month_combine);
        today_income_text = view.findViewById(R.id.today_income_text);
        today_orders_text = view.findViewById(R.id.today_orders_text);
        week_revenue_text = view.findViewById(R.id.week_revenue_text);
        week_order_text = view.findViewById(R.id.week_order_text);
        month_revenue_text = view.findViewById(R.id.month_revenue_text);
        month_order_text = view.findViewById(R.id.month_order_text);
    }

    @Override
    protected void action() {

        /*
        设置标题栏
         */
        home_top_text.setText("配送统计");

        tagDialog = new TagDialog();

        current_time = Time.getNewDate();
        month_ago = Time.getMonthDate();

        all_order_text.setOnClickListener(this);
        // The title bar's action text is reused as a link that opens StatisticalQueryActivity
        // through onClick.
        all_order_text.setVisibility(View.VISIBLE);
        all_order_text.setText("查询更多");

    }

    /**
     * Builds one line set of order counts with x equal to the list index, so point i lines up with
     * bar i from generateBarData and with the label the x-axis formatter returns for i. For
     * example, a list [d0, d1, d2] gives entries (0, count0), (1, count1) and (2, count2).
     */
    LineData generateLineData(ArrayList<getDayInWeekIncome> days) {

        LineData lineData = new LineData();
        ArrayList<Entry> values = new ArrayList<Entry>();

        for (int i = 0; i < days.size(); i++) {
            values.add(new Entry(i, days.get(i).getAllDayOrderCount()));
        }

        LineDataSet lineDataSet = new LineDataSet(values, "配送数量");
        lineDataSet.setColor(Color.rgb(249, 204, 77));
        lineDataSet.setCircleColor(Color.rgb(249, 204, 77));
        lineDataSet.setCircleHoleColor(Color.rgb(249, 204, 77));
        lineDataSet.setValueTextColor(Color.rgb(249, 204, 77));
        lineData.addDataSet(lineDataSet);

        return lineData;
    }

    /**
     * Plots income per day as bars on the left axis at the same x indexes as the line. A width of
     * 0.7 of one x unit leaves a 0.3 gap between neighbouring bars.
     */
    BarData generateBarData(ArrayList<getDayInWeekIncome> days) {
        ArrayList<BarEntry> entries = new ArrayList<BarEntry>();
        for (int i = 0; i < days.size(); i++) {
            entries.add(new BarEntry(i, days.get(i).getAllDayMoney()));
        }
        BarDataSet barDataSet = new BarDataSet(entries, "收入");
        barDataSet.setColor(Color.rgb(33, 192, 114));
        barDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        barDataSet.setValueTextColor(Color.rgb(33, 192, 114));

        BarData barData = new BarData(barDataSet);
        barData.setBarWidth(0.7f);
        return barData;
    }

    @Override
    protected void onVisible() {
        // Runs every time the fragment becomes visible, so the statistics are fetched again each
        // time; what 0 selects the getIncome branch of mHandler.
        Message message = new Message();
        message.what = 0;
        mHandler.sendMessage(message);
    }

    @Override
    protected void onInvisible() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.all_order_text:
                activity.openActivity(activity, StatisticalQueryActivity.class, null, 0);
                break;
        }
    }

    void getIncome() {

        // Posts to /mobileOrder/getIncome with no parameters; only the success path touches the
        // UI.
        new MyService(activity) {
            @Override
            public void onStartRequest(String urlName) {

            }

            @Override
            public void onSuccessRequest(String result) {
                HTTPResult<GetIncomeData> getIncomeData = MyApplication.getMyGson()
                        .fromJson(result, new TypeToken<HTTPResult<GetIncomeData>>() {
                        }.getType());
                // The response list is read by position: entry 0 gives today's figures, entry 1
                // the week's and entry 2 the month's. A list with fewer than three entries throws
                // IndexOutOfBoundsException partway through these lines, before the chart requests
                // are triggered.
                today_orders_text.setText("" + getIncomeData.getReturnData().getList().get(0).getAllTodayOrderCount());
                today_income_text.setText("" + getIncomeData.getReturnData().getList().get(0).getAllTodayMoney());
                week_revenue_text.setText("收入：¥" + getIncomeData.getReturnData().getList().get(1).getAllWeekMoney());
                week_order_text.setText("配送数量：" + getIncomeData.getReturnData().getList().get(1).getAllWeekOrderCount());
                month_revenue_text.setText("收入：¥" + getIncomeData.getReturnData().getList().get(2).getAllMonthMoney());
                month_order_text.setText("配送数量：" + getIncomeData.getReturnData().getList().get(2).getAllMonthIncomeOrderCount());
                // The message goes to handler rather than mHandler, so the daily series are
                // requested only after the totals have arrived.
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }

            @Override
            public void onErrorRequest(Throwable throwable, String message) {
            }

            @Override
            public void onHeadersRequest(NetworkResponse response) {

            }
        }
                .getRequestService(MyService.POST,
                        "/mobileOrder/getIncome",
                        null);

    }

    /**
     * Handles only what 1. After 400 ms it starts the seven-day and thirty-day requests, which run
     * independently and each fill their own chart.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getDayInWeekIncome();
                            getDayInMonthIncome();
                        }
                    }, 400);
                    break;
            }
        }
    };

    void getDayInWeekIncome() {

        new MyService(activity) {
            @Override
            public void onStartRequest(String urlName) {
            }

            @Override
            public void onSuccessRequest(String result) {
                HTTPResult<getDayInWeekIncomeData> getDayInWeekIncomeData = MyApplication.getMyGson()
                        .fromJson(result, new TypeToken<HTTPResult<getDayInWeekIncomeData>>() {
                        }.getType());
                boolean missing;
                ArrayList<getDayInWeekIncome> list = new ArrayList<>();
                // For each date from Time.getForwardDates(7), every server item whose dayTime
                // equals that date string is appended, and a zeroed item is appended if none
                // matched; server items for other dates are dropped. For example, dates [a, b, c]
                // with server items for b and x give [zero a, server b, zero c]. Two server items
                // for b would both be kept, making the list longer than the date list.
                ArrayList<String> forward_dates = Time.getForwardDates(7);
                for (int i = 0; i < forward_dates.size(); i++) {
                    missing = true;
                    for (int j = 0; j < getDayInWeekIncomeData.getReturnData().getList().size(); j++) {
                        if (getDayInWeekIncomeData.getReturnData().getList().get(j).getDayTime().equals(forward_dates.get(i))) {
                            list.add(getDayInWeekIncomeData.getReturnData().getList().get(j));
                            missing = false;
                        }
                    }
                    if (missing) {
                        getDayInWeekIncome item = new getDayInWeekIncome();
                        item.setAllDayOrderCount(0);
                        item.setAllDayMoney(0);
                        item.setDayTime(forward_dates.get(i));
                        list.add(item);
                    }
                }

                // Styling is applied inside the success callback, so it is set again on every
                // response before the new data is attached.
                seven_days_combine.getDescription().setEnabled(false);
                seven_days_combine.setBackgroundColor(Color.WHITE);
                seven_days_combine.setDrawGridBackground(false);
                seven_days_combine.setDrawBarShadow(false);
                seven_days_combine.setHighlightFullBarEnabled(false);

                Legend l = seven_days_combine.getLegend();
                l.setWordWrapEnabled(true);
                l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
                l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
                l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
                l.setDrawInside(false);

                YAxis rightAxis = seven_days_combine.getAxisRight();
                rightAxis.setDrawGridLines(false);
                // Both axes start at zero, so zero-filled days sit on the baseline.
                rightAxis.setAxisMinimum(0f);

                YAxis leftAxis = seven_days_combine.getAxisLeft();
                leftAxis.setDrawGridLines(false);
                leftAxis.setAxisMinimum(0f);

                XAxis xAxis = seven_days_combine.getXAxis();
                xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                // This adds half a unit of padding on each side. With 7 entries x runs from 0 to 6
                // and the axis from -0.5 to 6.5, so the outer bars are not clipped; a granularity
                // of 1 keeps labels on whole indexes.
                xAxis.setAxisMinimum(-0.5f);
                xAxis.setGranularity(1f);
                xAxis.setValueFormatter(new ValueFormatter() {
                    @Override
                    public String getFormattedValue(float value) {
                        // The cast truncates toward zero, so -0.5 maps to index 0, and the modulo
                        // keeps the index inside the list; for example, with 7 entries a value of
                        // 8.0 gives index 1. A list size of 0 would make the modulo throw
                        // ArithmeticException.
                        int val = (int) value % list.size();
                        return list.get(val).getDayTime();
                    }
                });

                CombinedData data = new CombinedData();
                data.setData(generateLineData(list));
                data.setData(generateBarData(list));

                // This must follow both setData calls, because getXMax reflects the largest x
                // across the data added so far.
                xAxis.setAxisMaximum(data.getXMax() + 0.5f);

                seven_days_combine.setData(data);
                // invalidate redraws the chart with the new data.
                seven_days_combine.invalidate();
            }

            @Override
            public void onErrorRequest(Throwable throwable, String message) {
            }

            @Override
            public void onHeadersRequest(NetworkResponse response) {

            }
        }.getRequestService(MyService.POST,
                "/mobileOrder/getDayInWeekIncome",
                null);

    }

    /**
     * Follows the same steps as getDayInWeekIncome, but over Time.getForwardDates(30) from
     * /mobileOrder/getDayInMonthIncome and into one_month_combine, parsed with the same week model
     * types.
     */
    void getDayInMonthIncome() {

        new MyService(activity) {
            @Override
            public void onStartRequest(String urlName) {
            }

            @Override
            public void onSuccessRequest(String result) {
                HTTPResult<getDayInWeekIncomeData> getDayInWeekIncomeData = MyApplication.getMyGson()
                        .fromJson(result, new TypeToken<HTTPResult<getDayInWeekIncomeData>>() {
                        }.getType());
                boolean missing;
                ArrayList<getDayInWeekIncome> list = new ArrayList<>();
                // This uses the same gap filling as the week chart. With 30 zero-filled or matched
                // dates, x runs from 0 to 29 and the axis from -0.5 to 29.5.
                ArrayList<String> forward_dates = Time.getForwardDates(30);
                for (int i = 0; i < forward_dates.size(); i++) {
                    missing = true;
                    for (int j = 0; j < getDayInWeekIncomeData.getReturnData().getList().size(); j++) {
                        if (getDayInWeekIncomeData.getReturnData().getList().get(j).getDayTime().equals(forward_dates.get(i))) {
                            list.add(getDayInWeekIncomeData.getReturnData().getList().get(j));
                            missing = false;
                        }
                    }
                    if (missing) {
                        getDayInWeekIncome item = new getDayInWeekIncome();
                        item.setAllDayOrderCount(0);
                        item.setAllDayMoney(0);
                        item.setDayTime(forward_dates.get(i));
                        list.add(item);
                    }
                }

                one_month_combine.getDescription().setEnabled(false);
                one_month_combine.setBackgroundColor(Color.WHITE);
                one_month_combine.setDrawGridBackground(false);
                one_month_combine.setDrawBarShadow(false);
                one_month_combine.setHighlightFullBarEnabled(false);

                Legend l = one_month_combine.getLegend();
                l.setWordWrapEnabled(true);
                l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
                l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
                l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
                l.setDrawInside(false);

                YAxis rightAxis = one_month_combine.getAxisRight();
                rightAxis.setDrawGridLines(false);
                rightAxis.setAxisMinimum(0f);

                YAxis leftAxis = one_month_combine.getAxisLeft();
                leftAxis.setDrawGridLines(false);
                leftAxis.setAxisMinimum(0f);

                XAxis xAxis = one_month_combine.getXAxis();
                xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                xAxis.setAxisMinimum(-0.5f);
                xAxis.setGranularity(1f);
                xAxis.setValueFormatter(new ValueFormatter() {
                    @Override
                    public String getFormattedValue(float value) {
                        int val = (int) value % list.size();
                        return list.get(val).getDayTime();
                    }
                });

                CombinedData data = new CombinedData();
                data.setData(generateLineData(list));
                data.setData(generateBarData(list));

                // The axis maximum is again taken from the built data, so it tracks the list
                // length even when duplicate matches make it longer than 30.
                xAxis.setAxisMaximum(data.getXMax() + 0.5f);

                one_month_combine.setData(data);
                one_month_combine.invalidate();
            }

            @Override
            public void onErrorRequest(Throwable throwable, String message) {
            }

            @Override
            public void onHeadersRequest(NetworkResponse response) {

            }
        }.getRequestService(MyService.POST,
                "/mobileOrder/getDayInMonthIncome",
                null);

    }

}
