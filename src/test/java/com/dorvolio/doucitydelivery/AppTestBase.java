package com.dorvolio.doucitydelivery;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.dorvolio.doucitydelivery.core.ActivityCollectorUtil;
import com.dorvolio.doucitydelivery.core.power.Management;
import com.dorvolio.doucitydelivery.main.http.model.GetMobileDeliveryman;
import com.dorvolio.doucitydelivery.main.http.model.MobileLoginLogin;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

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
    protected static BackendServer server;

    @Before
    public void startServer() {
        if (server != null) {
            server.stop();
        }
        server = BackendServer.start(port);
        if (port == 0) {
            port = Integer.parseInt(server.url().replaceAll(".*:", ""));
            System.setProperty("delivery.service", server.url());
        }
        MyApplication.mobileLoginLogin = new MobileLoginLogin();
        MyApplication.getMobileDeliveryman = new GetMobileDeliveryman();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Management.PERMISSIONS);
        ShadowMediaPlayer.setMediaInfoProvider(DataSource -> new ShadowMediaPlayer.MediaInfo(300, 0));
    }

    @After
    public void closeScreens() {
        ActivityCollectorUtil.getInstance().finishAllActivity();
    }

    /** Runs the main looper, with the clock, until the condition holds (answers arrive on it). */
    protected static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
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
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Follows the screen the given one opened, as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !expected.getName().equals(next.getComponent().getClassName())) {
            fail("expected " + expected.getSimpleName() + " to open, got " + next);
        }
        return launch(expected, next);
    }
}
