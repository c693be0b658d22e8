/*
 * Checks that a rider's session survives a cold restart and is wiped by log-out or by the server
 * rejecting the token, but not by other server refusals. Screens are driven through the base-class
 * helpers (launch, follow, toast, waitFor) and LoginTest.logIn. loggedIn marks the intro as done
 * before logging in, so later starts skip the intro. newStart empties the in-memory MyApplication
 * models and reruns onCreate, so anything that survives must have been stored in
 * SharedPreferences. assertSessionCleared checks both memory and storage and ends with a cold
 * start that must land on login.
 */
package com.dorvolio.doucitydelivery;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.dorvolio.doucitydelivery.core.util.SpUtils;
import com.dorvolio.doucitydelivery.main.activity.home.HomeActivity;
import com.dorvolio.doucitydelivery.main.activity.login.LoginActivity;
import com.dorvolio.doucitydelivery.main.activity.order.OrderDetailsActivity;
import com.dorvolio.doucitydelivery.main.activity.start.StartActivity;
import com.dorvolio.doucitydelivery.main.activity.user.UserSetActivity;
import com.dorvolio.doucitydelivery.main.http.MyService;
import com.dorvolio.doucitydelivery.main.http.model.GetMobileDeliveryman;
import com.dorvolio.doucitydelivery.main.http.model.MobileLoginLogin;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class SessionTest extends AppTestBase {

    /** The intro was done before; logs the first rider in. */
    private static HomeActivity loggedIn() {
        // Without this flag a start would route to the intro pages (see StartRoutingTest) instead
        // of login or home.
        SpUtils.putBoolean(RuntimeEnvironment.getApplication(), "USER_START", true);
        return LoginTest.logIn("13800000001");
    }

    /** A new start of the app: empty memory, the application's onCreate, then the launcher. */
    private static StartActivity newStart() {
        // Fresh empty models act like a killed process: only what onCreate rebuilds from storage
        // is left.
        MyApplication.mobileLoginLogin = new MobileLoginLogin();
        MyApplication.mobileDeliveryman = new GetMobileDeliveryman();
        RuntimeEnvironment.getApplication().onCreate();
        return launch(StartActivity.class, null);
    }

    /**
     * Checks the given toast, the emptied models and the two stored keys, then a cold start that
     * must reach login, so nothing of the session is left on disk or in memory.
     */
    private static void assertSessionCleared(String toast) {
        toast(toast);
        assertNull(MyApplication.mobileLoginLogin.getToken());
        assertNull(MyApplication.mobileDeliveryman.getPersonalInformation());
        assertNull(SpUtils.getString(RuntimeEnvironment.getApplication(), "USER_LOGIN_INFO", null));
        assertNull(SpUtils.getString(RuntimeEnvironment.getApplication(), "USER_INFO_PERSONAL", null));
        follow(newStart(), LoginActivity.class);
    }

    @Test
    public void aNewStartAfterLoginGoesStraightHomeWithTheSameRider() {
        loggedIn();
        String token = MyApplication.mobileLoginLogin.getToken();
        // The cold start must restore the same token from storage rather than asking for a new
        // login.
        HomeActivity home = follow(newStart(), HomeActivity.class);
        assertEquals(token, MyApplication.mobileLoginLogin.getToken());
        assertEquals("13800000001", MyApplication.mobileDeliveryman.getPersonalInformation().getUserName());
        assertEquals("13800000001", text(home, R.id.user_name_text));
    }

    @Test
    public void logOutAsksFirstThenClearsTheSessionAndClosesEveryScreen() {
        HomeActivity home = loggedIn();
        home.findViewById(R.id.user_center_frame).performClick();
        home.findViewById(R.id.user_set_linear).performClick();
        UserSetActivity set = follow(home, UserSetActivity.class);
        set.findViewById(R.id.logout_text).performClick();
        // The latest dialog is the confirmation the log-out click just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("是否退出当前账号？", text(dialog, R.id.nfo_content_text));
        TextView no = dialog.findViewById(R.id.info_cancel_text);
        assertEquals("不", no.getText().toString());
        // Declining must only close the dialog: the settings screen stays and the token is kept.
        no.performClick();
        assertFalse(dialog.isShowing());
        assertFalse(set.isFinishing());
        assertNotNull(MyApplication.mobileLoginLogin.getToken());

        // Second round: this time the log-out is confirmed.
        set.findViewById(R.id.logout_text).performClick();
        dialog = ShadowDialog.getLatestDialog();
        TextView yes = dialog.findViewById(R.id.info_define_text);
        assertEquals("退出登录", yes.getText().toString());
        yes.performClick();
        assertFalse(dialog.isShowing());
        // Both screens finishing shows that log-out closes the whole stack, not only the settings
        // screen.
        assertTrue(set.isFinishing());
        assertTrue(home.isFinishing());
        assertSessionCleared("退出成功");
    }

    @Test
    public void anUnknownTokenEndsTheSessionAndClosesEveryScreen() {
        HomeActivity home = loggedIn();
        // The server does not know this token, so it refuses the next authenticated request, which
        // the user centre click sends.
        MyApplication.mobileLoginLogin.setToken("unknown");
        home.findViewById(R.id.user_center_frame).performClick();
        // The refusal arrives asynchronously, so the test waits for home to close.
        waitFor(home::isFinishing);
        assertSessionCleared("登录已失效，请重新登录");
    }

    @Test
    public void anotherRefusalOnlyShowsTheServersMessage() {
        HomeActivity home = loggedIn();
        String token = MyApplication.mobileLoginLogin.getToken();
        Bundle unknown = new Bundle();
        // Order 9999 is not in the seed, so the server refuses with a message of its own; that
        // must give only a toast, with the loading dialog closed, both screens open and the token
        // and stored login kept.
        unknown.putInt("ID", 9999);
        OrderDetailsActivity details = launch(OrderDetailsActivity.class,
                new Intent(home, OrderDetailsActivity.class).putExtras(unknown));
        toast("订单不存在");
        assertFalse(MyService.serviceDialog.isShowing());
        assertFalse(details.isFinishing());
        assertFalse(home.isFinishing());
        assertEquals(token, MyApplication.mobileLoginLogin.getToken());
        assertNotNull(SpUtils.getString(home, "USER_LOGIN_INFO", null));
    }
}
