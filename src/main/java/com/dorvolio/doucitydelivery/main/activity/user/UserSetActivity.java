/*
 * Shows the settings screen: the app version, a row that opens MyPositionActivity for the current
 * position, and a logout that runs after confirmation. findViews binds the title bar, the position
 * row, the logout text and the version text. action makes this activity the click listener of the
 * back arrow, the position row and the logout text. Logging out resets the in-memory login and
 * courier profile held in static fields on MyApplication, clears both stored copies through
 * SpUtils, and finishes the activities tracked by ActivityCollectorUtil.
 */
package com.dorvolio.doucitydelivery.main.activity.user;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvolio.doucitydelivery.MyApplication;
import com.dorvolio.doucitydelivery.R;
import com.dorvolio.doucitydelivery.core.ActivityCollectorUtil;
import com.dorvolio.doucitydelivery.core.activity.MyActivity;
import com.dorvolio.doucitydelivery.core.ui.MyToast;
import com.dorvolio.doucitydelivery.core.ui.dialog.TagDialog;
import com.dorvolio.doucitydelivery.core.util.MyOnClickListener;
import com.dorvolio.doucitydelivery.core.util.SpUtils;
import com.dorvolio.doucitydelivery.main.http.model.GetMobileDeliveryman;
import com.dorvolio.doucitydelivery.main.http.model.MobileLoginLogin;
import com.dorvolio.doucitydelivery.map.activity.MyPositionActivity;

/*
    设置
 */
public class UserSetActivity extends MyActivity implements View.OnClickListener {
    ImageView top_back_image;
    TextView top_title_text;
    LinearLayout my_position_linear;
    TextView logout_text, version_number_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_set);
        setStatusBar(-1, false);
    }

    @Override
    protected void findViews() {
        top_back_image = findViewById(R.id.top_back_image);
        top_title_text = findViewById(R.id.top_title_text);
        my_position_linear = findViewById(R.id.my_position_linear);
        logout_text = findViewById(R.id.logout_text);
        version_number_text = findViewById(R.id.version_number_text);
    }

    @Override
    protected void action() {
        top_back_image.setOnClickListener(this);
        top_title_text.setText("设置");
        logout_text.setOnClickListener(this);
        my_position_linear.setOnClickListener(this);

        // Shows the version name held on MyApplication with a lowercase v in front.
        version_number_text.setText("v" + MyApplication.appVersionName);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
//            返回
            case R.id.top_back_image:
                finish();
                break;
//            当前位置
            case R.id.my_position_linear:
                openActivity(this, MyPositionActivity.class, null, 0);
                break;
//            退出登录
            case R.id.logout_text:
                // The dialog's listener receives a confirmed flag. Only true logs out; otherwise
                // the dialog is just dismissed and no data is touched.
                new TagDialog().TipsMessage(this, "是否退出当前账号？", "退出登录", "不", "退出登录")
                        .setOnClickListener(new MyOnClickListener() {
                            @Override
                            public void onClick(boolean confirmed, AlertDialog dialog) {
                                if (confirmed) {
                                    MyApplication.mobileLoginLogin = null;
                                    // The static login object is replaced with a new empty
                                    // MobileLoginLogin rather than left null. Code that reads
                                    // MyApplication.mobileLoginLogin after logout therefore gets
                                    // an empty object, not null.
                                    MyApplication.mobileLoginLogin = new MobileLoginLogin();
                                    // 清除登录数据
                                    SpUtils.clearAppoint(UserSetActivity.this, "USER_LOGIN_INFO");

                                    MyApplication.mobileDeliveryman = null;
                                    // The courier profile is handled the same way: a fresh
                                    // GetMobileDeliveryman replaces it, and its stored copy under
                                    // the USER_INFO_PERSONAL key is cleared next.
                                    MyApplication.mobileDeliveryman = new GetMobileDeliveryman();
                                    // 清除个人信息
                                    SpUtils.clearAppoint(UserSetActivity.this, "USER_INFO_PERSONAL");

                                    MyToast.setToast("退出成功");
                                    // Runs last, after the in-memory and the stored account data
                                    // are both cleared, so the tracked activities, this one
                                    // included, close only once the account data is gone.
                                    ActivityCollectorUtil.getInstance().finishAllActivity();
                                } else {
                                    dialog.dismiss();
                                }
                            }
                        });
                break;
        }
    }


}
