/*
 * Checks where the launcher sends a user: on a fresh install, past the permission check to the
 * intro pages and then to login; once the intro's button stores USER_START, later starts skip the
 * intro. launchWithoutCamera denies the camera so StartActivity has to ask for permissions. The
 * test answers for the system with answer, then carries the result back to StartActivity by hand
 * with receiveResult.
 */
package com.dorvolio.doucitydelivery;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.dorvolio.doucitydelivery.core.power.Management;
import com.dorvolio.doucitydelivery.core.power.PermissionsActivity;
import com.dorvolio.doucitydelivery.core.util.SpUtils;
import com.dorvolio.doucitydelivery.main.activity.login.LoginActivity;
import com.dorvolio.doucitydelivery.main.activity.start.BootPageActivity;
import com.dorvolio.doucitydelivery.main.activity.start.StartActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.stream.IntStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartRoutingTest extends AppTestBase {

    @Test
    public void freshInstallOpensTheIntroPagesThenLoginAndTheNextStartSkipsThem() {
        StartActivity start = launch(StartActivity.class, null);
        BootPageActivity boot = follow(start, BootPageActivity.class);
        assertTrue(start.isFinishing());
        ViewPager pager = boot.findViewById(R.id.boot_page_pager);
        View button = boot.findViewById(R.id.start_button);
        // The intro has exactly three pages.
        assertEquals(3, pager.getAdapter().getCount());
        // Waits until all three pages are laid out and each shows its image, so the button checks
        // below run on built pages.
        waitFor(() -> pager.getChildCount() == 3 && IntStream.range(0, 3).allMatch(i ->
                ((ImageView) pager.getChildAt(i).findViewById(R.id.boot_page_image)).getDrawable() != null));
        // Pages 0, 1, 2, back to 1, then the last again.
        int[] shown = new int[5];
        for (int i = 0; i < shown.length; i++) {
            // Going 0, 1, 2, back to 1, then 2 again shows that the button appears only on the
            // last page and hides again when the user leaves it.
            pager.setCurrentItem(new int[]{0, 1, 2, 1, 2}[i]);
            shown[i] = button.getVisibility();
        }
        assertArrayEquals(new int[]{View.GONE, View.GONE, View.VISIBLE, View.GONE, View.VISIBLE}, shown);
        button.performClick();
        // The button click stores USER_START, which is what makes later starts skip the intro.
        assertTrue(SpUtils.getBoolean(boot, "USER_START", false));
        follow(boot, LoginActivity.class);
        assertTrue(boot.isFinishing());
        // No session yet: the next start goes straight to login.
        follow(launch(StartActivity.class, null), LoginActivity.class);
    }

    @Test
    public void startAsksForPermissionsClosesWhenRefusedAndGoesOnWhenGranted() {
        // Refused: the asking screen answers 1 and the start closes without opening anything.
        StartActivity start = launchWithoutCamera();
        ShadowActivity.IntentForResult asked = shadowOf(start).getNextStartedActivityForResult();
        // StartActivity asks PermissionsActivity for a result, with request code 0.
        assertEquals(PermissionsActivity.class.getName(), asked.intent.getComponent().getClassName());
        assertEquals(0, asked.requestCode);
        PermissionsActivity perm = launch(PermissionsActivity.class, asked.intent);
        // PermissionsActivity must request exactly the list in Management.PERMISSIONS.
        assertArrayEquals(Management.PERMISSIONS, shadowOf(perm).getLastRequestedPermission().requestedPermissions);
        assertEquals(PermissionsActivity.PERMISSIONS_DENIED, answer(perm, PackageManager.PERMISSION_DENIED));
        // Clearing earlier starts means the null check below sees only what happened after the
        // refused result.
        shadowOf(start).clearNextStartedActivities();
        shadowOf(start).receiveResult(asked.intent, PermissionsActivity.PERMISSIONS_DENIED, null);
        assertTrue(start.isFinishing());
        assertNull(shadowOf(start).getNextStartedActivity());
        // An interrupted request (no answers) counts as refused too.
        perm = launch(PermissionsActivity.class, asked.intent);
        // An empty results array stands for a request the user cancelled before answering.
        perm.onRequestPermissionsResult(0, Management.PERMISSIONS, new int[0]);
        assertEquals(PermissionsActivity.PERMISSIONS_DENIED, shadowOf(perm).getResultCode());

        // Granted: it answers 0 and the start goes on to the intro pages.
        start = launchWithoutCamera();
        asked = shadowOf(start).getNextStartedActivityForResult();
        perm = launch(PermissionsActivity.class, asked.intent);
        // The app-wide grant is set before answering, so that state matches the granted answer.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertEquals(PermissionsActivity.PERMISSIONS_GRANTED, answer(perm, PackageManager.PERMISSION_GRANTED));
        shadowOf(start).clearNextStartedActivities();
        shadowOf(start).receiveResult(asked.intent, PermissionsActivity.PERMISSIONS_GRANTED, null);
        follow(start, BootPageActivity.class);
    }

    private static StartActivity launchWithoutCamera() {
        // With the camera denied, StartActivity has to ask before going on.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        return launch(StartActivity.class, null);
    }

    /** Answers the request as the system would: all granted but the camera, which gets the given answer. */
    private static int answer(PermissionsActivity perm, int camera) {
        ShadowActivity.PermissionsRequest request = shadowOf(perm).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = Manifest.permission.CAMERA.equals(request.requestedPermissions[i])
                    ? camera : PackageManager.PERMISSION_GRANTED;
        }
        perm.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        // Every answer must finish PermissionsActivity, which returns its result code to
        // StartActivity.
        assertTrue(perm.isFinishing());
        return shadowOf(perm).getResultCode();
    }
}
