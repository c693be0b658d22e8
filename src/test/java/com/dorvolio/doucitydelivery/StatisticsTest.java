/*
 * Checks the completed and cancelled order lists, the delivery statistics and the bill query
 * against seed data for two riders. For rider 13800000001, DONE and MONEY list each completed
 * order's age in days and its delivery money. seed turns them into the expected count or money for
 * any inclusive date range, and assertChart applies it day by day to a chart. pick sets a date
 * through the picker dialog, answer clicks and waits for the new header text, and assertRefused
 * checks that a range is refused without any request being sent. Every range is set relative to
 * TODAY, so the tests pass on any date.
 */
package com.dorvolio.doucitydelivery;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.dorvolio.doucitydelivery.main.activity.WebImgaeActivity;
import com.dorvolio.doucitydelivery.main.activity.home.HomeActivity;
import com.dorvolio.doucitydelivery.main.activity.order.OrderDetailsActivity;
import com.dorvolio.doucitydelivery.main.activity.statistical.StatisticalQueryActivity;
import com.dorvolio.doucitydelivery.main.adapter.CompletedOrdersAdapter;
import com.dorvolio.doucitydelivery.main.fragment.home.CompletedFragment;
import com.dorvolio.doucitydelivery.main.http.MyService;
import com.dorvolio.doucitydelivery.main.http.model.MobileOrder;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

/** Completed and cancelled lists, delivery statistics and the bill query. */
public class StatisticsTest extends AppTestBase {
    /** Rider 13800000001's completed orders in seed.json: days before today and delivery money. */
    static final int[] DONE = {0, 0, 1, 2, 3, 5, 6, 8, 12, 15, 20, 27, 29};
    /**
     * Indexed in step with DONE: indexes 0 and 1 are both today, so today's money is 8.5 + 9.5 =
     * 18.
     */
    static final float[] MONEY = {8.5f, 9.5f, 6.5f, 12f, 7f, 9.5f, 8.5f, 6.5f, 12f, 7f, 9.5f, 8.5f, 6.5f};
    /**
     * TODAY is fixed when the class loads; FIRST is the first day of its month.
     */
    static final LocalDate TODAY = LocalDate.now(), FIRST = TODAY.withDayOfMonth(1);

    /** Money (or the count, when money is false) the seed completes from..to. */
    static float seed(LocalDate from, LocalDate to, boolean money) {
        // Each order's day is TODAY minus its age, and both range ends count. For example, from 2
        // days ago to today the ages 0, 0, 1 and 2 match: count 4, money 8.5 + 9.5 + 6.5 + 12 =
        // 36.5.
        float s = 0;
        for (int i = 0; i < DONE.length; i++) {
            LocalDate d = TODAY.minusDays(DONE[i]);
            s += d.isBefore(from) || d.isAfter(to) ? 0 : money ? MONEY[i] : 1;
        }
        return s;
    }

    /** Bars hold each day's money and the line its orders, day by day from first. */
    static void assertChart(CombinedChart chart, LocalDate first, int days) {
        // Each chart holds one bar set (money) and one line set (order count).
        IDataSet<?> bars = chart.getData().getBarData().getDataSets().get(0);
        IDataSet<?> line = chart.getData().getLineData().getDataSets().get(0);
        assertEquals(days, bars.getEntryCount());
        assertEquals(days, line.getEntryCount());
        for (int i = 0; i < days; i++) {
            LocalDate d = first.plusDays(i);
            // The date is the failure message, so a wrong bar names its day.
            assertEquals(d.toString(), seed(d, d, true), bars.getEntryForIndex(i).getY(), 0.001);
            assertEquals(d.toString(), seed(d, d, false), line.getEntryForIndex(i).getY(), 0.001);
        }
    }

    /** Clicks a date field and picks the day in the date picker it opens. */
    static void pick(View root, int field, LocalDate day) {
        root.findViewById(field).performClick();
        DatePicker picker = ShadowDialog.getLatestDialog().findViewById(R.id.time_choice_date);
        // DatePicker months are zero-based, while LocalDate months run from 1 to 12.
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
    }

