/*
 * Drives the delivery-details and order-details screens under Robolectric against the test
 * backend: a rider logs in, moves through GPS fixes, takes photos, answers prompts and reads what
 * each screen and its map show. Static helpers wrap the recurring steps: opening a list row's
 * details and waiting for its data, confirming a prompt by its text, following the image viewer,
 * and handing a finished screen's result back to home. dateOnly edits the server's order records
 * by reflection, so it must run before the screen requests that order. Order of steps matters:
 * fixes are spaced by the location interval, and toasts are reset when the same text must be seen
 * again.
 */
package com.dorvolio.doucitydelivery;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.location.LocationManager;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.amap.api.navi.AmapNaviPage;
import com.dorvolio.doucitydelivery.core.activity.MyActivity;
import com.dorvolio.doucitydelivery.main.activity.WebActivity;
import com.dorvolio.doucitydelivery.main.activity.WebImgaeActivity;
import com.dorvolio.doucitydelivery.main.activity.home.HomeActivity;
import com.dorvolio.doucitydelivery.main.activity.login.LoginActivity;
import com.dorvolio.doucitydelivery.main.activity.order.OrderDetailsActivity;
import com.dorvolio.doucitydelivery.map.activity.DistributionDetailsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DetailsTest extends AppTestBase {
    /**
     * Shape of a date and time split over two lines: four-digit year, month and day joined by
     * dashes, a newline, then hours, minutes and seconds joined by colons; matches() must cover
     * the whole text.
     */
    static final String DATE_TIME = "\\d{4}-\\d\\d-\\d\\d\n\\d\\d:\\d\\d:\\d\\d";

    /**
     * find returns null for an id the container lacks, so a wrong id shows up here as a
     * NullPointerException.
     */
    static void click(Object in, int id) {
        find(in, id).performClick();
    }

    /** The list's row at position once it shows. */
    static View row(View list, int position) {
        // The holder is null until the adapter has its data and the list has laid the row out, so
        // it is polled before the next line trusts it.
        waitFor(() -> ((RecyclerView) list).findViewHolderForAdapterPosition(position) != null);
        return ((RecyclerView) list).findViewHolderForAdapterPosition(position).itemView;
    }

    /** A GPS fix after the location clients' interval. */
    static void fixLater(double lat, double lon) {
        // Fixes closer together than a client's interval are throttled, so the clock is moved on
        // first to let this one through.
        idle(5000);
        fix(lat, lon);
    }

    /** Presses "确认" on the prompt with that content once it shows. */
    static void confirm(String content) {
        // The latest dialog may be another kind, such as a dial prompt with no content view, so
        // the null check keeps text() from failing while polling; only a showing prompt with
        // exactly this content passes.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && find(ShadowDialog.getLatestDialog(), R.id.nfo_content_text) != null
                && content.equals(text(ShadowDialog.getLatestDialog(), R.id.nfo_content_text)));
        answer(true);
    }

    static android.webkit.WebView web(Activity viewer) {
        // The layout's web_view is a wrapper view; getView gives the inner view, and the cast
        // needs it to be a platform WebView so Robolectric's shadow can report the URLs loaded
        // into it.
        return (android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) viewer.findViewById(R.id.web_view)).getView();
    }

    /** The URL shown by the image viewer that a opened. */
    static String viewed(Activity a) {
        // follow fails unless a's next started activity is the image viewer, so this also asserts
        // that the tap opened it.
        return shadowOf(web(follow(a, WebImgaeActivity.class))).getLastLoadedUrl();
    }

    /** Opens the delivery details of the delivery list's row. */
    static DistributionDetailsActivity details(HomeActivity home, int position) {
        // The tap only records the intent; follow launches the details screen from it.
        click(row(home.findViewById(R.id.distribution_recycler), position), R.id.order_details_frame);
        DistributionDetailsActivity d = follow(home, DistributionDetailsActivity.class);
        // A twelve-digit order number is taken as the sign that the details answer has been shown.
        waitFor(() -> text(d, R.id.order_number_text).matches("\\d{12}"));
        return d;
    }

    /** The finished screen's result reaches home. */
    static void back(Activity from, HomeActivity home) {
        // Robolectric does not deliver results by itself: the finished screen's result code and
        // intent are passed to home by hand, keyed by the intent home used to start it.
        assertTrue(from.isFinishing());
        shadowOf(home).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /** The dial prompt the click opened: title and number. */
    static void dialPrompt(Activity a, int button, String titleAndNumber) {
        click(a, button);
        // Title and number are joined with a space for one comparison; cancel then closes the dial
        // dialog without dialing.
        assertEquals(titleAndNumber, text(ShadowDialog.getLatestDialog(), R.id.phone_title_text) + " "
                + text(ShadowDialog.getLatestDialog(), R.id.phone_number_text));
        click(ShadowDialog.getLatestDialog(), R.id.cancel_text);
    }

    /** The server gives the order's taking, pick-up and finish times as dates alone. */
    static void dateOnly(int id) throws ReflectiveOperationException {
        // Holds the server's monitor while editing, as rider() does, so the edit does not
        // interleave with code locking the same object.
        synchronized (server) {
            for (Object order : (List<?>) HomeTest.field(server, "orders")) {
                if ((int) HomeTest.field(order, "orderID") == id) {
                    // Each order with that id gets all three times replaced by a date with no
                    // clock part, which the order details must then show without a time line.
                    for (String name : new String[]{"takeOrderTime", "takeFoodTime", "finishTime"}) {
                        Field time = order.getClass().getDeclaredField(name);
                        time.setAccessible(true);
                        time.set(order, "2026-12-01");
                    }
                }
            }
        }
    }

    /** Takes the pick-up photo of the pick-up list's first order (1002) through the list. */
    static RecyclerView photographFirstPickUp(HomeActivity home) throws Exception {
        click(home, R.id.order_collection_frame);
        RecyclerView pickUp = home.findViewById(R.id.pick_up_recycler);
        // The camera request from this row is answered by takePhoto with a small JPEG.
        click(row(pickUp, 0), R.id.photo_taking_image);
        takePhoto(home);
        // The delete icon appears only once the row holds the photo, so it is polled before the
        // list is returned.
        waitFor(() -> row(pickUp, 0).findViewById(R.id.delete_photos_image).getVisibility() == View.VISIBLE);
        return pickUp;
    }

    @Test
    public void deliveryDetailsFollowTheRiderAndConfirmDelivery() throws Exception {
        HomeActivity home = LoginTest.logIn("13800000001");
        fixLater(22.5408, 114.0713);                                 // at the pick-up point
        click(row(photographFirstPickUp(home), 0), R.id.pick_goods_text);
        confirm("请在成功取货后点击确认");
        toast("提货成功");
        fixLater(22.6452, 114.0856);                                 // 11 km north of the delivery point
        click(home, R.id.distribution_frame);
        // Waiting for three confirms that the picked-up order has joined the delivery list.
        waitFor(() -> text(home, R.id.distribution_text).equals("配送中（3）"));

        // Row 0 is order 1002, the one just picked up.
        DistributionDetailsActivity d = details(home, 0);
        assertTrue(text(d, R.id.order_number_text).endsWith("1002"));
        assertEquals("好味便当", text(d, R.id.get_store_text));
        assertEquals("快餐 | 1份 | 饮料 | 2瓶", text(d, R.id.goods_info_text));
        assertEquals("配送中", text(d, R.id.status_tips_text));
        assertTrue(text(d, R.id.pick_time_text).matches(DATE_TIME));
        AMap map = ((MapView) d.findViewById(R.id.order_details_map)).getMap();
        assertEquals(3, map.getMapScreenMarkers().size());           // pick-up, delivery, rider
        assertEquals(114.0856, map.getMapScreenMarkers().get(1).getPosition().longitude, 0);
        // Kept so later checks can show that this same marker moves with each fix instead of being
        // replaced.
        Marker rider = map.getMapScreenMarkers().get(2);
        click(d, R.id.deliver_goods_photograph_image);               // no delivery photo yet: camera
        takePhoto(d);
        // The photo's return brings up the delivery prompt directly, so it is confirmed without
        // tapping the deliver button.
        confirm("请在成功送达商品后点击确认");
        toast("您还没有到附近目的地");                                  // no fix here yet: from the last known position

        fixLater(22.5300, 114.0713);                                 // 2.2 km from the delivery point
        assertEquals(22.53, rider.getPosition().latitude, 0);
        // Worked: to the delivery point, 0.0152° of latitude ≈ 1.69 km and 0.0143° of longitude at
        // this latitude ≈ 1.47 km, about 2.24 km, read as value plus unit from the rider's info
        // window.
        assertEquals("2.2km", text(rider.getInfoWindowView(), R.id.two_point_distance_text)
                + text(rider.getInfoWindowView(), R.id.company_text));
        // Navigation runs from the rider's latest fix to the delivery point, as the two latitudes
        // show.
        click(d, R.id.navigation_start_image);
        assertEquals(22.53, AmapNaviPage.getLastParams().getStart().getCoordinate().latitude, 0);
        assertEquals(22.5452, AmapNaviPage.getLastParams().getEnd().getCoordinate().latitude, 0);
        click(d, R.id.copy_code_text);
        assertEquals(text(d, R.id.order_number_text),
                d.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        // A pick-up photo exists from the list, so this opens the viewer on a file the server
        // serves, not the camera.
        click(d, R.id.pick_goods_photograph_image);
        assertTrue(viewed(d).startsWith(server.url() + "/files/"));

        // Cleared so the wait below cannot pass on an earlier toast.
        ShadowToast.reset();
        click(d, R.id.successful_delivery_text);
        confirm("请在成功送达商品后点击确认");
        toast("您还没有到附近目的地");
        fixLater(22.5449, 114.0856);
        // 0.0003° of latitude ≈ 33.4 m, near enough for the same confirm to succeed next.
        assertEquals("33.4m", text(rider.getInfoWindowView(), R.id.two_point_distance_text)
                + text(rider.getInfoWindowView(), R.id.company_text));
        click(d, R.id.successful_delivery_text);
        confirm("请在成功送达商品后点击确认");
        toast("成功送达");
        // Success finishes the screen, and its result reaching home lowers the delivery count by
        // one.
        back(d, home);
        waitFor(() -> text(home, R.id.distribution_text).equals("配送中（2）"));
    }

    @Test
    public void backFromTheDetailsHomeIsTheCurrentScreenAgain() {
        LoginActivity login = launch(LoginActivity.class, null);
        LoginTest.type(login, "13800000001", "123456");
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        // Built through a controller rather than launch, so home can be paused and resumed as the
        // system does when the screen above it closes.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class,
                shadowOf(login).getNextStartedActivity()).setup();
        HomeActivity home = controller.get();
        click(home, R.id.distribution_frame);
        DistributionDetailsActivity d = details(home, 0);
        // MyActivity's context is the screen in front; while the details are open that must be d.
        assertSame(d, MyActivity.getContext());
        click(d, R.id.top_back_image);
        // Robolectric does not resume home on its own when d finishes, so pause and resume are run
        // here.
        controller.pause().resume();
        assertSame(home, MyActivity.getContext());
    }

    @Test
    public void deliveryDetailsPromptsSheetAndBackResult() throws Exception {
        HomeActivity home = LoginTest.logIn("13800000001");
        click(home, R.id.distribution_frame);
        DistributionDetailsActivity d = details(home, 0);
        dialPrompt(d, R.id.pick_goods_phone_image, "拨打取货人电话 0755-83000004");
        dialPrompt(d, R.id.delivery_phone_image, "拨打送货人电话 13900000014");

        BottomSheetBehavior sheet = BottomSheetBehavior.from(d.findViewById(R.id.fold_info_linear));
        // Hiding the sheet brings up the map title; tapping the title collapses the sheet and
        // hides the title again.
        sheet.setState(BottomSheetBehavior.STATE_HIDDEN);
        waitFor(() -> d.findViewById(R.id.map_title_text).getVisibility() == View.VISIBLE);
        click(d, R.id.map_title_text);
        waitFor(() -> sheet.getState() == BottomSheetBehavior.STATE_COLLAPSED);
        assertEquals(View.GONE, d.findViewById(R.id.map_title_text).getVisibility());

        // Either way back hands the delivery photo taken here to the list's row (seeded: no pick-up photo).
        for (int i = 0; i < 2; i++) {
            // Round 0 reuses d and leaves with the back key; round 1 opens row 1 and leaves with
            // the top back image.
            DistributionDetailsActivity screen = i == 0 ? d : details(home, 1);
            click(screen, R.id.deliver_goods_photograph_image);
            takePhoto(screen);
            confirm("请在成功送达商品后点击确认");
            // With no pick-up photo the delivery is refused with this toast.
            toast("请提交相关照片");
            ShadowToast.reset();
            click(screen, R.id.deliver_goods_photograph_image);      // now it shows the photo
            // The viewed URL is the photo's address, kept to compare with what the list row opens.
            String photo = viewed(screen);
            if (i == 0) {
                screen.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
            } else {
                click(screen, R.id.top_back_image);
            }
            back(screen, home);
            // Row i is the order whose details were just closed; its delivery-photo icon must open
            // the same URL.
            click(row(home.findViewById(R.id.distribution_recycler), i), R.id.deliver_photo_taking_image);
            assertEquals(photo, viewed(home));
        }
    }

    @Test
    public void deliveryDetailsWithoutTheOrderHaveNoData() {
        LoginTest.logIn("13800000001");
        // ID 1 matches no order on the server, so the screen starts with no data.
        DistributionDetailsActivity d = launch(DistributionDetailsActivity.class, new Intent().putExtra("ID", 1));
        toast("订单不存在");
        // Each of these buttons needs order data and answers with the no-data toast; the reset
        // makes each check see its own toast.
        for (int id : new int[]{R.id.navigation_start_image, R.id.goods_position_image, R.id.pick_goods_phone_image,
                R.id.delivery_phone_image}) {
            ShadowToast.reset();
            click(d, id);
            assertEquals("暂无数据", ShadowToast.getTextOfLatestToast());
        }
        // The deliver button still prompts, then fails on the missing photos rather than on the
        // missing order.
        click(d, R.id.successful_delivery_text);
        confirm("请在成功送达商品后点击确认");
        assertEquals("请提交相关照片", ShadowToast.getTextOfLatestToast());
        click(d, R.id.top_back_image);
        // Leaving without a delivery reports RESULT_CANCELED to the caller.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(d).getResultCode());
        assertTrue(d.isFinishing());
    }

    @Test
    public void orderDetailsFromThePickUpCompletedAndCancelledLists() throws Exception {
        HomeActivity home = LoginTest.logIn("13800000001");
        // The pick-up photo is taken first so its viewer can be checked below.
        click(row(photographFirstPickUp(home), 0), R.id.order_details_frame);
        OrderDetailsActivity o = follow(home, OrderDetailsActivity.class);
        waitFor(() -> text(o, R.id.order_number_text).endsWith("1002"));
        // Goods are one per line here, whereas the delivery details join them with bars.
        assertEquals("快餐 | 1份\n饮料 | 2瓶", text(o, R.id.goods_info_text));
        // Status and state title read the same, so their concatenation repeats it.
        assertEquals("待取货待取货", text(o, R.id.order_status_text) + text(o, R.id.state_title_text));
        assertTrue(text(o, R.id.time_orders_text).matches(DATE_TIME));
        click(o, R.id.copy_code_text);
        assertEquals(text(o, R.id.order_number_text),
                o.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
        dialPrompt(o, R.id.delivery_phone_image, "拨打送货人电话 13900000012");
        click(o, R.id.deliver_goods_photograph_image);               // no delivery photo: nothing opens
        assertNull(shadowOf(o).getNextStartedActivity());
        click(o, R.id.pick_goods_photograph_image);
        assertTrue(viewed(o).startsWith(server.url() + "/files/"));
        click(o, R.id.top_back_image);
        assertTrue(o.isFinishing());

        click(home, R.id.completed_frame);
        RecyclerView completed = home.findViewById(R.id.completed_orders_recycler);
        // The row is fetched first so the list has loaded before the server's times are edited.
        View first = row(completed, 0);
        // Done before the tap, because the details screen reads the times from the server when it
        // opens.
        dateOnly(OrdersFlowTest.orders(completed).get(0).getOrderID());
        click(first, R.id.order_details_linear);
        OrderDetailsActivity done = follow(home, OrderDetailsActivity.class);
        waitFor(() -> text(done, R.id.order_status_text).equals("已完成"));
        for (int id : new int[]{R.id.time_orders_text, R.id.pick_time_text, R.id.arrival_time_text}) {
            assertEquals("2026-12-01", text(done, id));
        }
        click(home, R.id.cancelled_orders_frame);
        // The cancelled fragment reuses the completed list's view id, so the list is searched
        // inside that fragment's view rather than in the activity, where the same id also names
        // the completed list.
        View cancelled = HomeActivity.getCompletedFragment().cancelledOrdersFragment.getView();
        click(row(cancelled.findViewById(R.id.completed_orders_recycler), 0), R.id.order_details_linear);
        OrderDetailsActivity gone = follow(home, OrderDetailsActivity.class);
        waitFor(() -> text(gone, R.id.state_title_text).equals("已取消"));
    }

    @Test
    public void webViewersOpenTheirUrlAndGoBack() {
        // With GPS off, home shows the open-GPS prompt after login; its cancel side opens the help
        // page.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        HomeActivity home = LoginTest.logIn("13800000001");
        waitFor(() -> ShadowDialog.getLatestDialog() != null);       // "请打开GPS定位"
        answer(false);
        WebActivity help = follow(home, WebActivity.class);
        assertEquals("https://jingyan.baidu.com/article/54b6b9c08e57c52d583b479a.html",
                shadowOf(web(help)).getLastLoadedUrl());
        click(help, R.id.top_back_image);
        assertTrue(help.isFinishing());

        click(home, R.id.user_center_frame);
        click(home, R.id.help_center_linear);
        WebImgaeActivity centre = follow(home, WebImgaeActivity.class);
        assertEquals("http://www.baidu.com", shadowOf(web(centre)).getLastLoadedUrl());
        // Two history entries mean the first back steps back inside the page; only with one entry
        // left does back close the viewer.
        shadowOf(web(centre)).pushEntryToHistory("http://www.baidu.com");   // the page, then a link
        shadowOf(web(centre)).pushEntryToHistory("http://www.baidu.com/more");
        centre.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
        assertFalse(centre.isFinishing());
        centre.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
        assertTrue(centre.isFinishing());
    }
}
