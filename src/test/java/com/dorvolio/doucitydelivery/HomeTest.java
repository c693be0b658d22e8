/*
 * Checks home after login against the test backend: the stored fix and rush-list distance, track
 * start and push-id report, tab switching, the GPS-off prompt, the personal centre's work switch
 * and pages, settings with the live position map, and the update flow. Helpers read the server's
 * riders by reflection under its lock, find a showing dialog by its text, and compare drawables by
 * the resource they were made from. Each test logs in through LoginTest.logIn and then polls the
 * main looper through waitFor, since answers arrive asynchronously. The update test also asks
 * Robolectric to bind real services, which the @After hook switches off again.
 */
package com.dorvolio.doucitydelivery;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.track.AMapTrackClient;
import com.amap.api.track.TrackParam;
import com.dorvolio.doucitydelivery.core.util.SpUtils;
import com.dorvolio.doucitydelivery.main.activity.WebActivity;
import com.dorvolio.doucitydelivery.main.activity.WebImgaeActivity;
import com.dorvolio.doucitydelivery.main.activity.home.HomeActivity;
import com.dorvolio.doucitydelivery.main.activity.user.MyCommissionActivity;
import com.dorvolio.doucitydelivery.main.activity.user.MyEvaluationActivity;
import com.dorvolio.doucitydelivery.main.activity.user.NotificationCenterActivity;
import com.dorvolio.doucitydelivery.main.activity.user.PresentationDetailsActivity;
import com.dorvolio.doucitydelivery.main.activity.user.UserSetActivity;
import com.dorvolio.doucitydelivery.map.activity.MyPositionActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home start-up, personal centre, settings and app update, run from the login against the stand-in. */
public class HomeTest extends AppTestBase {

    /**
     * RIDER is the server's rider 0, who may work; IDLE_RIDER is rider 1, whose work-status change
     * is refused; UPDATE is the update prompt's content text.
     */
    static final String RIDER = "13800000001", IDLE_RIDER = "13800000002", UPDATE = "有新版本发布，是否更新";

    /** The update test lets Robolectric, as the host, create and bind the real DownloadService. */
    @After
    public void unbindRealServices() {
        // A system property lasts for the whole JVM run, so without this, later tests would bind
        // real services too.
        System.clearProperty("robolectric.bindRealServices");
    }