    /** Clicks the button and waits until the answer writes the header. */
    static void answer(TextView header, View button, String expected) {
        // Clearing the header first makes the wait match the new answer, not an old text that
        // happens to be equal.
        header.setText("");
        button.performClick();
        waitFor(() -> expected.equals(header.getText().toString()));
    }

    /** The query is refused with the toast and sends nothing: no loading dialog opens. */
    static void assertRefused(View root) {
        // The latest dialog is kept so the check below proves the click opened no loading dialog;
        // the toast reset makes the latest toast this click's.
        Dialog latest = ShadowDialog.getLatestDialog();
        ShadowToast.reset();
        root.findViewById(R.id.query_text).performClick();
        assertEquals("查询范围最大值为31天", ShadowToast.getTextOfLatestToast());
        assertSame(latest, ShadowDialog.getLatestDialog());
    }

    @Test
    public void completedAndCancelledListsFollowTheChosenDates() {
        HomeActivity home = LoginTest.logIn("13800000001");
        home.findViewById(R.id.completed_frame).performClick();
        CompletedFragment tab = HomeActivity.getCompletedFragment();
        View done = tab.completedOrdersFragment.getView(), cancelled = tab.cancelledOrdersFragment.getView();
        TextView doneHeader = CompletedFragment.completed_orders_text, cancelledHeader = CompletedFragment.cancelled_orders_text;
        RecyclerView rows = done.findViewById(R.id.completed_orders_recycler);
        // n is the number of orders completed from the first of the month to today, the list's
        // default range.
        int n = (int) seed(FIRST, TODAY, false);
        // seed.json cancels one order 1 day and one 4 days before today.
        String defaultCancelled = "已取消（" + ((TODAY.getDayOfMonth() > 1 ? 1 : 0) + (TODAY.getDayOfMonth() > 4 ? 1 : 0)) + "）";
        // The completed list loads by itself, then starts the cancelled one.
        waitFor(() -> defaultCancelled.equals(cancelledHeader.getText().toString()));
        assertEquals("已完成（" + n + "）", doneHeader.getText().toString());
        assertEquals(FIRST.toString(), text(done, R.id.start_date_text));
        assertEquals(TODAY.toString(), text(cancelled, R.id.end_date_text));
        // One row per order plus the footer row.
        assertEquals(n + 1, rows.getAdapter().getItemCount());

        View t = tab.getView();
        t.findViewById(R.id.cancelled_orders_frame).performClick();
        assertEquals(View.VISIBLE, t.findViewById(R.id.cancelled_orders_view).getVisibility());
        assertEquals(View.INVISIBLE, t.findViewById(R.id.completed_orders_view).getVisibility());
        // The unselected tab's header is dimmed to 0.6.
        assertEquals(0.6f, doneHeader.getAlpha(), 0.001);

        // Days 8..2 before today (both ends picked): one page, ending with the "end of list" footer.
        pick(done, R.id.start_date_linear, TODAY.minusDays(8));
        pick(done, R.id.end_date_linear, TODAY.minusDays(2));
        // Ages 2, 3, 5, 6 and 8 fall in 8..2 days ago, giving five orders, so the list holds six
        // items with the footer.
        answer(doneHeader, done.findViewById(R.id.query_text), "已完成（5）");
        assertEquals(6, rows.getAdapter().getItemCount());
        rows.scrollToPosition(5);
        // Rows are bound only once laid out, so the test waits for the footer's holder before
        // reading it.
        waitFor(() -> rows.findViewHolderForAdapterPosition(5) != null);
        assertEquals("已经到底了！", text(rows.findViewHolderForAdapterPosition(5).itemView, R.id.loadding_text));

        // A range with no cancelled order shows the empty panel; its refresh button reloads.
        pick(cancelled, R.id.end_date_linear, TODAY.minusDays(2));
        pick(cancelled, R.id.start_date_linear, TODAY.minusDays(3));
        answer(cancelledHeader, cancelled.findViewById(R.id.query_text), "已取消（0）");
        assertEquals(View.VISIBLE, cancelled.findViewById(R.id.refresh_page_frame).getVisibility());
        assertEquals(View.GONE, cancelled.findViewById(R.id.completed_orders_swipe).getVisibility());
        // Moving the start to 4 days ago takes in one cancelled order; the empty panel's refresh
        // button must query the new range.
        pick(cancelled, R.id.start_date_linear, TODAY.minusDays(4));
        answer(cancelledHeader, cancelled.findViewById(R.id.click_refresh_text), "已取消（1）");
        assertEquals(View.GONE, cancelled.findViewById(R.id.refresh_page_frame).getVisibility());
        assertEquals(View.VISIBLE, cancelled.findViewById(R.id.completed_orders_swipe).getVisibility());
    }

