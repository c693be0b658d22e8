/*
 * Judges a parsed HTTPResult by its return code. Code 100 counts as success, code 20011 logs the
 * user out, and any other code shows the server's message and fails.
 */
package com.dorvolio.doucitydelivery.main.http;

import com.dorvolio.doucitydelivery.MyApplication;
import com.dorvolio.doucitydelivery.core.ActivityCollectorUtil;
import com.dorvolio.doucitydelivery.core.ui.MyToast;
import com.dorvolio.doucitydelivery.core.util.SpUtils;
import com.dorvolio.doucitydelivery.main.http.model.GetMobileDeliveryman;
import com.dorvolio.doucitydelivery.main.http.model.MobileLoginLogin;

public class ErrorCode {

    private static final String SUCCESS = "100";

    /**
     * For 20011 it replaces the stored login and delivery-man objects with empty ones and clears
     * both preference groups. It then shows the server's message and finishes every activity held
     * by ActivityCollectorUtil. A null return code makes the String switch throw, which MyService
     * reports as a parse error.
     */
    public static boolean RequestCheck(HTTPResult result) {
        switch (result.getReturnCode()) {
            case SUCCESS:
                return true;
            case "20011":
                MyApplication.mobileLoginLogin = null;
                MyApplication.mobileLoginLogin = new MobileLoginLogin();

                SpUtils.clearAppoint(MyApplication.getContext(), "USER_LOGIN_INFO");

                MyApplication.mobileDeliveryman = null;
                MyApplication.mobileDeliveryman = new GetMobileDeliveryman();

                SpUtils.clearAppoint(MyApplication.getContext(), "USER_INFO_PERSONAL");

                MyToast.setToast(result.getReturnMsg());

                ActivityCollectorUtil.getInstance().finishAllActivity();

                return false;

            default:
                MyToast.setToast(result.getReturnMsg());
                return false;
        }
    }

}
