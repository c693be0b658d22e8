/*
 * Launch screen that routes to the boot pages, the login screen or the home screen. action first
 * checks Management.PERMISSIONS; if any are missing it opens PermissionsActivity, and
 * onActivityResult either finishes on denial or calls action again to re-check, so routing happens
 * only once nothing is missing. openNextScreen then picks the target from the USER_START flag and
 * the saved login token and finishes this activity in every branch.
 */
package com.dorvolio.doucitydelivery.main.activity.start;

import android.content.Intent;
import android.os.Bundle;

import com.dorvolio.doucitydelivery.MyApplication;
import com.dorvolio.doucitydelivery.R;
import com.dorvolio.doucitydelivery.core.activity.MyActivity;
import com.dorvolio.doucitydelivery.core.power.Management;
import com.dorvolio.doucitydelivery.core.power.PermissionsActivity;
import com.dorvolio.doucitydelivery.core.power.PermissionsChecker;
import com.dorvolio.doucitydelivery.core.util.SpUtils;
import com.dorvolio.doucitydelivery.main.activity.home.HomeActivity;
import com.dorvolio.doucitydelivery.main.activity.login.LoginActivity;

/**
 * description：启动页面
 */

public class StartActivity extends MyActivity{
    //1.判断App是否已经启动 start
    //2.判断用户是否已经登录 login
    //3.都不是进入引导页面 BootPageActivity

    private static final int REQUEST_CODE = 0; // 请求码
    private PermissionsChecker mPermissionsChecker; // 权限检测器

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 判断app是否已经运行
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0){
            finish();
            return;
        }
        HideBar();
        setContentView(R.layout.activity_start);
    }

    @Override
    protected void action() {
        mPermissionsChecker = new PermissionsChecker(this);
        // 缺少权限时,进入权限配置页面
        if (mPermissionsChecker.lacksPermissions(Management.PERMISSIONS)) {
            startPermissionsActivity(); //动态权限检测 申请需要的权限
        }else {
            openNextScreen(); //进入初始化
        }
    }

    private void startPermissionsActivity() {
        PermissionsActivity.startActivityForResult(this, REQUEST_CODE, Management.PERMISSIONS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //权限被拒绝时退出
        if (requestCode == REQUEST_CODE && resultCode == PermissionsActivity.PERMISSIONS_DENIED) {
            finish();
        } else {
            // Any other result, including one for a different request code, re-runs the permission
            // check rather than assuming success.
            action(); //进行权限检测
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    void openNextScreen(){
        //判断是否第一次点击了启动页面
        if (SpUtils.getBoolean(this,"USER_START", false)){
            // A non-null token counts as logged in; its validity is not checked here.
            if (MyApplication.mobileLoginLogin.getToken() != null){
                //说明用户已经登录直接进入主页面
                openActivity(this, HomeActivity.class, null, 0);
            }else {
                //说明用户未登录立马进去登录页面
                openActivity(this, LoginActivity.class, null, 0);
            }
        }else {
            openActivity(this, BootPageActivity.class, null, 0);
        }
        // Finishing after every branch keeps this screen out of the back stack.
        finish();
    }

    @Override
    protected void findViews() {}
}