    /**
     * Rows span the list; the footer's page 2 fails while the server is away and is asked for again when the footer
     * shows next; then row 20 is page 2's first order and the list holds every order once and ends.
     */
    static void assertSecondPage(RecyclerView rows, int n) throws IOException {
        // The first row must be as wide as the list.
        assertEquals(rows.getWidth(), rows.getChildAt(0).getWidth());
        // With the server stopped, the request for page 2 fails with a network toast.
        server.stop();
        ShadowToast.reset();
        rows.scrollToPosition(20);
        toast("网络异常");
        serverBack("13800000003");
        // Scrolling away and back to row 20 shows the footer again, which must ask for page 2 once
        // more.
        for (int position : new int[]{0, 10, 20}) {
            rows.scrollToPosition(position);
            idle(0);
        }
        // After the retry the list holds n orders plus the footer.
        waitFor(() -> rows.getAdapter().getItemCount() == n + 1 && rows.findViewHolderForAdapterPosition(20) != null);
        assertEquals(OrdersFlowTest.orders(rows).get(20).getBusinessName(),
                text(rows.findViewHolderForAdapterPosition(20).itemView, R.id.get_store_text));
        rows.scrollToPosition(n);
        waitFor(() -> rows.findViewHolderForAdapterPosition(n) != null);
        assertEquals("已经到底了！", text(rows.findViewHolderForAdapterPosition(n).itemView, R.id.loadding_text));
        // Distinct order IDs equal n, so the failed and repeated page added no duplicates.
        assertEquals(n, OrdersFlowTest.orders(rows).stream().filter(Objects::nonNull).mapToInt(MobileOrder::getOrderID).distinct().count());
    }

    @Test
    public void completedAndCancelledListsLoadTheirSecondPage() throws IOException {
        HomeActivity home = LoginTest.logIn("13800000003");
        home.findViewById(R.id.completed_frame).performClick();
        CompletedFragment tab = HomeActivity.getCompletedFragment();
        // With 23 cancelled and 22 completed orders, both lists go past row 20 and need a second
        // page.
        waitFor(() -> "已取消（23）".equals(CompletedFragment.cancelled_orders_text.getText().toString()));
        assertEquals("已完成（22）", CompletedFragment.completed_orders_text.getText().toString());
        RecyclerView done = tab.completedOrdersFragment.getView().findViewById(R.id.completed_orders_recycler);
        RecyclerView cancelled = tab.cancelledOrdersFragment.getView().findViewById(R.id.completed_orders_recycler);
        assertSecondPage(done, 22);
        tab.getView().findViewById(R.id.cancelled_orders_frame).performClick();
        assertSecondPage(cancelled, 23);
    }

