/*
 * Runs the delivery app's home screen. It hosts four tab fragments in a pager that cannot be
 * swiped, and the bottom-bar frames switch between them. It also keeps continuous location fixes
 * flowing into static fields on MyApplication. Once the tabs are built, it posts a delayed startup
 * job that checks for an app update, starts track upload and reports the push registration ID. The
 * pager and the first two fragments are held in static fields, so other classes can reach them
 * through the static methods, but only after action() has assigned them. Results for camera and
 * detail screens arrive here and are passed on to the pending-sales fragment.
 */
package com.dorvolio.doucitydelivery.main.activity.home;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.track.AMapTrackClient;
import com.amap.api.track.OnTrackLifecycleListener;
import com.amap.api.track.TrackParam;
import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.gson.reflect.TypeToken;
import com.dorvolio.doucitydelivery.MyApplication;
import com.dorvolio.doucitydelivery.R;
import com.dorvolio.doucitydelivery.core.activity.MyActivity;
import com.dorvolio.doucitydelivery.core.fragment.MyFragment;
import com.dorvolio.doucitydelivery.core.ui.DetailsAdapter;
import com.dorvolio.doucitydelivery.core.ui.MyToast;
import com.dorvolio.doucitydelivery.core.ui.MyViewPager;
import com.dorvolio.doucitydelivery.core.ui.dialog.TagDialog;
import com.dorvolio.doucitydelivery.core.ui.dialog.UpDataDialog;
import com.dorvolio.doucitydelivery.core.util.MultiMedia;
import com.dorvolio.doucitydelivery.core.util.MyOnClickListener;
import com.dorvolio.doucitydelivery.main.fragment.home.CompletedFragment;
import com.dorvolio.doucitydelivery.main.fragment.home.DistributionStatisticsFragment;
import com.dorvolio.doucitydelivery.main.fragment.home.PendingSalesFragment;
import com.dorvolio.doucitydelivery.main.fragment.home.PersonalCenterFragment;
import com.dorvolio.doucitydelivery.main.http.HTTPResult;
import com.dorvolio.doucitydelivery.main.http.MyService;
import com.dorvolio.doucitydelivery.main.http.model.getUpdateInfo;
import com.dorvolio.doucitydelivery.map.activity.DistributionDetailsActivity;
import com.dorvolio.doucitydelivery.map.listener.SimpleOnTrackLifecycleListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * One View.OnClickListener (this class) serves all four bottom frames; onClick maps the clicked
 * view id to a pager index.
 */
public class HomeActivity extends MyActivity implements View.OnClickListener{

    /**
     *  底部导航栏
     */
    FrameLayout pending_sales_frame, completed_frame, distribution_statistics_frame, user_center_frame;
    ImageView pending_sales_image, completed_image, distribution_statistics_image, user_center_image;
    TextView pending_sales_text, completed_text, distribution_statistics_text, user_center_text;
    /**
     * Static so that the static setViewPagerOne() can switch tabs without an activity reference;
     * it is assigned in findViews().
     */
    private static MyViewPager home_view_pager;
    /**
     * 定位
     */
    //声明AMapLocationClient类对象
    AMapLocationClient locationClient = null;
    //声明AMapLocationClientOption对象
    AMapLocationClientOption locationOption = null;

    /**
     * Both fragment references stay null until action() builds the tab list, so the getters below
     * return null before then.
     */
    private static PendingSalesFragment pendingSalesFragment;
    private static CompletedFragment completedFragment;

    AMapTrackClient aMapTrackClient;

    /**
     * Jumps to the first tab without animation, then asks the pending-sales fragment to reset its
     * own pager. It relies on action() having already set pendingSalesFragment whenever the pager
     * is non-null.
     */
    public static void setViewPagerOne() {
        if (home_view_pager != null) {
            home_view_pager.setCurrentItem(0, false);
            pendingSalesFragment.setViewPagerOne();
        }
    }
    public static PendingSalesFragment getPendingSalesFragment() {
        return pendingSalesFragment;
    }
    public static CompletedFragment getCompletedFragment() {
        return completedFragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // 白色状态栏
        setStatusBar(-1, false);
        // Initialisation must come first, because startLocation() dereferences locationClient and
        // locationOption, which initLocation() creates.
        initLocation();
        startLocation();
    }