    /** A field of the stand-in's rider n: the server keeps there what the app sent. */
    static Object rider(int n, String name) {
        // Errors are rethrown unchecked so the method can be called from waitFor's BooleanSupplier
        // lambdas, which may not throw checked exceptions.
        try {
            synchronized (server) {
                return field(((List<?>) field(server, "riders")).get(n), name);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static Object field(Object o, String name) throws ReflectiveOperationException {
        // getDeclaredField sees only fields declared on the object's own runtime class, not
        // inherited ones; setAccessible opens private ones.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    static int workStatus(int n) {
        // info is the JSON object the server stored for that rider; the switch tests expect 1
        // while working and 0 otherwise.
        return ((JsonObject) rider(n, "info")).get("workStatus").getAsInt();
    }

    /** The showing dialog whose view id holds the text, or null. */
    static Dialog dialog(int id, String text) {
        // Searches every shown dialog, not just the latest, since several prompts can be open at
        // once; isShowing skips ones already closed.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView v = d.findViewById(id);
            if (d.isShowing() && v != null && text.equals(v.getText().toString())) {
                return d;
            }
        }
        return null;
    }

    static int resId(Drawable d) {
        // Robolectric records the resource a drawable was created from, so tests compare ids
        // instead of drawable objects.
        return shadowOf(d).getCreatedFromResId();
    }

    /** The first row of the rush list once it has loaded. */
    static View firstRushRow(HomeActivity home) {
        RecyclerView list = home.findViewById(R.id.rush_orders_recycler);
        // The child count stays zero until the rush orders have arrived and been laid out.
        waitFor(() -> list.getChildCount() > 0);
        return list.getChildAt(0);
    }

    /** The background of the first rush row's grab button: green while working. */
    static int grabButton(HomeActivity home) {
        return resId(firstRushRow(home).findViewById(R.id.grab_sheet_text).getBackground());
    }

    static String started(Activity from) {
        // getNextStartedActivity removes the intent it returns, so repeated calls walk through the
        // starts in turn.
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void homeStoresTheFixStartsTrackReportsPushIdAndSwitchesTabs() {
        // Remembered so the wait below passes only once this login has started a new track.
        TrackParam before = AMapTrackClient.getLastTrackParam();
        HomeActivity home = LoginTest.logIn(RIDER);
        // 0.01 degree north of the newest open order's pick-up point: 1.1 km.
        fix(22.5542, 114.0415);
        assertEquals(22.5542, MyApplication.latitude, 1e-9);
        assertEquals(114.0415, MyApplication.longitude, 1e-9);
        assertEquals("1.1km", text(firstRushRow(home), R.id.get_distance_text));

        waitFor(() -> AMapTrackClient.getLastTrackParam() != before);
        TrackParam track = AMapTrackClient.getLastTrackParam();
        // The three ids come from the server's profile for this rider.
        assertEquals(100001, track.getSid());
        assertEquals(200001, track.getTid());
        assertEquals(300001, track.getTrackId());
        // Waits until the server holds the push id the app reports.
        waitFor(() -> MyApplication.registrationId.equals(rider(0, "registrationID")));

        int[] frames = {R.id.pending_sales_frame, R.id.completed_frame, R.id.distribution_statistics_frame, R.id.user_center_frame};
        int[] images = {R.id.pending_sales_image, R.id.completed_image, R.id.distribution_statistics_image, R.id.user_center_image};
        int[] texts = {R.id.pending_sales_text, R.id.completed_text, R.id.distribution_statistics_text, R.id.user_center_text};
        int[] on = {R.mipmap.icon_daiwancheng_y, R.mipmap.icon_yiwancheng_y, R.mipmap.icon_peisongtongji_y, R.mipmap.icon_gerenzhongxin_y};
        int[] off = {R.mipmap.icon_daiwancheng_w, R.mipmap.icon_yiwancheng_w, R.mipmap.icon_peisongtongji_wu, R.mipmap.icon_gerenzhongxin_w};
        int green = ContextCompat.getColor(home, R.color.color_20BF71), grey = ContextCompat.getColor(home, R.color.color_565656);
        // Tabs are visited out of order so each click comes from a different tab; each time only
        // the chosen tab has the lit icon and green text, the other three the plain icon and grey.
        for (int tab : new int[]{3, 1, 2, 0}) {
            home.findViewById(frames[tab]).performClick();
            assertEquals(tab, ((ViewPager) home.findViewById(R.id.home_view_pager)).getCurrentItem());
            for (int i = 0; i < 4; i++) {
                assertEquals(i == tab ? on[i] : off[i], resId(((ImageView) home.findViewById(images[i])).getDrawable()));
                assertEquals(i == tab ? green : grey, ((TextView) home.findViewById(texts[i])).getCurrentTextColor());
            }
        }

        // Back on home is consumed and sends the task to the background instead of finishing.
        assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, BACK));
        assertTrue(shadowOf(home).isTaskMovedToBack());
    }

    @Test
    public void gpsOffPromptOpensTheHelpPageOrTheSettingsAndAsksAgainWhileOff() {
        LocationManager gps = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        HomeActivity home = LoginTest.logIn(RIDER);
        Dialog prompt = dialog(R.id.nfo_content_text, "请打开GPS定位");
        // Cancel opens the help page while the prompt stays up.
        prompt.findViewById(R.id.info_cancel_text).performClick();
        Intent help = shadowOf(home).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), help.getComponent().getClassName());
        assertEquals("https://jingyan.baidu.com/article/54b6b9c08e57c52d583b479a.html", help.getStringExtra("URL"));
        assertTrue(prompt.isShowing());

