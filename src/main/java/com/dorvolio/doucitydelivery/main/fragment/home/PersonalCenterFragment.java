/*
 * Shows the deliveryman's profile, totals and on/off work switch, and opens the related screens
 * from its rows. Each time action or onVisible runs, userData first renders the cached
 * MyApplication.mobileDeliveryman, and message 0 to mHandler then fetches fresh data 200 ms later
 * and renders it again. Toggling the switch sends the requested work status to the server, and the
 * reply decides the final switch position and MyApplication.isWorking. Some replies also refresh
 * the rush-order list in PendingSalesFragment. Both requests and every screen opening depend on
 * activity having been set in onCreate.
 */
package com.dorvolio.doucitydelivery.main.fragment.home;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.google.gson.reflect.TypeToken;
import com.dorvolio.doucitydelivery.MyApplication;
import com.dorvolio.doucitydelivery.R;
import com.dorvolio.doucitydelivery.core.activity.MyActivity;
import com.dorvolio.doucitydelivery.core.fragment.MyFragment;
import com.dorvolio.doucitydelivery.core.http.MyImageLoader;
import com.dorvolio.doucitydelivery.core.ui.MyToast;
import com.dorvolio.doucitydelivery.core.ui.dialog.TagDialog;
import com.dorvolio.doucitydelivery.core.util.SpUtils;
import com.dorvolio.doucitydelivery.main.activity.WebImgaeActivity;
import com.dorvolio.doucitydelivery.main.activity.home.HomeActivity;
import com.dorvolio.doucitydelivery.main.activity.user.MyCommissionActivity;
import com.dorvolio.doucitydelivery.main.activity.user.MyEvaluationActivity;
import com.dorvolio.doucitydelivery.main.activity.user.NotificationCenterActivity;
import com.dorvolio.doucitydelivery.main.activity.user.UserSetActivity;
import com.dorvolio.doucitydelivery.main.http.HTTPResult;
import com.dorvolio.doucitydelivery.main.http.MyService;
import com.dorvolio.doucitydelivery.main.http.model.GetMobileDeliveryman;

import java.util.HashMap;
import java.util.Map;

public class PersonalCenterFragment extends MyFragment implements View.OnClickListener {

    TextView home_top_text;
    LinearLayout notification_center_linear;
    LinearLayout my_evaluation_linear;
    TextView my_commission_text;
    LinearLayout help_center_linear;
    LinearLayout user_set_linear;
    Switch user_state_switch;

    TextView total_commission_text;
    TextView total_order_nums_text;

    TextView user_name_text;
    ImageView user_head_image;


