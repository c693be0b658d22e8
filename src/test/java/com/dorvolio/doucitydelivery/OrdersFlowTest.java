/*
 * Runs the rider's order work against the test backend: grabbing open orders, picking up and
 * delivering with photos and location fixes, and reading the completed and cancelled lists. Static
 * helpers reach into the home screen's fragments and read each list's orders from its adapter by
 * reflection. They bind rows by scrolling to them, and they end a pull-to-refresh by calling the
 * layout's listener directly. post changes server state as the same rider from outside the app, so
 * a test can alter orders and then refresh to watch the app react. Each test first logs in through
 * LoginTest.logIn, which opens the home screen that pending() reads.
 */
package com.dorvolio.doucitydelivery;

import android.app.Dialog;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dorvolio.doucitydelivery.main.activity.WebImgaeActivity;
import com.dorvolio.doucitydelivery.main.activity.home.HomeActivity;
import com.dorvolio.doucitydelivery.main.fragment.home.CompletedFragment;
import com.dorvolio.doucitydelivery.main.fragment.home.PendingSalesFragment;
import com.dorvolio.doucitydelivery.main.http.model.MobileOrder;
import com.dorvolio.doucitydelivery.map.activity.DistributionDetailsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrdersFlowTest extends AppTestBase {

    static PendingSalesFragment pending() {
        return HomeActivity.getPendingSalesFragment();
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    static RecyclerView list(Fragment fragment, int id) {
        return fragment.getView().findViewById(id);
    }

    @SuppressWarnings("unchecked")
    static List<MobileOrder> orders(RecyclerView list) {
        try {
            // getMethod finds only public methods, looked up on the adapter's runtime class, so
            // any adapter exposing getDatasList works. The returned list is the adapter's own
            // object, which the rebinding helper below edits in place.
            return (List<MobileOrder>) list.getAdapter().getClass().getMethod("getDatasList").invoke(list.getAdapter());
        } catch (ReflectiveOperationException e) {
            // The exception is wrapped unchecked so orders can be called inside waitFor lambdas,
            // which declare no checked exceptions.
            throw new RuntimeException(e);
        }
    }

    /** The bound row at that position, scrolled into view. */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // findViewHolderForAdapterPosition returns null until the scroll has laid that position
        // out, so the holder is read only after it appears.
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A GPS fix there, once the app has stored it (a second fix comes after the client's interval). */
    static void fixStored(double latitude, double longitude) {
        fix(latitude, longitude);
        // The comparison is exact on doubles, so the stored values must be the very numbers passed
        // in, not rounded ones.
        waitFor(() -> MyApplication.latitude == latitude && MyApplication.longitude == longitude);
    }

    /** The end of a pull: the layout's refresh listener runs (its spinner never ends here, nothing draws). */
    static void pull(View swipe) throws ReflectiveOperationException {
        // mListener is a private field of the support SwipeRefreshLayout. getDeclaredField must be
        // called on that class, not on the view's runtime class.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    /** A request of the logged-in rider from outside the app (e.g. the rider's other phone). */
    static void post(String path, String form) throws IOException {
        // The reply body must contain the quoted string "100". Any other reply fails the test at
        // once.
        assertTrue(postForm(path, form).contains("\"100\""));
    }

    /** Grabs the order elsewhere; with deliver, also picks it up and delivers it. */
    static void grabElsewhere(int id, boolean deliver) throws IOException {
        // With deliver false the loop below never runs and the order stays held. With deliver true
        // it sends status 4 and then status 5.
        post("/mobileOrder/updateMobileOrder", "orderStatus=3&orderID=" + id);
        for (int status = 4; deliver && status <= 5; status++) {
            post("/mobileOrder/updateOrderStatus", "orderStatus=" + status + "&orderID=" + id);
        }
    }

    @Test
    public void grabTakesAnOpenOrderIntoThePickUpList() {
        LoginTest.logIn("13800000001");
        fixStored(22.5442, 114.0415); // the newest open order's pick-up point
        RecyclerView rush = list(pending().rushOrdersFragment, R.id.rush_orders_recycler);
        // The label counts 23 open orders while the list holds 21 entries. After page 2 loads, the
        // list holds 24 entries for the 23 orders, and its last row shows the end text. So the
        // first page holds 20 orders plus the footer row.
        waitFor(() -> orders(rush).size() == 21 && text(pending().order_collection_text).equals("待取货（2）")
                && MyApplication.isWorking); // the profile is in: at work
        assertEquals("待抢单（23）", text(pending().rush_orders_text));
        View top = row(rush, 0);
        assertEquals("花语鲜花店", text(top, R.id.get_store_text));
        // The fix equals the top order's pick-up point, so the distance is zero.
        assertEquals("0m", text(top, R.id.get_distance_text));
        top.findViewById(R.id.grab_sheet_text).performClick();
        answer(true);
        waitFor(() -> text(pending().rush_orders_text).equals("待抢单（22）"));
        assertEquals("抢单成功", ShadowToast.getTextOfLatestToast());
        // After the grab 1087 is on top, so the grabbed order was 1088. It then heads the pick-up
        // list.
        assertEquals(1087, (int) orders(rush).get(0).getOrderID());
        RecyclerView pick = list(pending().pickUpGoodsFragment, R.id.pick_up_recycler);
        waitFor(() -> text(pending().order_collection_text).equals("待取货（3）"));
        assertEquals(1088, (int) orders(pick).get(0).getOrderID());
    }

    @Test
    public void rushListPagesRefreshesAndAnnouncesANewTopOrder() throws Exception {
        // A one-element array lets the listener lambda count sounds. A local int captured by the
        // lambda could not be changed.
        int[] sounds = {0};
        // Each MediaPlayer the app creates counts as one sound.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds[0]++);
        LoginTest.logIn("13800000001");
        fixStored(22.5482, 114.0415); // 0.004 degrees north of the newest open order's pick-up point
        RecyclerView rush = list(pending().rushOrdersFragment, R.id.rush_orders_recycler);
        View swipe = pending().rushOrdersFragment.getView().findViewById(R.id.rush_orders_swipe);
        waitFor(() -> orders(rush).size() == 21);
        assertEquals(1, sounds[0]);
        // 0.004 degrees of latitude is about 0.004 × 111 km, roughly 444 m.
        assertEquals("444m", text(row(rush, 0), R.id.get_distance_text));
        assertEquals("2.1km", text(row(rush, 0), R.id.arrive_distance_text));
        assertEquals("3.9km", text(row(rush, 1), R.id.get_distance_text));

        // while the server is away a refresh stops its spinner, and the footer's page 2 is asked for again
        server.stop();
        pull(swipe);
        idle(450);
        waitFor(() -> !((SwipeRefreshLayout) swipe).isRefreshing());
        // Toasts are cleared so that the toast check after binding the footer sees only the toast
        // from the failed page-2 load.
        ShadowToast.reset();
        row(rush, 20);
        toast("网络异常");
        serverBack("13800000001");
        // Scrolling to the top and the middle moves the footer out of view, so scrolling back to
        // it binds it again.
        row(rush, 0);
        row(rush, 10);

        // the footer, bound anew, loads page 2, whose first row takes the footer's place, and then says it is the end
        row(rush, 20);
        waitFor(() -> orders(rush).size() == 24);
        assertEquals(orders(rush).get(20).getBusinessName(), text(row(rush, 20), R.id.get_store_text));
        assertEquals("已经到底了！", text(row(rush, 23), R.id.loadding_text));
        // The open orders run from 1066 to 1088, which makes 23. They are listed newest first, so
        // index 22 holds 1066.
        assertEquals(1066, (int) orders(rush).get(22).getOrderID());

        // a refresh with the same top order stays quiet; a new top order rings again
        row(rush, 0);
        ShadowToast.reset();
        pull(swipe);
        // The refresh returns to the first page's 21 entries. The top order is still 1088, so the
        // sound count stays at 1 and no toast is shown.
        waitFor(() -> orders(rush).size() == 21);
        assertEquals(1, sounds[0]);
        assertEquals(0, ShadowToast.shownToastCount());
        // Once 1088 is delivered elsewhere, the next refresh brings 1087 to the top. That counts
        // as a new top order: one more sound, and the count drops to 22.
        grabElsewhere(1088, true);
        pull(swipe);
        waitFor(() -> text(pending().rush_orders_text).equals("待抢单（22）"));
        assertEquals(2, sounds[0]);
        assertEquals("有新订单出现", ShadowToast.getTextOfLatestToast());

        // none left: the empty panel, and its refresh button asks again
        for (int id = 1066; id < 1088; id++) {
            // The ids from 1066 to 1087 are the 22 remaining open orders. Delivering each leaves
            // none open.
            grabElsewhere(id, true);
        }
        pull(swipe);
        waitFor(() -> text(pending().rush_orders_text).equals("待抢单（0）"));
        View panel = pending().rushOrdersFragment.getView().findViewById(R.id.refresh_page_frame);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(View.GONE, swipe.getVisibility());
        pending().rushOrdersFragment.getView().findViewById(R.id.click_refresh_text).performClick();
        // The click shows the list again at once. It is hidden again after the request, because
        // nothing is open.
        assertEquals(View.VISIBLE, swipe.getVisibility());
        waitFor(() -> swipe.getVisibility() == View.GONE);
    }

    @Test
    public void grabIsRefusedAtTheLimitAndForAnOrderAlreadyTaken() throws Exception {
        LoginTest.logIn("13800000001");
        RecyclerView rush = list(pending().rushOrdersFragment, R.id.rush_orders_recycler);
        waitFor(() -> orders(rush).size() == 21 && MyApplication.isWorking);
        grabElsewhere(1088, false); // now 5 held
        // 1088 is still the app's top row because nothing refreshed. Tapping grab on it is refused
        // by the limit.
        row(rush, 0).findViewById(R.id.grab_sheet_text).performClick();
        answer(true);
        toast("您的单量已经达到上限");
        // The refused grab leaves both the list and the count unchanged.
        assertEquals(1088, (int) orders(rush).get(0).getOrderID());
        assertEquals("待抢单（23）", text(pending().rush_orders_text));

        post("/mobileOrder/updateOrderStatus", "orderStatus=4&orderID=1088");
        post("/mobileOrder/updateOrderStatus", "orderStatus=5&orderID=1088"); // 4 held again, 1088 gone
        // The app still lists 1088, which has been delivered elsewhere by now. The grab is
        // refused, and the order is dropped from the list.
        row(rush, 0).findViewById(R.id.grab_sheet_text).performClick();
        answer(true);
        waitFor(() -> text(pending().rush_orders_text).equals("待抢单（22）"));
        assertEquals("订单已经被抢了", ShadowToast.getTextOfLatestToast());
        assertEquals(1087, (int) orders(rush).get(0).getOrderID());
    }

    @Test
    public void riderWhoMayNotWorkCannotGrabAndHasNoOrdersToCarry() {
        LoginTest.logIn("13800000002");
        RecyclerView rush = list(pending().rushOrdersFragment, R.id.rush_orders_recycler);
        waitFor(() -> orders(rush).size() == 21 && text(pending().distribution_text).equals("配送中（0）"));
        // The dialog record is cleared so that the null check after the tap proves the tap opened
        // no confirmation dialog.
        ShadowDialog.reset();
        row(rush, 0).findViewById(R.id.grab_sheet_text).performClick();
        assertEquals("\"个人中心-开工\" 以后才能抢单", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("待取货（0）", text(pending().order_collection_text));
        // This rider holds no orders, so both the pick-up and delivery tabs show their empty
        // panels.
        assertEquals(View.VISIBLE, pending().pickUpGoodsFragment.getView().findViewById(R.id.refresh_page_frame).getVisibility());
        assertEquals(View.VISIBLE, pending().deliveryFragment.getView().findViewById(R.id.refresh_page_frame).getVisibility());
    }

    @Test
    public void pickUpWithAPhotoNearTheShopMovesTheOrderToDelivery() throws Exception {
        HomeActivity home = LoginTest.logIn("13800000001");
        // 0.1 degrees of longitude at latitude 22.54 is about 111 km × 0.92 × 0.1, so roughly 10
        // km.
        fixStored(22.5408, 114.1713); // about 10 km east of order 1002's shop
        pending().getView().findViewById(R.id.order_collection_frame).performClick();
        RecyclerView pick = list(pending().pickUpGoodsFragment, R.id.pick_up_recycler);
        waitFor(() -> orders(pick).size() == 3 && text(pending().distribution_text).equals("配送中（2）"));
        View top = row(pick, 0);
        assertEquals(1002, (int) orders(pick).get(0).getOrderID());
        top.findViewById(R.id.pick_up_goods_image).performClick();
        Dialog call = ShadowDialog.getLatestDialog();
        assertEquals("拨打取货人电话", text(call.findViewById(R.id.phone_title_text)));
        call.findViewById(R.id.phone_number_text).performClick();
        // The dialog's number click starts an intent whose data is a tel: URI with the shop's
        // number.
        assertEquals("tel:0755-83000002", shadowOf(home).getNextStartedActivity().getDataString());
        top.findViewById(R.id.delivery_image).performClick();
        assertEquals("13900000012", text(ShadowDialog.getLatestDialog().findViewById(R.id.phone_number_text)));
        top.findViewById(R.id.pick_goods_text).performClick();
        answer(true);
        assertEquals("请先上传取货图片", ShadowToast.getTextOfLatestToast());

        top.findViewById(R.id.photo_taking_image).performClick();
        takePhoto(home);
        waitFor(() -> orders(pick).get(0).getTakeGoodsPic() != null);
        // The row is fetched again after the upload changed the order, instead of reusing the
        // earlier view.
        top = row(pick, 0);
        top.findViewById(R.id.photo_taking_image).performClick();
        Intent viewer = shadowOf(home).getNextStartedActivity();
        assertEquals(WebImgaeActivity.class.getName(), viewer.getComponent().getClassName());
        // The viewer gets the order's uploaded picture URL in the URL extra.
        assertEquals(orders(pick).get(0).getTakeGoodsPic(), viewer.getStringExtra("URL"));
        top.findViewById(R.id.delete_photos_image).performClick(); // retake: asks first
        answer(false);
        // Declining the confirmation starts nothing. Accepting it starts the camera capture
        // intent.
        assertNull(shadowOf(home).getNextStartedActivity());
        top.findViewById(R.id.delete_photos_image).performClick();
        answer(true);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(home).getNextStartedActivity().getAction());
        top.findViewById(R.id.pick_goods_text).performClick();
        answer(true);
        // The photo is present now, but the rider is still about 10 km from the shop, so pick-up
        // is refused.
        assertEquals("您还没有到附近目的地", ShadowToast.getTextOfLatestToast());

        // Idling for two seconds lets the client's fix interval pass, so the next fix is taken and
        // stored.
        idle(2000);
        // Moving 0.1 degrees west puts the fix at the shop itself.
        fixStored(22.5408, 114.0713); // at the shop
        top.findViewById(R.id.pick_goods_text).performClick();
        answer(true);
        waitFor(() -> text(pending().order_collection_text).equals("待取货（1）"));
        assertEquals("提货成功", ShadowToast.getTextOfLatestToast());
        // Order 1002 leaves the pick-up list, and 1001 moves to the top of it.
        assertEquals(1001, (int) orders(pick).get(0).getOrderID());
        RecyclerView delivery = list(pending().deliveryFragment, R.id.distribution_recycler);
        waitFor(() -> text(pending().distribution_text).equals("配送中（3）"));
        assertEquals(1002, (int) orders(delivery).get(0).getOrderID());
    }

    @Test
    public void deliveryWithAPhotoNearTheCustomerCompletesTheOrder() throws Exception {
        HomeActivity home = LoginTest.logIn("13800000001");
        fixStored(22.5498, 114.0645); // at order 1004's customer
        pending().getView().findViewById(R.id.distribution_frame).performClick();
        RecyclerView delivery = list(pending().deliveryFragment, R.id.distribution_recycler);
        waitFor(() -> orders(delivery).size() == 3 && CompletedFragment.completed_orders_text != null
                && text(CompletedFragment.completed_orders_text).startsWith("已完成（"));
        // The label text is saved so that the completed tab's reload can be detected later by a
        // change in the text.
        String completed = text(CompletedFragment.completed_orders_text);
        assertEquals(1004, (int) orders(delivery).get(0).getOrderID());
        row(delivery, 0).findViewById(R.id.pick_goods_text).performClick();
        answer(true);
        // Confirming delivery without a photo is refused.
        assertEquals("请提交相关照片", ShadowToast.getTextOfLatestToast());

        row(delivery, 0).findViewById(R.id.deliver_photo_taking_image).performClick();
        takePhoto(home);
        waitFor(() -> orders(delivery).get(0).getDeliverGoodsPic() != null);
        answer(true); // the prompt that follows the upload
        waitFor(() -> text(pending().distribution_text).equals("配送中（1）"));
        assertEquals("成功送达", ShadowToast.getTextOfLatestToast());
        // Order 1004 is delivered, so 1003 moves to the top of the delivery list.
        assertEquals(1003, (int) orders(delivery).get(0).getOrderID());

        home.findViewById(R.id.completed_frame).performClick();
        Fragment done = HomeActivity.getCompletedFragment().completedOrdersFragment;
        done.getView().findViewById(R.id.query_text).performClick();
        // The query reloads the completed list, which changes the saved label. Order 1004 then
        // heads that list.
        waitFor(() -> !text(CompletedFragment.completed_orders_text).equals(completed));
        assertEquals(1004, (int) orders(list(done, R.id.completed_orders_recycler)).get(0).getOrderID());

        row(delivery, 0).findViewById(R.id.order_details_frame).performClick();
        DistributionDetailsActivity details = follow(home, DistributionDetailsActivity.class);
        // The details screen receives the order's id in its ID extra.
        assertEquals(1003, details.getIntent().getIntExtra("ID", 0));
    }

    @Test
    public void theDeliveryPhotoGoesToItsOrderThoughTheListReloadedMeanwhile() throws Exception {
        HomeActivity home = LoginTest.logIn("13800000001");
        pending().getView().findViewById(R.id.distribution_frame).performClick();
        RecyclerView delivery = list(pending().deliveryFragment, R.id.distribution_recycler);
        waitFor(() -> orders(delivery).size() == 3);
        // The camera is opened for the row at index 1. The reload that follows moves that order to
        // index 0.
        row(delivery, 1).findViewById(R.id.deliver_photo_taking_image).performClick(); // 1003: the camera opens
        post("/mobileOrder/updateOrderStatus", "orderStatus=5&orderID=1004");        // 1004 delivered meanwhile
        pull(pending().deliveryFragment.getView().findViewById(R.id.distribution_swipe));
        waitFor(() -> orders(delivery).size() == 2);
        takePhoto(home);
        waitFor(() -> orders(delivery).get(0).getDeliverGoodsPic() != null);
        // The photo is attached to 1003, the order the camera was opened for, and not to the order
        // now at index 1.
        assertEquals(1003, orders(delivery).get(0).getOrderID());
        assertEquals("请在成功送达商品后点击确认", text(ShadowDialog.getLatestDialog().findViewById(R.id.nfo_content_text)));
    }

    /** Binds the first row again to the second order, stripped of names, addresses, price, remark and coordinates. */
    static void assertRowBoundAgainShowsNothingOfTheOrderBefore(RecyclerView rows) {
        // More than two entries ensures that index 1 exists and that row 0 has a bound holder to
        // reuse.
        waitFor(() -> orders(rows).size() > 2 && rows.findViewHolderForAdapterPosition(0) != null);
        RecyclerView.ViewHolder holder = rows.findViewHolderForAdapterPosition(0);
        MobileOrder bare = orders(rows).get(1);
        // Blanks mix empty strings and nulls, so both kinds of missing value are checked in a
        // single binding.
        bare.setBusinessName("");
        bare.setBusinessAddress(null);
        bare.setCustomerName(null);
        bare.setCustomerAddress("");
        bare.setDeliveryMoney(null);
        bare.setRemark(null);
        bare.setTakeX(null);
        bare.setDeliveryX(null);
        // Binding position 1's data into row 0's holder mimics a recycled row, so any text left
        // over from the earlier order would show.
        rows.getAdapter().bindViewHolder(holder, 1);
        for (int id : new int[]{R.id.get_store_text, R.id.get_address_text, R.id.arrive_store_text, R.id.arrive_address_text,
                R.id.unit_price_text, R.id.user_attention_text, R.id.get_distance_text, R.id.arrive_distance_text}) {
            TextView view = holder.itemView.findViewById(id);
            // A view may be absent from this row's layout. Where it exists, it must show no text.
            assertTrue(view == null || view.getText().length() == 0);
        }
    }

    @Test
    public void aRowBoundAgainShowsNothingOfTheOrderBefore() {
        HomeActivity home = LoginTest.logIn("13800000001");
        fixStored(22.5442, 114.0415);
        // The completed tab is opened before its fragment's list is read.
        home.findViewById(R.id.completed_frame).performClick();
        assertRowBoundAgainShowsNothingOfTheOrderBefore(list(pending().rushOrdersFragment, R.id.rush_orders_recycler));
        assertRowBoundAgainShowsNothingOfTheOrderBefore(list(pending().pickUpGoodsFragment, R.id.pick_up_recycler));
        assertRowBoundAgainShowsNothingOfTheOrderBefore(list(pending().deliveryFragment, R.id.distribution_recycler));
        assertRowBoundAgainShowsNothingOfTheOrderBefore(list(HomeActivity.getCompletedFragment().completedOrdersFragment,
                R.id.completed_orders_recycler));
        closeScreens();
        // Rider 3 is used because the first rider has no cancelled orders to fill that list.
        home = LoginTest.logIn("13800000003"); // cancelled orders today
        fixStored(22.5442, 114.0415);
        home.findViewById(R.id.completed_frame).performClick();
        assertRowBoundAgainShowsNothingOfTheOrderBefore(list(HomeActivity.getCompletedFragment().cancelledOrdersFragment,
                R.id.completed_orders_recycler));
    }
}