        // Confirm opens the location settings and closes the prompt.
        prompt.findViewById(R.id.info_define_text).performClick();
        Intent settings = shadowOf(home).getNextStartedActivity();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
        assertFalse(prompt.isShowing());
        // Back from the settings with GPS still off: asked again; then with GPS on: not.
        shadowOf(home).receiveResult(settings, Activity.RESULT_CANCELED, null);
        Dialog again = dialog(R.id.nfo_content_text, "请打开GPS定位");
        again.findViewById(R.id.info_define_text).performClick();
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The intent passed is the settings one queued by the second confirm.
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertNull(dialog(R.id.nfo_content_text, "请打开GPS定位"));
    }

    @Test
    public void personalCentreShowsTheProfileSwitchesWorkAndOpensItsPages() {
        HomeActivity home = LoginTest.logIn(RIDER);
        // Green grab background while the seeded rider is working.
        assertEquals(R.drawable.frame_4_21c072, grabButton(home));
        // Clearing the cached profile makes the wait below pass only after the centre has fetched
        // and stored it again.
        SpUtils.clearAppoint(home, "USER_INFO_PERSONAL");
        home.findViewById(R.id.user_center_frame).performClick();
        waitFor(() -> SpUtils.getString(home, "USER_INFO_PERSONAL", null) != null);
        assertEquals(RIDER, text(home, R.id.user_name_text));
        assertEquals("111.5", text(home, R.id.total_commission_text));
        assertEquals("13", text(home, R.id.total_order_nums_text));

        // Off, then on again: the server takes it and the rush list is refreshed (grab button greyed, then green).
        Switch work = home.findViewById(R.id.user_state_switch);
        assertTrue(work.isChecked());
        work.performClick();
        // Both the server's record and the refreshed rush list must change before the wait ends.
        waitFor(() -> workStatus(0) == 0 && grabButton(home) == R.drawable.frame_4_f2f2f2);
        assertFalse(work.isChecked());
        assertFalse(MyApplication.isWorking);
        work.performClick();
        waitFor(() -> workStatus(0) == 1 && grabButton(home) == R.drawable.frame_4_21c072);
        assertTrue(work.isChecked());
        assertTrue(MyApplication.isWorking);

        home.findViewById(R.id.notification_center_linear).performClick();
        assertEquals(NotificationCenterActivity.class.getName(), started(home));
        home.findViewById(R.id.my_evaluation_linear).performClick();
        assertEquals(MyEvaluationActivity.class.getName(), started(home));
        home.findViewById(R.id.help_center_linear).performClick();
        Intent help = shadowOf(home).getNextStartedActivity();
        assertEquals(WebImgaeActivity.class.getName(), help.getComponent().getClassName());
        assertEquals("http://www.baidu.com", help.getStringExtra("URL"));
        home.findViewById(R.id.my_commission_text).performClick();
        MyCommissionActivity commission = follow(home, MyCommissionActivity.class);
        commission.findViewById(R.id.top_right_text).performClick();
        assertEquals(PresentationDetailsActivity.class.getName(), started(commission));
    }

    @Test
    public void workSwitchIsRefusedForARiderWhoMayNotWorkAndRevertsOnANetworkError() {
        HomeActivity idle = LoginTest.logIn(IDLE_RIDER);
        // Its profile has no track id: the track starts without one.
        waitFor(() -> AMapTrackClient.getLastTrackParam() != null && AMapTrackClient.getLastTrackParam().getTid() == 200002);
        // A missing track id comes through as 0.
        assertEquals(0, AMapTrackClient.getLastTrackParam().getTrackId());
        idle.findViewById(R.id.user_center_frame).performClick();
        Switch work = idle.findViewById(R.id.user_state_switch);
        work.performClick();
        // The switch ends unchecked and the server's status for rider 1 stays 0.
        assertFalse(work.isChecked());
        assertEquals("暂不能修改工作状态", ShadowToast.getTextOfLatestToast());
        assertEquals(0, workStatus(1));
        // Closes the idle rider's screens so the next login starts from an empty stack.
        closeScreens();

        HomeActivity home = LoginTest.logIn(RIDER);
        home.findViewById(R.id.user_center_frame).performClick();
        Switch on = home.findViewById(R.id.user_state_switch);
        idle(500);
        server.stop();
        // With the server gone, the switch first flips off, then returns to on with the
        // network-error toast, and isWorking stays true.
        on.performClick();
        assertFalse(on.isChecked());
        waitFor(() -> on.isChecked() && "网络异常".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(MyApplication.isWorking);
    }

    @Test
    public void settingsShowTheVersionAndMyPositionFollowsTheFixes() {
        HomeActivity home = LoginTest.logIn(RIDER);
        home.findViewById(R.id.user_center_frame).performClick();
        home.findViewById(R.id.user_set_linear).performClick();
        UserSetActivity settings = follow(home, UserSetActivity.class);
        // The version name is shown with a v in front.
        assertEquals("v1.0.0", text(settings, R.id.version_number_text));

        settings.findViewById(R.id.my_position_linear).performClick();
        MyPositionActivity position = follow(settings, MyPositionActivity.class);
        AMap map = ((MapView) position.findViewById(R.id.my_position_map)).getMap();
        // No marker before the first fix.
        assertTrue(map.getMapScreenMarkers().isEmpty());
        for (double[] at : new double[][]{{22.5431, 114.0579}, {22.5452, 114.0856}}) {
            // Two seconds between fixes keep the second one from being throttled.
            idle(2000);
            fix(at[0], at[1]);
            List<Marker> markers = map.getMapScreenMarkers();
            // Each fix moves the single marker and the camera to it rather than adding a marker.
            assertEquals(1, markers.size());
            LatLng p = markers.get(0).getPosition();
            assertEquals(at[0], p.latitude, 1e-9);
            assertEquals(at[1], p.longitude, 1e-9);
            assertEquals(at[0], map.getCameraPosition().target.latitude, 1e-9);
        }
    }

    @Test
    public void updateDownloadsTheApkWithProgressAndHandsItToTheInstaller() {
        // A newer, unforced version makes the login's update check show the prompt.
        server.publishVersion("1.0.1", false);
        LoginTest.logIn(RIDER);
        waitFor(() -> dialog(R.id.nfo_content_text, UPDATE) != null);
        // The host binds the real DownloadService.
        System.setProperty("robolectric.bindRealServices", "true");
        dialog(R.id.nfo_content_text, UPDATE).findViewById(R.id.info_define_text).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        List<String> shown = new ArrayList<>();
        ((TextView) progress.findViewById(R.id.hint_text)).addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override public void afterTextChanged(Editable s) { shown.add(s.toString()); }
        });
        toast("下载完成！");
        assertFalse(progress.isShowing());
        // The final two values are checked first, then that there are at least three, then strict
        // growth, which also rules out repeated values.
        assertEquals("200", shown.get(shown.size() - 1));
        assertEquals("100", shown.get(shown.size() - 2));
        assertTrue(shown.toString(), shown.size() > 2);
        for (int i = 1; i < shown.size(); i++) {
            assertTrue(shown.toString(), Integer.parseInt(shown.get(i)) > Integer.parseInt(shown.get(i - 1)));
        }

        // Last started first: the installer, then the install-permission page asked for before the download.
        Application app = RuntimeEnvironment.getApplication();
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        assertEquals("city_delivery_1.0.1.apk", apk.getName());
        // 204800 bytes is 200 × 1024; the file name carries the published version.
        assertEquals(204800, apk.length());
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void notNowClosesTheUpdateUnlessForcedAndTheSameVersionShowsNothing() {
        LoginTest.logIn(RIDER);
        // The push id is sent right after the update check: once it is stored, that answer gets a second more.
        waitFor(() -> rider(0, "registrationID") != null);
        idle(1000);
        // Same version as the app, so no prompt.
        assertNull(dialog(R.id.nfo_content_text, UPDATE));

        for (boolean forced : new boolean[]{true, false}) {
            server.publishVersion("1.0.1", forced);
            // A fresh home runs the update check again against the newly published version.
            launch(HomeActivity.class, null);
            waitFor(() -> dialog(R.id.nfo_content_text, UPDATE) != null);
            Dialog update = dialog(R.id.nfo_content_text, UPDATE);
            update.findViewById(R.id.info_cancel_text).performClick();
            // Not now closes the prompt only when the update is not forced.
            assertEquals(forced, update.isShowing());
            if (forced) {
                assertEquals("重要升级请更新", ShadowToast.getTextOfLatestToast());
                // Dismissed by hand so the next round's dialog() lookup cannot return this forced
                // prompt instead of the new one.
                update.dismiss();
            }
        }
    }
}
