package com.dorvolio.doucitydelivery;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.dorvolio.doucitydelivery.core.ActivityCollectorUtil;
import com.dorvolio.doucitydelivery.core.power.Management;
import com.dorvolio.doucitydelivery.main.http.model.GetMobileDeliveryman;
import com.dorvolio.doucitydelivery.main.http.model.MobileLoginLogin;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against a fresh backend stand-in on loopback, playing only the
 * host's and the device's part.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTestBase {
    /** One port for the whole run: URL.SERVICE reads the setting once. */
    private static int port;
    /**
     * Replaced before each test so no test sees data an earlier one changed. serverBack also swaps
     * it after a stop.
     */
    protected static BackendServer server;
    /**
     * A single back-key down event, passed straight to onKeyDown by the tests.
     */
    static final KeyEvent BACK = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

    /**
     * The device's media scanner: for a file:// camera output the platform asks it for a content
     * Uri before the camera starts (targetSdk below 30); this one answers with the file's own Uri.
     */
    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String path, Bundle extras) {
            // Whatever the method, the answer is the path as a file Uri, so the camera writes to
            // the very file the app asked for.
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return out;
        }

        /**
         * The rest of the provider is inert: queries and type lookups return null, and writes
         * change nothing.
         */
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void startServer() {
        // The previous test's server is stopped first so its port is free to be bound again.
        if (server != null) {
            server.stop();
        }
        // On the first test the port is 0 and the server picks a free one. After that the same
        // port is reused.
        server = BackendServer.start(port);
        if (port == 0) {
            // Keeps what follows the last colon, e.g. a URL ending in ":41234" gives 41234.
            port = Integer.parseInt(server.url().replaceAll(".*:", ""));
            // Set only once, since the app reads the service address a single time per run.
            System.setProperty("delivery.service", server.url());
        }
        // The app's static state is reset so each test starts logged out, not working, at latitude
        // and longitude 0.
        MyApplication.mobileLoginLogin = new MobileLoginLogin();
        MyApplication.mobileDeliveryman = new GetMobileDeliveryman();
        MyApplication.isWorking = false;
        MyApplication.latitude = 0;
        MyApplication.longitude = 0;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Management.PERMISSIONS);
        // Every media source reports 300 ms and prepares with no delay, so sounds the app plays
        // finish under the looper clock.
        ShadowMediaPlayer.setMediaInfoProvider(DataSource -> new ShadowMediaPlayer.MediaInfo(300, 0));
        // Registers MediaScanner under the MediaStore authority so the platform's call for a
        // content Uri reaches it.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
    }

    /** A form POST to the server from outside the app, with the app's token; returns the answer's body. */
    static String postForm(String path, String form) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new java.net.URL(server.url() + path).openConnection();
        c.setDoOutput(true);
        // The "auths" header carries the app's current token, so the request acts as the logged-in
        // rider.
        c.setRequestProperty("auths", MyApplication.mobileLoginLogin.getToken());
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        // The "\\A" delimiter makes the whole body a single token. An empty body makes next()
        // throw.
        return new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
    }

    /** After server.stop(): a fresh server from the seed on the same port, where the app's rider is logged in again. */
    static void serverBack(String userName) throws IOException {
        // Same port as before, because the app keeps the service address it read at the start of
        // the run.
        server = BackendServer.start(port);
        // The new server starts from its seed with no session, so the app's old token is replaced
        // by a fresh login's.
        String body = postForm("/mobileLogin/login", "userName=" + userName + "&password=123456");
        MyApplication.mobileLoginLogin.setToken(new JsonParser().parse(body).getAsJsonObject()
                .getAsJsonObject("returnData").get("token").getAsString());
    }

    @After
    public void closeScreens() {
        // Finishes every collected screen so none carries over into the next test.
        ActivityCollectorUtil.getInstance().finishAllActivity();
    }

    /** Runs the main looper, with the clock, until the condition holds (answers arrive on it). */
    protected static void waitFor(BooleanSupplier condition) {
        // Up to 300 rounds of 50 ms looper time plus a 20 ms real sleep: at most 15 s of clock and
        // about 6 s of wall time. The sleep lets server threads answer.
        for (int i = 0; i < 300; i++) {
            idle(50);
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("condition not reached");
    }

    /** Starts the activity the way the system does and brings it to the front. */
    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setup() drives create, start, post-create, resume and makes the window visible.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Follows the screen the given one opened, as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // Fails on no started intent, an implicit one, or a different class, and prints what was
        // started.
        if (next == null || next.getComponent() == null || !expected.getName().equals(next.getComponent().getClassName())) {
            fail("expected " + expected.getSimpleName() + " to open, got " + next);
        }
        return launch(expected, next);
    }

    /** Runs the main looper with the clock moved on by ms. */
    static void idle(long ms) {
        // Moves the clock by ms and runs every main-looper task that falls due within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The device reports a GPS fix there (fixes closer than a client's interval are throttled). */
    static void fix(double latitude, double longitude) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(latitude);
        l.setLongitude(longitude);
        l.setAccuracy(5);
        // Both wall time and elapsed time are stamped now, so listeners see a current position.
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(l);
        // Runs the listener callbacks posted for the new location without moving the clock.
        idle(0);
    }

    /** The camera the activity opened writes a JPEG where asked and returns. */
    static void takePhoto(Activity a) throws IOException {
        Intent camera = shadowOf(a).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // getPath only works for a file Uri, which is what MediaScanner hands back for the output.
        try (FileOutputStream file = new FileOutputStream(out.getPath())) {
            // A small 64x48 JPEG at quality 90 is enough for the app to treat the photo as taken.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, file);
        }
        // The result carries no data, so the activity has to read the photo from the output it
        // asked for.
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
    }

    /** The view in a screen, dialog or view. */
    static View find(Object in, int id) {
        // Anything that is neither an Activity nor a Dialog is cast to View, so other types throw
        // ClassCastException.
        return in instanceof Activity ? ((Activity) in).findViewById(id)
                : in instanceof Dialog ? ((Dialog) in).findViewById(id) : ((View) in).findViewById(id);
    }

    static String text(Object in, int id) {
        return ((TextView) find(in, id)).getText().toString();
    }

    /** Taps the button of the latest prompt (true = the confirm side). */
    static void answer(boolean confirm) {
        // The confirm side is R.id.info_define_text and the cancel side is R.id.info_cancel_text.
        ShadowDialog.getLatestDialog().findViewById(confirm ? R.id.info_define_text : R.id.info_cancel_text).performClick();
    }

    /** Waits until the latest toast says that. */
    static void toast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}
