/*
 * Logs a deliveryman in by posting the entered user name and password to /mobileLogin/login and
 * then loading the user's profile. Tapping the login text checks that both fields are non-empty
 * and starts the login request. On success the raw response JSON is saved through SpUtils under
 * USER_LOGIN_INFO and its parsed data set on MyApplication.mobileLoginLogin. The profile POST to
 * /mobileOrder/getMobileDeliveryman then runs, and only its success saves USER_INFO_PERSONAL, sets
 * MyApplication.mobileDeliveryman, opens HomeActivity and closes this screen. Each request shows a
 * loading dialog that is dismissed on success or error.
 */
package com.dorvolio.doucitydelivery.main.activity.login;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.google.gson.reflect.TypeToken;
import com.dorvolio.doucitydelivery.MyApplication;
import com.dorvolio.doucitydelivery.R;
import com.dorvolio.doucitydelivery.core.activity.MyActivity;
import com.dorvolio.doucitydelivery.core.ui.MyToast;
import com.dorvolio.doucitydelivery.core.ui.dialog.TagDialog;
import com.dorvolio.doucitydelivery.core.util.SpUtils;
import com.dorvolio.doucitydelivery.main.activity.home.HomeActivity;
import com.dorvolio.doucitydelivery.main.http.HTTPResult;
import com.dorvolio.doucitydelivery.main.http.MyService;
import com.dorvolio.doucitydelivery.main.http.model.GetMobileDeliveryman;
import com.dorvolio.doucitydelivery.main.http.model.MobileLoginLogin;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * 登陆
 *
 */
public class LoginActivity extends MyActivity implements View.OnClickListener {

    /**
     * The two edit fields hold user name and password; login_user_text acts as the login button.
     */
    EditText login_phone_edit,login_code_edit;
    TextView login_user_text;

    /**
     * Layout is set before the base class wires views, because findViews() looks up ids in
     * activity_login.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        this.setStatusBar(-1,false);
    }

    @Override
    protected void findViews() {
        login_phone_edit = findViewById(R.id.login_phone_edit);
        login_code_edit = findViewById(R.id.login_code_edit);
        login_user_text = findViewById(R.id.login_user_text);
    }

    @Override
    protected void action() {
        // Only the login text gets a listener, so onClick handles just that one id.
        login_user_text.setOnClickListener(this);
    }

    /**
     *
     * 关于登录网络请求
     *
     **/
    void mobileLoginLogin(String userName,String password){
        // These two values go out as the POST parameters of the login call.
        Map<String,String> map = new HashMap<>();
        map.put("userName",userName);
        map.put("password",password);

        new MyService(this){

            @Override
            public void onStartRequest(String url) {
                // serviceDialog is assigned here and dismissed in both the success and the error
                // callback.
                serviceDialog = new TagDialog().Loading(LoginActivity.this,true);
            }

            @Override
            public void onSuccessRequest(String json) {
                serviceDialog.dismiss();
                HTTPResult<MobileLoginLogin> httpResult = MyApplication.getMyGson().fromJson(
                        json, new TypeToken<HTTPResult<MobileLoginLogin>>(){}.getType()
                );
                // The whole response string is saved, not just the parsed return data.
                SpUtils.putString(LoginActivity.this,"USER_LOGIN_INFO",json);
                MyApplication.mobileLoginLogin = httpResult.getReturnData();
                // The profile request starts only after login succeeds, so the profile call always
                // follows a stored login result.
                getMobileDeliveryman();
            }

            @Override
            public void onErrorRequest(Throwable t, String message) {
                // On failure the dialog closes and the user stays on this screen with the fields
                // unchanged; nothing else is shown here.
                serviceDialog.dismiss();
            }

            @Override
            public void onHeadersRequest( NetworkResponse response) {

            }
        }.getRequestService(MyService.POST,"/mobileLogin/login",map);

    }

    /**
     *
     * 获取用户信息
     *
     **/
    void getMobileDeliveryman(){

        // Sent with a null parameter map; no order or user id is passed explicitly.
        new MyService(this){

            @Override
            public void onStartRequest(String url) {
                serviceDialog = new TagDialog().Loading(LoginActivity.this,true);
            }

            @Override
            public void onSuccessRequest(String json) {
                serviceDialog.dismiss();
                HTTPResult<GetMobileDeliveryman> httpResult = MyApplication.getMyGson().fromJson(
                        json, new TypeToken<HTTPResult<GetMobileDeliveryman>>(){}.getType()
                );
                SpUtils.putString(LoginActivity.this,"USER_INFO_PERSONAL",json);
                MyApplication.mobileDeliveryman = httpResult.getReturnData();

                openActivity(LoginActivity.getContext(), HomeActivity.class,null,0);
                // Finishing after opening HomeActivity removes the login screen from the back
                // stack.
                finish();

            }

            @Override
            public void onErrorRequest(Throwable t, String message) {
                serviceDialog.dismiss();
            }

            @Override
            public void onHeadersRequest( NetworkResponse response) {

            }
        }.getRequestService(MyService.POST,"/mobileOrder/getMobileDeliveryman",null);

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.login_user_text){
            String userName = login_phone_edit.getText().toString();
            String password = login_code_edit.getText().toString();

            // Only exact empty strings are rejected; text of spaces passes and is sent as is.
            if (userName.equals("") || password.equals("")){
                MyToast.setToast("账号密码不能为空");
                return;
            }
            mobileLoginLogin(userName,password);
        }

    }
}