    /**
     * Message 0 is the only case handled: it schedules getMobileDeliveryman on this handler after
     * 200 ms. action and onVisible both send it, so each showing starts its own fetch, and two
     * showings within 200 ms start two.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getMobileDeliveryman();
                        }
                    }, 200L);
                    break;
            }
        }
    };

    public static PersonalCenterFragment newInstance(Bundle bundle) {
        PersonalCenterFragment fragment = new PersonalCenterFragment();
        Bundle args = new Bundle();
        args.putBundle("BUNDLE", bundle);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // activity, used by every request and screen opening below, is assigned only when
        // arguments exist; newInstance always supplies them.
        if (getArguments() != null) {
            activity = (MyActivity) getActivity();
        }
    }

    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.fragment_personal_center;
    }

    @Override
    protected void findViews() {
        home_top_text = view.findViewById(R.id.home_top_text);
        notification_center_linear = view.findViewById(R.id.notification_center_linear);
        my_evaluation_linear = view.findViewById(R.id.my_evaluation_linear);
        my_commission_text = view.findViewById(R.id.my_commission_text);
        help_center_linear = view.findViewById(R.id.help_center_linear);
        user_set_linear = view.findViewById(R.id.user_set_linear);
        user_state_switch = view.findViewById(R.id.user_state_switch);
        total_commission_text = view.findViewById(R.id.total_commission_text);
        total_order_nums_text = view.findViewById(R.id.total_order_nums_text);
        user_name_text = view.findViewById(R.id.user_name_text);
        user_head_image = view.findViewById(R.id.user_head_image);
    }

    @Override
    protected void action() {
        home_top_text.setText("个人中心");
        notification_center_linear.setOnClickListener(this);
        my_evaluation_linear.setOnClickListener(this);
        my_commission_text.setOnClickListener(this);
        help_center_linear.setOnClickListener(this);
        user_set_linear.setOnClickListener(this);
        user_state_switch.setOnClickListener(this);
        // Shown as off until userData applies a stored work status of 0 or 1.
        user_state_switch.setChecked(false);
        // Queues the delayed server fetch, then renders the cached data at once; the fetch renders
        // again when it succeeds.
        Message message = new Message();
        message.what = 0;
        mHandler.sendMessage(message);
        userData();
    }

    @Override
    protected void onInvisible() {

    }

    @Override
    protected void onVisible() {
        Message message = new Message();
        message.what = 0;
        mHandler.sendMessage(message);
        userData();
    }

    void userData() {
        // Nothing is drawn until the cached record has personal information, so such a record
        // leaves earlier values on screen; MyApplication.mobileDeliveryman itself must already be
        // non-null, as it is read without a check.
        if (MyApplication.mobileDeliveryman.getPersonalInformation() == null) {
            return;
        }
        total_commission_text.setText("" + MyApplication.mobileDeliveryman.getTotalCommission());
        total_order_nums_text.setText("" + MyApplication.mobileDeliveryman.getTotalOrderNums());
        user_name_text.setText(MyApplication.mobileDeliveryman.getPersonalInformation().getUserName());
        // The avatar is loaded only when present, with R.mipmap.user_head_icon passed as the
        // fallback; without one the image view keeps what it had.
        if (MyApplication.mobileDeliveryman.getPersonalInformation().getAvatar() != null) {
            MyImageLoader.ImageLoaderShow(MyApplication.mobileDeliveryman.getPersonalInformation().getAvatar(), user_head_image, -2, R.mipmap.user_head_icon);
        }
        // Work status 1 means working and 0 means off. Any other value leaves both the switch and
        // MyApplication.isWorking unchanged.
        if (MyApplication.mobileDeliveryman.getPersonalInformation().getWorkStatus() == 1) {
            MyApplication.isWorking = true;
            user_state_switch.setChecked(true);
        } else if (MyApplication.mobileDeliveryman.getPersonalInformation().getWorkStatus() == 0) {
            MyApplication.isWorking = false;
            user_state_switch.setChecked(false);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.notification_center_linear:
                activity.openActivity(activity, NotificationCenterActivity.class, null, 0);
                break;
            case R.id.my_evaluation_linear:
                activity.openActivity(activity, MyEvaluationActivity.class, null, 0);
                break;
            case R.id.my_commission_text:
                activity.openActivity(activity, MyCommissionActivity.class, null, 0);
                break;
            case R.id.help_center_linear:
                // The help row opens the web page screen with a fixed address passed under the URL
                // key.
                Bundle bundle = new Bundle();
                bundle.putString("URL", "http://www.baidu.com");
                activity.openActivity(activity, WebImgaeActivity.class, bundle, 0);
                break;
            case R.id.user_set_linear:
                activity.openActivity(activity, UserSetActivity.class, null, 0);
                break;
            // The click has already toggled the switch, so isChecked() is the requested new state.
            // When changes are not allowed, the switch goes back to its previous state.
            case R.id.user_state_switch:
                if (MyApplication.mobileDeliveryman.isBusinessAndStaStatus()) {
                    updateMobileDeliveryman(user_state_switch.isChecked());
                } else {
                    user_state_switch.setChecked(!user_state_switch.isChecked());
                    MyToast.setToast("暂不能修改工作状态");
                }
                break;
        }
    }


    // 配送员
    void getMobileDeliveryman() {
        // Posts with no parameters. The error and header callbacks do nothing, so a failed fetch
        // leaves the cached data and the screen as they were.
        new MyService(activity) {
            @Override
            public void onStartRequest(String url) {
            }

            @Override
            public void onSuccessRequest(final String json) {
                // The raw JSON is also saved under USER_INFO_PERSONAL. The shared
                // MyApplication.mobileDeliveryman is replaced, and later reads anywhere in the
                // app see the new data.
                HTTPResult<GetMobileDeliveryman> result = MyApplication.getMyGson().fromJson(json, new TypeToken<HTTPResult<GetMobileDeliveryman>>() {
                }.getType());
                SpUtils.putString(PersonalCenterFragment.this.activity, "USER_INFO_PERSONAL", json);
                MyApplication.mobileDeliveryman = result.getReturnData();
                userData();
            }

            @Override
            public void onErrorRequest(Throwable ex, String message) {

            }

            @Override
            public void onHeadersRequest(NetworkResponse response) {

            }
        }.getRequestService(MyService.POST, "/mobileOrder/getMobileDeliveryman", null);
    }

    // 更改用户工作状态
    void updateMobileDeliveryman(final boolean isChecked) {
        // workStatus uses the same 1 for working and 0 for off that userData reads back;
        // deviceType is always sent as 0.
        Map<String, String> param = new HashMap<>();
        if (isChecked) {
            param.put("workStatus", "1");
        } else {
            param.put("workStatus", "0");
        }
        param.put("deviceType", "0");
        new MyService(activity) {
            @Override
            public void onStartRequest(String url) {
                // serviceDialog is created here and dismissed in both the success and error
                // callbacks, so those handlers assume this start callback ran first.
                serviceDialog = new TagDialog().Loading(PersonalCenterFragment.this.activity, true);
            }

            @Override
            public void onSuccessRequest(final String json) {
                serviceDialog.dismiss();
                HTTPResult<Integer> result = MyApplication.getMyGson().fromJson(json, new TypeToken<HTTPResult<Integer>>() {
                }.getType());
                // The reply code decides the outcome: 0 and 2 accept the requested state, 1 forces
                // the switch off, 3 forces it on, and any other code leaves the switch where the
                // user's tap put it.
                switch (result.getReturnData()) {
                    case 0:
                        MyApplication.isWorking = isChecked;
                        user_state_switch.setChecked(isChecked);
                        // Reloads the rush-order page in the other home fragment, so it assumes
                        // that fragment and its rushOrdersFragment already exist.
                        HomeActivity.getPendingSalesFragment().rushOrdersFragment.manualRefresh();
                        break;
                    case 1:
                        // A rejection leaves MyApplication.isWorking as it was and only moves the
                        // switch. For example, tapping to start work sends workStatus 1, and a
                        // reply of 1 turns the switch back off with isWorking unchanged.
                        user_state_switch.setChecked(false);
                        MyToast.setToast("开工失败");
                        break;
                    case 2:
                        MyApplication.isWorking = isChecked;
                        user_state_switch.setChecked(isChecked);
                        HomeActivity.getPendingSalesFragment().rushOrdersFragment.manualRefresh();
                        break;
                    case 3:
                        user_state_switch.setChecked(true);
                        MyToast.setToast("收工失败");
                        break;
                }
            }

            @Override
            public void onErrorRequest(Throwable ex, String message) {
                serviceDialog.dismiss();
                // Undoes the toggle the user made, because the server state is unknown.
                // MyApplication.isWorking is left unchanged.
                user_state_switch.setChecked(!isChecked);
                MyToast.setToast(300L, "网络异常");
            }

            @Override
            public void onHeadersRequest(NetworkResponse response) {

            }
        }.getRequestService(MyService.POST, "/mobileOrder/updateMobileDeliveryman", param);
    }
}
