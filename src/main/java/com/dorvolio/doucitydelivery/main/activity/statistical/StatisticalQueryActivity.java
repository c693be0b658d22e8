/*
 * Lets the user pick a date range, posts it to /mobileOrder/getDayInAnyTimeIncome and shows the
 * totals plus a per-day income bar and order-count line chart. action wires the clicks, defaults
 * the range to Time.getMonthOneDate through Time.getNewDate and runs a first query. The two date
 * rows open a DatePicker whose result onDateChanged writes into whichever text pickingStartDate
 * names; nothing is re-queried until the query button is pressed. getDayInAnyTimeIncome rejects
 * ranges outside 0 to 31 days, pads the server list to one entry per date, then builds the chart
 * from that padded list via generateLineData and generateBarData.
 */
package com.dorvolio.doucitydelivery.main.activity.statistical;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.dorvolio.doucitydelivery.core.ui.MyToast;
import com.dorvolio.doucitydelivery.core.ui.dialog.TagDialog;
import com.dorvolio.doucitydelivery.core.util.Time;
import com.dorvolio.doucitydelivery.main.http.HTTPResult;
import com.dorvolio.doucitydelivery.main.http.MyService;
import com.dorvolio.doucitydelivery.main.http.model.getDayInWeekIncome;
import com.dorvolio.doucitydelivery.main.http.model.getDayInWeekIncomeData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class StatisticalQueryActivity extends MyActivity implements View.OnClickListener, DatePicker.OnDateChangedListener{
    ImageView top_back_image;
    TextView top_title_text, query_text;
    TextView start_date_text, end_date_text;
    LinearLayout start_date_linear, end_date_linear;
    TextView total_income_text, total_orders_text;
    CombinedChart total_days_combine;
    LinearLayout top_mess_linear, statistics_info_linear;
    TextView week_revenue_text, week_order_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistical_query);
        setStatusBar(Color.WHITE,false);
    }

    @Override
    protected void findViews() {
        top_back_image = findViewById(R.id.top_back_image);
        top_title_text = findViewById(R.id.top_title_text);
        query_text = findViewById(R.id.query_text);
        start_date_text = findViewById(R.id.start_date_text);
        end_date_text = findViewById(R.id.end_date_text);
        start_date_linear = findViewById(R.id.start_date_linear);
        end_date_linear = findViewById(R.id.end_date_linear);
        total_income_text = findViewById(R.id.total_income_text);
        total_orders_text = findViewById(R.id.total_orders_text);
        total_days_combine = findViewById(R.id.total_days_combine);
        top_mess_linear = findViewById(R.id.top_mess_linear);
        statistics_info_linear = findViewById(R.id.statistics_info_linear);
        week_revenue_text = findViewById(R.id.week_revenue_text);
        week_order_text = findViewById(R.id.week_order_text);
    }

    @Override
    protected void action() {
        top_back_image.setOnClickListener(this);
        query_text.setOnClickListener(this);
        start_date_linear.setOnClickListener(this);
        end_date_linear.setOnClickListener(this);

        top_title_text.setText("账单查询");

        // One TagDialog is kept so onDateChanged can close the picker that onClick opened.
        tagDialog = new TagDialog();

        String new_date = Time.getNewDate();
        String month_one_date = Time.getMonthOneDate();
        end_date_text.setText(new_date);
        start_date_text.setText(month_one_date);

        getDayInAnyTimeIncome(month_one_date, new_date, Time.getTimeDifference(month_one_date, new_date));

    }

    TagDialog tagDialog;
    /**
     * Set just before a picker opens; onDateChanged reads it to decide which date text receives
     * the chosen value.
     */
    boolean pickingStartDate;

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.end_date_linear:
                pickingStartDate = false;
                // The text is expected as year-month-day separated by dashes; DatePicker months
                // are zero-based, so the month part is reduced by one, turning 03 into 2.
                String [] end_dates = end_date_text.getText().toString().split("-");
                tagDialog.getDatePicker(this)
                        .init(Integer.parseInt(end_dates[0]),
                                Integer.parseInt(end_dates[1]) - 1,
                                Integer.parseInt(end_dates[2]),
                                this);
                break;
            case R.id.query_text:
                String start_time = start_date_text.getText().toString();
                String end_time = end_date_text.getText().toString();
                // Uses whatever dates the texts now hold, so a newly picked date takes effect only
                // when this button is pressed.
                getDayInAnyTimeIncome(start_time, end_time, Time.getTimeDifference(start_time, end_time));
                break;
            case R.id.start_date_linear:
                pickingStartDate = true;
                String [] start_dates = start_date_text.getText().toString().split("-");
                tagDialog.getDatePicker(this)
                    .init(Integer.parseInt(start_dates[0]),
                            Integer.parseInt(start_dates[1]) - 1,
                            Integer.parseInt(start_dates[2]),
                            this);
                break;
            case R.id.top_back_image:
                finish();
                break;
        }
    }

    void getDayInAnyTimeIncome(String start_time, String end_time, int days){
        // A negative difference, such as an end date before the start, is rejected with the same
        // maximum-range message as a span over 31.
        if(days > 31 || days < 0){
            MyToast.setToast("查询范围最大值为31天");
            return;
        }
        Map<String, String > params = new HashMap<>();
        params.put("startTime", start_time);
        params.put("endTime", end_time);
        new MyService(this) {
            @Override
            public void onStartRequest(String url) {
                // serviceDialog is created here and dismissed in both the success and error
                // callbacks, which therefore rely on this running first.
                serviceDialog = new TagDialog().Loading(StatisticalQueryActivity.this, true);
            }

            @Override
            public void onSuccessRequest(String result) {
                serviceDialog.dismiss();
                HTTPResult<getDayInWeekIncomeData> list_data = MyApplication.getMyGson().fromJson(result,new TypeToken<HTTPResult<getDayInWeekIncomeData>>(){}.getType());
                // An empty list hides both summary areas instead of drawing an empty chart.
                if(list_data.getReturnData().getList().size() > 0){
                    top_mess_linear.setVisibility(View.VISIBLE);
                    statistics_info_linear.setVisibility(View.VISIBLE);
                    ArrayList<getDayInWeekIncome> totalIncomeBeans = new ArrayList<>();

                    // 按日期补全每一天，没有数据的日期填0
                    ArrayList<String> dates = Time.getForwardDates(days + 1, end_time);
                    for (int i = 0; i < dates.size(); i++) {
                        boolean missing = true;
                        for (int j = 0; j < list_data.getReturnData().getList().size(); j++) {
                            if (list_data.getReturnData().getList().get(j).getDayTime().equals(dates.get(i))) {
                                // There is no break after a match, so two server rows with the
                                // same date both go into the padded list.
                                totalIncomeBeans.add(list_data.getReturnData().getList().get(j));
                                missing = false;
                            }
                        }
                        if (missing) {
                            getDayInWeekIncome day = new getDayInWeekIncome();
                            day.setAllDayOrderCount(0);
                            day.setAllDayMoney(0);
                            day.setDayTime(dates.get(i));
                            totalIncomeBeans.add(day);
                        }
                    }
                    float total_money = 0;
                    int total_orders = 0;
                    // Totals sum the raw server list, not the padded one, so placeholder days add
                    // nothing; the float total prints with a decimal, for example 12.5 plus 7
                    // shows as 19.5.
                    for (int i = 0; i < list_data.getReturnData().getList().size(); i++) {
                        total_money += list_data.getReturnData().getList().get(i).getAllTodayMoney();
                        total_orders += list_data.getReturnData().getList().get(i).getAllDayOrderCount();
                    }
                    total_income_text.setText(total_money + "");
                    total_orders_text.setText(total_orders + "");
                    week_revenue_text.setText("收入：￥" + total_money);
                    week_order_text.setText("配送数量：" + total_orders);

                    total_days_combine.getDescription().setEnabled(false);
                    total_days_combine.setBackgroundColor(Color.WHITE);
                    total_days_combine.setDrawGridBackground(false);
                    total_days_combine.setDrawBarShadow(false);
                    total_days_combine.setHighlightFullBarEnabled(false);
                    Legend l = total_days_combine.getLegend();
                    l.setWordWrapEnabled(true);
                    l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
                    l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
                    l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
                    l.setDrawInside(false);

                    YAxis rightAxis = total_days_combine.getAxisRight();
                    rightAxis.setDrawGridLines(false);
                    rightAxis.setAxisMinimum(0f);
                    YAxis leftAxis = total_days_combine.getAxisLeft();
                    leftAxis.setDrawGridLines(false);
                    leftAxis.setAxisMinimum(0f);

                    XAxis xAxis = total_days_combine.getXAxis();
                    xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                    // Half a unit of padding at each end, matched by data.getXMax() + 0.5 below,
                    // keeps the first and last 0.7-wide bars from being cut at the chart edges.
                    xAxis.setAxisMinimum(-0.5f);
                    // Granularity 1 places labels only on whole indices, so each label is one
                    // date.
                    xAxis.setGranularity(1f);
                    xAxis.setValueFormatter(new ValueFormatter() {
                        @Override
                        public String getFormattedValue(float value) {
                            int val = (int)value;
                            // Labels map the x index back to its date in the padded list; the
                            // modulo wraps an index past the end, so with 5 entries index 5 shows
                            // the first date.
                            val = val % totalIncomeBeans.size();
                            return totalIncomeBeans.get(val).getDayTime();
                        }
                    });

                    CombinedData data = new CombinedData();
                    data.setData(generateLineData(totalIncomeBeans));
                    data.setData(generateBarData(totalIncomeBeans));
                    xAxis.setAxisMaximum(data.getXMax()+0.5f);
                    total_days_combine.setData(data);
                    total_days_combine.invalidate();
                }else {
                    top_mess_linear.setVisibility(View.GONE);
                    statistics_info_linear.setVisibility(View.GONE);
                }
            }

            @Override
            public void onErrorRequest(Throwable ex, String message) {
                // Only the loading dialog is closed on failure; the previous chart and totals stay
                // as they were.
                serviceDialog.dismiss();
            }

            @Override
            public void onHeadersRequest(NetworkResponse response) {

            }
        }.getRequestService(MyService.POST,"/mobileOrder/getDayInAnyTimeIncome", params);
    }

    @Override
    public void onDateChanged(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
        // The picker is closed on the first change of year, month or day, so one tap on a day both
        // picks and dismisses.
        tagDialog.closeDatePicker();

        String month = "", day = "";
        // Both parts are zero-padded to two digits to match the dashed format onClick parses:
        // monthOfYear 2 and dayOfMonth 5 give -03-05.
        if (monthOfYear + 1 < 10){
            month = "0" + (monthOfYear + 1);
        }else {
            month = "" + (monthOfYear + 1);
        }
        if (dayOfMonth < 10){
            day = "0" + dayOfMonth;
        }else {
            day = "" + dayOfMonth;
        }
        if (pickingStartDate){
            start_date_text.setText(year + "-" + month  + "-" + day);
        }else {
            end_date_text.setText(year + "-" + month  + "-" + day);
        }
    }

    /**
     * X values are indices into the padded list, so the line points sit on the same x positions as
     * the bars and the axis labels.
     */
    LineData generateLineData(ArrayList<getDayInWeekIncome> lists) {

        LineData d = new LineData();

        ArrayList<Entry> entries = new ArrayList<>();

        for (int index = 0; index < lists.size(); index++) {
            entries.add(new Entry(index, lists.get(index).getAllDayOrderCount()));
        }
        LineDataSet set = new LineDataSet(entries, "配送数量");
        set.setColor(Color.rgb(249, 204, 77));
        set.setCircleColor(Color.rgb(249, 204, 77));
        set.setCircleHoleColor(Color.rgb(249, 204, 77));
        set.setValueTextColor(Color.rgb(249, 204, 77));
        d.addDataSet(set);
        return d;
    }

    BarData generateBarData(ArrayList<getDayInWeekIncome> lists) {
        ArrayList<BarEntry> entries1 = new ArrayList<>();

        // Bars read getAllTodayMoney for each padded entry and are tied to the left axis, whose
        // minimum is fixed at 0.
        for (int index = 0; index < lists.size(); index++)
            entries1.add(new BarEntry(index, lists.get(index).getAllTodayMoney()));

        BarDataSet set1 = new BarDataSet(entries1, "收入");
        set1.setColor(Color.rgb(33, 192, 114));
        set1.setAxisDependency(YAxis.AxisDependency.LEFT);
        set1.setValueTextColor(Color.rgb(33, 192, 114));

        BarData d = new BarData(set1);
        // A width under 1 leaves a gap between neighbouring bars, since bars sit one x unit apart.
        float barWidth = 0.7f;
        d.setBarWidth(barWidth);
        return d;
    }

}
