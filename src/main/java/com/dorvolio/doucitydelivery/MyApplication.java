/*
 * Sets up process-wide services at app start and exposes the results through static fields that
 * any code can read. onCreate stores the application context, sets the VM policy, starts the
 * statistics and push SDKs, starts the X5 web core preload and the image loader, then reads the
 * version name and status bar height. Last it restores the saved login and profile records from
 * shared preferences, so the static user objects are filled in again after a restart.
 */
package com.dorvolio.doucitydelivery;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.StrictMode;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorvolio.doucitydelivery.core.http.GsonBinder;
import com.dorvolio.doucitydelivery.core.http.MyImageLoader;
import com.dorvolio.doucitydelivery.core.util.SpUtils;
import com.dorvolio.doucitydelivery.core.util.VersionUtil;
import com.dorvolio.doucitydelivery.core.web.X5CorePreLoadService;
import com.dorvolio.doucitydelivery.main.http.HTTPResult;
import com.dorvolio.doucitydelivery.main.http.model.GetMobileDeliveryman;
import com.dorvolio.doucitydelivery.main.http.model.MobileLoginLogin;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatService;

public class MyApplication extends Application {
    /**
     * 定位经度
     */
    public static double longitude;
    /**
     * 定位纬度
     */
    public static double latitude;
    /**
     * 是否登录 、 用户全局变量
     */
    public static MobileLoginLogin mobileLoginLogin = new MobileLoginLogin();
    /**
     * 是否登录 、 用户个人信息
     */
    public static GetMobileDeliveryman mobileDeliveryman = new GetMobileDeliveryman();
    /**
     * Starts false on every process start; nothing in this class changes it.
     */
    public static boolean isWorking = false;
    /**
     * 极光推送键值
     */
    public static String registrationId;
    /**
     * 当前应用版本号
     */
    public static String appVersionName;
    /**
     * 系统状态栏高度
     */
    public static int status_bar_height;
    /**
     * Assigned in onCreate, so getContext returns null until the application has been created.
     */
    private static Context context;

    public static Context getContext() {
        return context;
    }

    public static Gson getMyGson() {
        return GsonBinder.gson;
    }
    @Override public void onCreate() {
        super.onCreate();
        context = this;


        // 使用空的VM策略
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
        // 以下设置是为了测试模式
        StatConfig.setDebugEnable(true);
        // 基础统计API
        StatService.registerActivityLifecycleCallbacks(this);
        // 以下设置是为了显示调试信息
        JPushInterface.setDebugMode(true);
        // 以下设置是为了初始化极光推送SDK
        JPushInterface.init(this);
        registrationId = JPushInterface.getRegistrationID(this);
        // X5预加载SDK
        preInitX5Core();
        //初始化图片加载器
        MyImageLoader.initImageLoader(MyApplication.this);
        appVersionName = VersionUtil.getVerName(context);

        // 系统状态栏高度
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the resource is absent, leaving status_bar_height at its
        // default of 0.
        if (resourceId > 0) {
            status_bar_height = getResources().getDimensionPixelSize(resourceId);
        }

        /**
         * 是否登录 、 用户全局变量
         * USER_LOGIN_INFO 登录相关
         */
        String userLoginInfo = SpUtils.getString(this, "USER_LOGIN_INFO", null);
        // Both null (key missing) and an empty string mean no saved session, so the default empty
        // MobileLoginLogin stays in place.
        if (userLoginInfo != null && !userLoginInfo.equals("")) {
            // The stored text is a whole HTTPResult envelope, so it is parsed with its full
            // generic type and only the returnData inside is kept.
            mobileLoginLogin = MyApplication.getMyGson()
                    .<HTTPResult<MobileLoginLogin>>fromJson(userLoginInfo, new TypeToken<HTTPResult<MobileLoginLogin>>() {
                    }.getType()).getReturnData();
        }
        /**
         *
         * 是否登录 、 用户全局变量
         * USER_INFO_PERSONAL 个人信息
         */
        String userInfoPersonal = SpUtils.getString(this, "USER_INFO_PERSONAL", null);
        if (userInfoPersonal != null && !userInfoPersonal.equals("")) {
            // Same envelope parsing as the login record; a missing or empty value keeps the
            // default GetMobileDeliveryman.
            mobileDeliveryman = MyApplication.getMyGson()
                    .<HTTPResult<GetMobileDeliveryman>>fromJson(userInfoPersonal, new TypeToken<HTTPResult<GetMobileDeliveryman>>() {
                    }.getType()).getReturnData();
        }
    }
    /**
     * 预加载X5内核
     */
    private void preInitX5Core() {
        // Only starts X5CorePreLoadService; onCreate does not wait for it.
        Intent intent = new Intent(this, X5CorePreLoadService.class);
        this.startService(intent);
    }
}