    @Test
    public void completedRowOpensItsDetailsAndPhotos() throws Exception {
        HomeActivity home = LoginTest.logIn("13800000001");
        home.findViewById(R.id.completed_frame).performClick();
        View done = HomeActivity.getCompletedFragment().completedOrdersFragment.getView();
        RecyclerView rows = done.findViewById(R.id.completed_orders_recycler);
        waitFor(() -> CompletedFragment.completed_orders_text.getText().toString().startsWith("已完成（"));
        CompletedOrdersAdapter adapter = (CompletedOrdersAdapter) rows.getAdapter();

        // The newest completed order gets its two photos, sent as the pick-up and delivery jobs send them.
        int[] sent = {0};
        File jpeg = new File(home.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(jpeg)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.RGB_565).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        for (String path : new String[]{"/mobileOrder/addTakeGoodsPic", "/mobileOrder/addDeliverGoodsPic"}) {
            Map<String, String> map = new HashMap<>();
            map.put("multipartFile", jpeg.getPath());
            // Index 0 is the newest completed order.
            map.put("orderID", adapter.getDatasList().get(0).getOrderID() + "");
            // A bare MyService that only counts successful uploads; the test waits until both
            // photos are sent.
            new MyService(home) {
                @Override public void onStartRequest(String url) { }
                @Override public void onSuccessRequest(String json) { sent[0]++; }
                @Override public void onErrorRequest(Throwable t, String message) { }
                @Override public void onHeadersRequest(NetworkResponse response) { }
            }.getRequestService(MyService.POST_FILE, path, map);
        }
        waitFor(() -> sent[0] == 2);
        // Querying again reloads the list, so the order now carries both photo URLs.
        done.findViewById(R.id.query_text).performClick();
        waitFor(() -> adapter.getDatasList().get(0).getDeliverGoodsPic() != null
                && adapter.getDatasList().get(0).getTakeGoodsPic() != null
                && rows.findViewHolderForAdapterPosition(0) != null);
        MobileOrder order = adapter.getDatasList().get(0);
        View row = rows.findViewHolderForAdapterPosition(0).itemView;

        row.findViewById(R.id.order_details_linear).performClick();
        OrderDetailsActivity details = follow(home, OrderDetailsActivity.class);
        waitFor(() -> order.getOrderNum().equals(text(details.findViewById(android.R.id.content), R.id.order_number_text)));
        row.findViewById(R.id.parts_already_taken_image).performClick();
        // Each photo opens WebImgaeActivity with that photo's URL as the URL extra.
        assertEquals(order.getTakeGoodsPic(), follow(home, WebImgaeActivity.class).getIntent().getStringExtra("URL"));
        row.findViewById(R.id.received_image).performClick();
        assertEquals(order.getDeliverGoodsPic(), follow(home, WebImgaeActivity.class).getIntent().getStringExtra("URL"));
    }

    @Test
    public void statisticsShowTotalsAndChartsAndOpenTheBillQuery() {
        HomeActivity home = LoginTest.logIn("13800000001");
        home.findViewById(R.id.distribution_statistics_frame).performClick();
        View h = home.findViewById(android.R.id.content);
        CombinedChart week = h.findViewById(R.id.seven_days_combine), month = h.findViewById(R.id.one_month_combine);
        waitFor(() -> week.getData() != null && month.getData() != null);
        // For example, today's money is 8.5 + 9.5 = 18, shown as the float text 18.0.
        assertEquals(String.valueOf(seed(TODAY, TODAY, true)), text(h, R.id.today_income_text));
        assertEquals("" + (int) seed(TODAY, TODAY, false), text(h, R.id.today_orders_text));
        assertEquals("收入：¥" + seed(TODAY.minusDays(6), TODAY, true), text(h, R.id.week_revenue_text));
        // Ages up to 6 days are 0, 0, 1, 2, 3, 5 and 6: seven orders. All 13 ages are at most 29,
        // so the month count is 13.
        assertEquals("配送数量：7", text(h, R.id.week_order_text));
        assertEquals("收入：¥" + seed(TODAY.minusDays(29), TODAY, true), text(h, R.id.month_revenue_text));
        assertEquals("配送数量：13", text(h, R.id.month_order_text));
        // Days without orders (4, 7, 9.. days ago) are zero bars, not gaps.
        assertChart(week, TODAY.minusDays(6), 7);
        assertChart(month, TODAY.minusDays(29), 30);

        h.findViewById(R.id.all_order_text).performClick();
        StatisticalQueryActivity query = follow(home, StatisticalQueryActivity.class);
        View root = query.findViewById(android.R.id.content);
        // The first of the month to today loads at once.
        waitFor(() -> root.findViewById(R.id.top_mess_linear).getVisibility() == View.VISIBLE);
        assertEquals(FIRST.toString(), text(root, R.id.start_date_text));
        assertEquals(TODAY.toString(), text(root, R.id.end_date_text));
        assertEquals(String.valueOf(seed(FIRST, TODAY, true)), text(root, R.id.total_income_text));
        assertEquals("" + (int) seed(FIRST, TODAY, false), text(root, R.id.total_orders_text));
        // The query chart has one entry per day from the first of the month to today.
        assertChart(root.findViewById(R.id.total_days_combine), FIRST, TODAY.getDayOfMonth());
    }