    @Override
    protected void findViews() {
        home_view_pager = findViewById(R.id.home_view_pager);
        pending_sales_frame = findViewById(R.id.pending_sales_frame);
        completed_frame = findViewById(R.id.completed_frame);
        distribution_statistics_frame = findViewById(R.id.distribution_statistics_frame);
        user_center_frame = findViewById(R.id.user_center_frame);
        pending_sales_image = findViewById(R.id.pending_sales_image);
        completed_image = findViewById(R.id.completed_image);
        distribution_statistics_image = findViewById(R.id.distribution_statistics_image);
        user_center_image = findViewById(R.id.user_center_image);
        pending_sales_text = findViewById(R.id.pending_sales_text);
        completed_text = findViewById(R.id.completed_text);
        distribution_statistics_text = findViewById(R.id.distribution_statistics_text);
        user_center_text = findViewById(R.id.user_center_text);
    }

    @Override
    protected void action() {
        /**
         * 底部按钮监听
         */
        pending_sales_frame.setOnClickListener(this);
        completed_frame.setOnClickListener(this);
        distribution_statistics_frame.setOnClickListener(this);
        user_center_frame.setOnClickListener(this);

        // The order of this list fixes the tab indices: 0 is pending sales, 1 completed, 2
        // statistics and 3 personal centre. Both onClick and onPageSelected depend on these
        // indices.
        ArrayList<MyFragment> list = new ArrayList<MyFragment>();
        pendingSalesFragment = PendingSalesFragment.newInstance(null);
        list.add(pendingSalesFragment);
        completedFragment = CompletedFragment.newInstance(null);
        list.add(completedFragment);
        list.add(DistributionStatisticsFragment.newInstance(null));
        list.add(PersonalCenterFragment.newInstance(null));

        // An empty titles array is passed because the bottom bar, not page titles, labels the
        // tabs.
        DetailsAdapter detailsAdapter = new DetailsAdapter(getSupportFragmentManager(), list, new CharSequence[0]);
        home_view_pager.setAdapter(detailsAdapter);
        /**
         * 设置预加载
         */
        home_view_pager.setOffscreenPageLimit(list.size());
        // 禁止滑动切换页面
        home_view_pager.setScrollEnabled(false);

        home_view_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Every tab is first reset to grey, then only the selected one is recoloured
                // green. Skipping the reset would leave the previous tab highlighted too.
                closeTab();
                switch (position) {
                    case 0:
                        pending_sales_image.setImageResource(R.mipmap.icon_daiwancheng_y);
                        pending_sales_text.setTextColor(ContextCompat.getColor(HomeActivity.this, R.color.color_20BF71));
                        break;
                    case 1:
                        completed_image.setImageResource(R.mipmap.icon_yiwancheng_y);
                        completed_text.setTextColor(ContextCompat.getColor(HomeActivity.this, R.color.color_20BF71));
                        break;
                    case 2:
                        distribution_statistics_image.setImageResource(R.mipmap.icon_peisongtongji_y);
                        distribution_statistics_text.setTextColor(ContextCompat.getColor(HomeActivity.this, R.color.color_20BF71));
                        break;
                    case 3:
                        user_center_image.setImageResource(R.mipmap.icon_gerenzhongxin_y);
                        user_center_text.setTextColor(ContextCompat.getColor(HomeActivity.this, R.color.color_20BF71));
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Message what=0 triggers the 400 ms delayed startup job in mHandler (update check, track
        // service, registration ID).
        Message message = new Message();
        message.what = 0;
        mHandler.sendMessage(message);

        MultiMedia.requestPermission(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sends the whole task to the background instead of finishing the activity, so the
        // location client and pending handler work keep running.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            moveTaskToBack(true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 关闭所有Tab选项
     */
    void closeTab() {
        // The grey icons and grey text colour are the unselected look; onPageSelected applies the
        // green selected look afterwards.
        pending_sales_image.setImageResource(R.mipmap.icon_daiwancheng_w);
        completed_image.setImageResource(R.mipmap.icon_yiwancheng_w);
        distribution_statistics_image.setImageResource(R.mipmap.icon_peisongtongji_wu);
        user_center_image.setImageResource(R.mipmap.icon_gerenzhongxin_w);
        pending_sales_text.setTextColor(ContextCompat.getColor(HomeActivity.this, R.color.color_565656));
        completed_text.setTextColor(ContextCompat.getColor(HomeActivity.this, R.color.color_565656));
        distribution_statistics_text.setTextColor(ContextCompat.getColor(HomeActivity.this, R.color.color_565656));
        user_center_text.setTextColor(ContextCompat.getColor(HomeActivity.this, R.color.color_565656));
    }

    /**
     * setCurrentItem with smoothScroll false changes pages instantly. Tapping the tab that is
     * already current selects no new page, so onPageSelected does not run and the icons stay as
     * they are.
     */
    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pending_sales_frame:
                home_view_pager.setCurrentItem(0, false);
                break;
            case R.id.completed_frame:
                home_view_pager.setCurrentItem(1, false);
                break;
            case R.id.distribution_statistics_frame:
                home_view_pager.setCurrentItem(2, false);
                break;
            case R.id.user_center_frame:
                home_view_pager.setCurrentItem(3, false);
                break;
        }
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only when RESULT_OK. A cancelled camera or detail screen never
        // reaches the fragment.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case MultiMedia.CAMERA_REQUEST_CODE: {
                    pendingSalesFragment.onActivityResult(requestCode, resultCode, data);
                    break;
                }
                // Request code 1302 is forwarded to the pending-sales fragment in the same way as
                // the other two codes.
                case 1302: {
                    pendingSalesFragment.onActivityResult(requestCode, resultCode, data);
                    break;
                }
                case DistributionDetailsActivity.REQUEST_CODE: {
                    pendingSalesFragment.onActivityResult(requestCode, resultCode, data);
                    break;
                }
            }
        }
        // This check sits outside the RESULT_OK block, so returning from location settings always
        // re-requests permissions, whatever result code came back.
        if (requestCode == MultiMedia.REQUEST_CODE_LOCATION_SETTINGS) {
            MultiMedia.requestPermission(this);
        }
    }

    /**
     * Posts to the update endpoint with no parameters. The reply is parsed as
     * HTTPResult<getUpdateInfo>.
     */
    void getUpdateInfo() {
        MyService myService = new MyService(this) {
            @Override
            public void onStartRequest(String startRequestURL) {

            }

            @Override
            public void onSuccessRequest(String json) {
                final HTTPResult<getUpdateInfo> updateInfo = MyApplication.getMyGson().fromJson(json, new TypeToken<HTTPResult<getUpdateInfo>>() {}.getType());
                // The check is a plain string comparison, not an ordering. Local "1.0.2" against
                // server "1.0.2" shows nothing, but any different string, such as "1.0.3" or
                // "1.0.1", shows the update prompt.
                if(!MyApplication.appVersionName.equals(updateInfo.getReturnData().getAndroidVision())) {
                    new TagDialog().TipsMessage(HomeActivity.this, "有新版本发布，是否更新", "更新信息", "暂不", "更新").setOnClickListener(new MyOnClickListener() {
                        @Override
                        public void onClick(boolean confirmed, AlertDialog alertDialog) {
                            if(confirmed) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){ //8.0新特性
                                    // On Android 8.0 and later, if this app may not install
                                    // packages, the system's unknown-sources screen is opened with
                                    // request code 1001. The download below starts straight away,
                                    // without waiting for that screen to return, and
                                    // onActivityResult has no case for 1001.
                                    boolean canInstall = getPackageManager().canRequestPackageInstalls();
                                    if (!canInstall) {
                                        Uri packageURI = Uri.parse("package:" + getPackageName());
                                        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                                        startActivityForResult(intent, 1001);
                                    }
                                }
                                // 清除缓存
                                RequestQueue requestQueue = Volley.newRequestQueue(HomeActivity.this);
                                Cache cache = requestQueue.getCache();
                                cache.clear();
                                requestQueue.stop();

                                // Starts the APK download and install flow with the server's URL
                                // and version string.
                                new UpDataDialog().UpApk(MyActivity.getContext(), updateInfo.getReturnData().getAndroidUrl(), updateInfo.getReturnData().getAndroidVision());
                            }else {
                                // Declining dismisses the dialog only when the update is optional.
                                // For a forced update this code does not dismiss it and shows a
                                // toast instead.
                                if (!updateInfo.getReturnData().isAndroidForcedUpdate()) {
                                    alertDialog.dismiss();
                                }else {
                                    MyToast.setToast("重要升级请更新");
                                }
                            }
                        }
                    });
                }
            }
            @Override
            public void onErrorRequest(Throwable throwable, String message) {

            }

            @Override
            public void onHeadersRequest(NetworkResponse response) {

            }
        };
        // POST with null parameters; all other callbacks are empty, so a failed check shows
        // nothing.
        myService.getRequestService(MyService.POST, "/mobileOrder/getUpdateInfo", null);
    }

    /**
     * The client is built on the application context, and the listener is attached before any
     * start call, so the first fix reaches locationListener.
     */
    private void initLocation() {
        //初始化client
        locationClient = new AMapLocationClient(this.getApplicationContext());
        locationOption = getDefaultOption();
        //设置定位参数
        locationClient.setLocationOption(locationOption);
        // 设置定位监听
        locationClient.setLocationListener(locationListener);
    }

    /**
     * 默认的定位参数
     */
    private AMapLocationClientOption getDefaultOption(){
        // These defaults are a 4 s interval, a 30 s network timeout, continuous fixes, address
        // lookup and cached locations on, and sensors off. resetOption() overrides several of them
        // before the first start.
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//设置定位模式为高精度模式
        mOption.setGpsFirst(true);//设置gps优先
        mOption.setHttpTimeOut(30000);//设置网络请求超时时间
        mOption.setInterval(4000);//设置定位间隔
        mOption.setNeedAddress(true);//设置返回逆地理地址信息
        mOption.setOnceLocation(false);//设置持续定位

        mOption.setOnceLocationLatest(false);//设置不等待wifi刷新

        // setLocationProtocol is static and therefore applies to every AMapLocationClient, not
        // just this option object.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTPS);//设置网络请求的协议为HTTPS

        mOption.setSensorEnable(false);//设置不使用传感器
        mOption.setWifiScan(true); //设置开启wifi扫描

        mOption.setLocationCacheEnable(true); //设置使用缓存定位
        mOption.setGeoLanguage(AMapLocationClientOption.GeoLanguage.DEFAULT);//设置逆地理信息的语言为默认语言
        return mOption;
    }

    //重新设置定位参数
    private void resetOption() {
        // 设置是否需要显示地址信息
        locationOption.setNeedAddress(true);
        // 设置是否优先返回GPS定位结果
        locationOption.setGpsFirst(true);
        // 设置是否开启缓存
        locationOption.setLocationCacheEnable(false);

        // 设置是否单次定位
        locationOption.setOnceLocation(false);

        //设置是否等待设备wifi刷新（true 会变为单次定位）
        locationOption.setOnceLocationLatest(false);

        // 设置是否使用传感器
        locationOption.setSensorEnable(true);

        // onCreate runs startLocation() right after initLocation(), so these reset values are the
        // ones in effect. The interval becomes 1 s instead of 4 s, the cache is off instead of on,
        // and sensors are on instead of off. Each setter is wrapped in try/catch, so a Throwable
        // there is only printed and option setup continues.
        try {
            // 设置发送定位请求的时间间隔
            locationOption.setInterval(1000);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            // 设置网络请求超时时间
            locationOption.setHttpTimeOut(30000);
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    // 声明定位回调监听器
    AMapLocationListener locationListener = new AMapLocationListener() {
        // Coordinates are stored only when the error code is 0. A null or failed fix leaves the
        // last good longitude and latitude in MyApplication unchanged.
        @Override public void onLocationChanged(AMapLocation location) {
            if (location != null) {
                if (location.getErrorCode() == 0) {
                    MyApplication.longitude = location.getLongitude();
                    MyApplication.latitude = location.getLatitude();
                }
            }
        }
    };

    /**
     * Reapplies the reset option to the client before starting; it requires initLocation() to have
     * run.
     */
    private void startLocation(){
        //重新设置定位参数
        resetOption();
        // 设置定位参数
        locationClient.setLocationOption(locationOption);
        // 启动定位
        locationClient.startLocation();
    }

    /**
     * 停止定位
     *
     */
    private void stopLocation(){
        // 停止定位
        locationClient.stopLocation();
    }

    /**
     * 销毁定位
     *
     */
    private void destroyLocation(){
        // The null check makes repeated calls harmless. Clearing both fields means any later start
        // or stop call would dereference null.
        if (null != locationClient) {
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
    }

    /**
     * The Handler is created during construction, on the thread that builds the activity, and uses
     * that thread's looper. Case 0 posts the startup job after 400 ms; case 1 posts an empty job.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                //检查更新、启动轨迹服务、上报推送ID
                case 0: {
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getUpdateInfo();
                            falconTrajectory();
                            // The push registration ID is reported only when a login token exists;
                            // mobileLoginLogin itself must already be non-null.
                            if (MyApplication.mobileLoginLogin.getToken() != null) {
                                getRegistrationID();
                            }
                        }
                    }, 400);
                    break;
                }
                case 1: {
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                        }
                    }, 400);
                    break;
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 销毁定位客户端
        destroyLocation();
        // Removing every callback and message keeps the delayed startup job from running against a
        // destroyed activity.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Only status codes 2005, 2006 and 2007 lead to startGather, which is passed this same
     * listener. Any other start status leaves gathering off, and the gather callback ignores its
     * result.
     */
    private OnTrackLifecycleListener onTrackListener = new SimpleOnTrackLifecycleListener() {
        @Override
        public void onStartTrackCallback(int status, String msg) {
            if (status == 2005
                    || status == 2006
                    || status == 2007) {
                // 服务启动成功，继续开启收集和上传
                aMapTrackClient.startGather(this);
            }
        }
        @Override
        public void onStartGatherCallback(int status, String msg) {
        }
    };

    /**
     * 猎鹰轨迹服务：根据配送员信息启动轨迹上报
     */
    void falconTrajectory() {
        // Track upload starts only when the profile has both a service id and a terminal id. They
        // are parsed with Long.parseLong, so a non-numeric value throws NumberFormatException.
        if (MyApplication.mobileDeliveryman.getPersonalInformation() != null) {
            if (MyApplication.mobileDeliveryman.getPersonalInformation().getSid() != null && MyApplication.mobileDeliveryman.getPersonalInformation().getTid() != null) {
                long serviceId = Long.parseLong(MyApplication.mobileDeliveryman.getPersonalInformation().getSid());
                long terminalId = Long.parseLong(MyApplication.mobileDeliveryman.getPersonalInformation().getTid());
                // Each call builds a new AMapTrackClient and replaces the field. Its interval
                // values come from the profile's upload time and timeout, with a cache size of 20
                // and location mode 1.
                aMapTrackClient = new AMapTrackClient(getApplicationContext());
                aMapTrackClient.setInterval(MyApplication.mobileDeliveryman.getPersonalInformation().getUploadTime(), MyApplication.mobileDeliveryman.getPersonalInformation().getTimeOut());
                aMapTrackClient.setCacheSize(20);
                aMapTrackClient.setLocationMode(1);
                TrackParam trackParam = new TrackParam(serviceId, terminalId);
                // Without a track id the service gathers the terminal's points outside any track.
                if (MyApplication.mobileDeliveryman.getPersonalInformation().getTrid() != null)
                    trackParam.setTrackId(Long.parseLong(MyApplication.mobileDeliveryman.getPersonalInformation().getTrid()));
                aMapTrackClient.startTrack(trackParam, onTrackListener);
            }
        }
    }

    /**
     * Sends MyApplication.registrationId as "registrationID" in a POST; every callback is empty,
     * so the outcome is not checked.
     */
    void getRegistrationID() {
        Map<String, String> param = new HashMap<>();
        param.put("registrationID", MyApplication.registrationId);
        MyService myService = new MyService(this) {
            @Override
            public void onStartRequest(String startRequestURL) {

            }

            @Override
            public void onSuccessRequest(String json) {

            }
            @Override
            public void onErrorRequest(Throwable throwable, String message) {

            }

            @Override
            public void onHeadersRequest(NetworkResponse response) {

            }
        };
        myService.getRequestService(MyService.POST, "/mobileOrder/getRegistrationID", param);
    }
}
