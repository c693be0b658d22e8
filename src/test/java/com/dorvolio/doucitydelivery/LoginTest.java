/*
 * Drives the login screen through its phone and password fields and its button, then checks the
 * toast, the stored session and the screen that opens. The helpers type and logIn are static so
 * the order-flow tests can reuse them. logIn always uses the password 123456 and calls follow only
 * once an activity has been queued.
 */
package com.dorvolio.doucitydelivery;

import android.widget.EditText;

import com.dorvolio.doucitydelivery.core.util.SpUtils;
import com.dorvolio.doucitydelivery.main.activity.home.HomeActivity;
import com.dorvolio.doucitydelivery.main.activity.login.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTestBase {

    static void type(LoginActivity login, String phone, String password) {
        ((EditText) login.findViewById(R.id.login_phone_edit)).setText(phone);
        ((EditText) login.findViewById(R.id.login_code_edit)).setText(password);
        // The click is the only step that submits. Callers then check the toast or the started
        // activity themselves.
        login.findViewById(R.id.login_user_text).performClick();
    }

    /** Logs the given rider in through the login screen and returns the home screen it opens. */
    static HomeActivity logIn(String phone) {
        LoginActivity login = launch(LoginActivity.class, null);
        type(login, phone, "123456");
        // follow is called only after the login screen has queued its next activity, so it has an
        // intent to build the home screen from.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return follow(login, HomeActivity.class);
    }

    @Test
    public void emptyFieldIsRefusedWithoutARequest() {
        LoginActivity login = launch(LoginActivity.class, null);
        type(login, "13800000001", "");
        assertEquals("账号密码不能为空", ShadowToast.getTextOfLatestToast());
        // A null token shows that no session was stored for the refused input.
        assertNull(MyApplication.mobileLoginLogin.getToken());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        LoginActivity login = launch(LoginActivity.class, null);
        type(login, "13800000001", "000000");
        toast("用户名或密码错误");
        // getNextStartedActivity consumes the queued intent. Null means no screen was opened after
        // the failed login.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(MyApplication.mobileLoginLogin.getToken());
    }

    @Test
    public void rightPasswordStoresTheSessionAndOpensHome() {
        HomeActivity home = logIn("13800000001");
        assertNotNull(home);
        assertNotNull(MyApplication.mobileLoginLogin.getToken());
        // Both preference keys must hold a value after a successful login. They are read through
        // the home screen's context.
        assertNotNull(SpUtils.getString(home, "USER_LOGIN_INFO", null));
        assertNotNull(SpUtils.getString(home, "USER_INFO_PERSONAL", null));
        assertEquals("13800000001",
                MyApplication.mobileDeliveryman.getPersonalInformation().getUserName());
    }
}