    @Test
    public void billQueryRefusesBadRangesAndDrawsTheChosenDays() {
        LoginTest.logIn("13800000001");
        StatisticalQueryActivity query = launch(StatisticalQueryActivity.class, null);
        View root = query.findViewById(android.R.id.content);
        CombinedChart chart = root.findViewById(R.id.total_days_combine);
        waitFor(() -> root.findViewById(R.id.top_mess_linear).getVisibility() == View.VISIBLE);

        // 32 days, then an end before the start.
        pick(root, R.id.start_date_linear, TODAY.minusDays(32));
        // A 32-day range is over the limit.
        assertRefused(root);
        // An end a day before the start must be refused as well.
        pick(root, R.id.end_date_linear, TODAY.minusDays(33));
        assertRefused(root);
        // 32 days across a spring-forward day, in a zone that keeps daylight-saving time.
        TimeZone zone = TimeZone.getDefault();
        // In this zone the March change makes one day 23 hours long, so the check runs where a day
        // count from clock time would come up an hour short.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            pick(root, R.id.start_date_linear, LocalDate.of(2026, 3, 1));
            pick(root, R.id.end_date_linear, LocalDate.of(2026, 4, 2));
            assertRefused(root);
        } finally {
            // The old zone is put back even on failure, so later tests keep their own zone.
            TimeZone.setDefault(zone);
        }

        // A range ending before today: totals, and bars on the chosen days.
        LocalDate from = TODAY.minusDays(29), to = TODAY.minusDays(10);
        pick(root, R.id.start_date_linear, from);
        pick(root, R.id.end_date_linear, to);
        assertEquals(from.toString(), text(root, R.id.start_date_text));
        assertEquals(to.toString(), text(root, R.id.end_date_text));
        // The answer is awaited as a new chart data object, since the totals alone could match old
        // text.
        CombinedData before = chart.getData();
        root.findViewById(R.id.query_text).performClick();
        waitFor(() -> chart.getData() != before);
        assertEquals(String.valueOf(seed(from, to, true)), text(root, R.id.total_income_text));
        assertEquals("" + (int) seed(from, to, false), text(root, R.id.total_orders_text));
        assertEquals("收入：￥" + seed(from, to, true), text(root, R.id.week_revenue_text));
        assertChart(chart, from, 20);

        // No completed order 26..21 days ago: the summary hides.
        pick(root, R.id.start_date_linear, TODAY.minusDays(26));
        pick(root, R.id.end_date_linear, TODAY.minusDays(21));
        root.findViewById(R.id.query_text).performClick();
        waitFor(() -> root.findViewById(R.id.top_mess_linear).getVisibility() == View.GONE);
        assertEquals(View.GONE, root.findViewById(R.id.statistics_info_linear).getVisibility());
    }
}
