package com.dorvolio.doucitydelivery;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.dorvolio.doucitydelivery.core.power.Management;
import com.dorvolio.doucitydelivery.main.activity.start.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.FileOutputStream;
import java.time.Duration;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): plays the host. Starts the backend stand-in on a free loopback
 * port, points the app at it, launches StartActivity as the launcher would, follows the screens
 * the app opens itself, prints the one in front and writes a PNG of it to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void start() throws Exception {
        // Port 0 lets the system pick a free loopback port, and server.url() reports the one it
        // picked.
        BackendServer server = BackendServer.start(0);
        // This is set before StartActivity is built, because it is what points the app at this
        // server.
        System.setProperty("delivery.service", server.url());
        Application app = RuntimeEnvironment.getApplication();
        // The device's part: the rider grants the permissions, the media player knows the sound.
        shadowOf(app).grantPermissions(Management.PERMISSIONS);
        // Every media source reports a 300 ms length and no preparation delay. Without a provider,
        // Robolectric's media player fails on a source it does not know.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));

        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity front = Robolectric.buildActivity(StartActivity.class, intent).setup().get();
        // Screens opened from an activity are recorded on that activity's shadow, and those opened
        // with the application context are recorded on the application's shadow, so both are
        // checked. The loop ends only when neither reports a new screen.
        while (true) {
            settle();
            Intent next = shadowOf(front).getNextStartedActivity();
            if (next == null) {
                next = shadowOf(app).getNextStartedActivity();
            }
            if (next == null) {
                break;
            }
            // Only explicit intents can be followed this way; getComponent() is null for an
            // implicit one.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class);
            // setup() runs create, start and resume. The previous front screen is left as it was.
            front = Robolectric.buildActivity(type, next).setup().get();
        }
        System.out.println("Screen in front: " + front.getClass().getSimpleName());

        View decor = front.getWindow().getDecorView();
        // The w360dp-h640dp-xhdpi qualifier gives 2 px per dp, so the picture is about 720 x 1280
        // px.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        // NATIVE graphics mode is what makes draw() put real pixels into the bitmap.
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and target/ must already exist or the
        // stream throws.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/screen.png");
        server.stop();
    }

    /** Lets requests, images and delayed work finish on the main looper. */
    private static void settle() throws InterruptedException {
        // 40 rounds of 50 ms is 2 s of looper time, plus about 1 s of real sleep so background
        // threads can post their results.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(25);
        }
    }
}
