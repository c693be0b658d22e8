/*
 * Shows one delivery order on an AMap map with a bottom-sheet panel of order details, and takes
 * the rider from pickup through photo proof to confirmed delivery. action starts continuous
 * location and requests the order, and the order response fills the panel and stores the phones,
 * photo URLs, order id and delivery coordinates. It also places the pickup, delivery and rider
 * markers and installs the distance info window. Location fixes keep the distance and the rider
 * marker current. A camera result uploads a delivery photo, and confirming delivery checks both
 * photos and the distance against the rider's delivery scope before posting status 5 and returning
 * to the caller.
 */
package com.dorvolio.doucitydelivery.map.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.icu.math.BigDecimal;
import android.icu.text.DecimalFormat;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Poi;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapNaviParams;
import com.amap.api.navi.AmapNaviType;
import com.android.volley.NetworkResponse;
import com.google.gson.reflect.TypeToken;
import com.dorvolio.doucitydelivery.MyApplication;
import com.dorvolio.doucitydelivery.R;
import com.dorvolio.doucitydelivery.core.activity.MyActivity;
import com.dorvolio.doucitydelivery.core.http.MyImageLoader;
import com.dorvolio.doucitydelivery.core.ui.MyToast;
import com.dorvolio.doucitydelivery.core.ui.dialog.TagDialog;
import com.dorvolio.doucitydelivery.core.util.AccountValidatorUtil;
import com.dorvolio.doucitydelivery.core.util.MultiMedia;
import com.dorvolio.doucitydelivery.core.util.MyOnClickListener;
import com.dorvolio.doucitydelivery.main.activity.WebImgaeActivity;
import com.dorvolio.doucitydelivery.main.http.HTTPResult;
import com.dorvolio.doucitydelivery.main.http.MyService;
import com.dorvolio.doucitydelivery.main.http.model.MobileOrder;
import com.dorvolio.doucitydelivery.main.http.model.addTakeGoodsPic;
import com.dorvolio.doucitydelivery.main.util.OrderStatus;
import com.dorvolio.doucitydelivery.map.listener.MapINaviInfoCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 配送详情
 */
public class DistributionDetailsActivity extends MyActivity implements View.OnClickListener {

    public static final int REQUEST_CODE = 1531;       //消息传递

    ImageView top_back_image;                   //返回上一界面
    TextView top_title_text;                    //标题

    LinearLayout fold_info_linear;              //折叠布局
    TextView map_title_text;                    //地图布局标题

    NestedScrollView map_info_scroll;           //主界面布局相关信息
    ImageView goods_position_image;             //送货点位置
    ImageView pick_goods_phone_image;           //拨打取货人电话
    ImageView navigation_start_image;           //开始导航
    ImageView delivery_phone_image;             //拨打收货人电话
    ImageView pick_goods_photograph_image;      //提货凭证
    ImageView deliver_goods_photograph_image;   //送货结果照
    ImageView deliver_delete_photos_image;      //删除投递结果照片
    TextView copy_code_text;                    //复制
    TextView order_number_text;                 //订单编号
    TextView successful_delivery_text;          //确认送达

    TextView get_store_text;                    //取货名字
    TextView get_address_text;                  //取货地址
    TextView arrive_store_text;                 //送货名字
    TextView arrive_address_text;               //送货地址
    TextView user_attention_text;               //备注提醒

    TextView time_get_goods_text;               //取货时间

    TextView order_status_text;                 //订单状态
    TextView creation_time_text;                //创建时间
    TextView time_orders_text;                  //接单时间
    TextView pick_time_text;                    //取货时间
    TextView arrival_time_text;                 //送达时间
    TextView goods_info_text;                   //货品信息
    TextView user_vehicle_text;                 //车类型
    TextView user_commission_text;              //佣金

    TextView status_tips_text;                  //订单状态动态显示
     TextView time_prompt_pick_text;             //配送中的配送时间

    /**
     * Taken from the map view once in onCreate; every marker, camera move and the info window
     * adapter go through it, so it must exist before the order response arrives.
     */
    AMap aMap = null;
    /**
     * Created in initLocation, started by startLocation and released and set to null in
     * destroyLocation; it delivers fixes to locationListener.
     */
    AMapLocationClient locationClient = null;
    /**
     * Starts as getDefaultOption's values and is then changed in place by resetOption before
     * location starts.
     */
    AMapLocationClientOption locationOption = null;
    /**
     * Both phone fields are copied unchecked from the order response; the click handlers treat
     * null or empty as missing and show a "no data" toast.
     */
    String customerPhone = null;                    //收货人联系方式
    String businessPhone = null;                    //商家联系方式
    /**
     * Longitude and latitude stay 0 until the first successful fix; navigation uses them as its
     * start point.
     */
    double longitude;                               //当前位置经度
    double latitude;                                //当前位置纬度
    /**
     * Straight-line distance in metres from the current fix (before the first, the last known
     * position) to the delivery point. It is read both by the delivery-scope check and by the
     * info window.
     */
    double distance;                                //位置距离
    /**
     * Latitude and longitude of the delivery point, filled from the order response; a value of 0
     * in either one is treated everywhere as "no delivery point", which disables navigation, the
     * locate button and the distance updates.
     */
    double deliveryY = 0d;                           //收货人纬度
    double deliveryX = 0d;                           //收货人经度

    /**
     * Pickup photo URL from the order response, stored even if it is not a valid URL; the delivery
     * confirmation requires it to pass isUrl.
     */
    String url = null;                              //获取商品信息照片
    /**
     * Set only from a valid URL in the order response or from a successful upload; it decides
     * whether tapping the delivery photo opens the viewer or the camera, and whether leaving the
     * screen returns data.
     */
    String deliverUrl = null;                       //获取投递结果照片
                                                                                 /**
                                                                                  * The order id as text, taken from the order
                                                                                  * response and sent with the photo upload and the
                                                                                  * status update.
                                                                                  */
                                                                                 String orderID = null;                          //订单ID
    MapView order_details_map;                      //地图
                                 /**
                                  * The rider marker, added at the end of the order response
                                  * handler; the location listener moves it and reopens its info
                                  * window.
                                  */
                                 Marker marker = null;                           //当前位置标识点
    /**
     * Controls fold_info_linear as a bottom sheet; its state callback and the map title tap keep
     * the title bar and the sheet in step.
     */
    BottomSheetBehavior behavior;

    //声明定位回调监听器
    AMapLocationListener locationListener = new AMapLocationListener() {

        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            // A null location or a non-zero error code is ignored, so the last good coordinates
            // and distance stay in place.
            if (amapLocation != null) {
                if (amapLocation.getErrorCode() == 0) {
                    longitude = amapLocation.getLongitude();//获取经度
                     latitude = amapLocation.getLatitude();//获取纬度
                     // Only once the order has supplied a delivery point are the distance
                     // recomputed and the rider marker moved; before that only the raw coordinates
                     // are kept.
                     if(deliveryY != 0d && deliveryX != 0d) {    //收货人经纬度不为0
                         // Straight-line distance in metres between the delivery point and this
                         // fix; it is what the delivery-scope check compares.
                         distance = AMapUtils.calculateLineDistance(new LatLng(deliveryY, deliveryX), new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude()));//计算两个点距离
                         marker.setPosition(new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude()));
                         // Reshowing the info window runs the adapter installed in getMobileOrder
                         // again, so the label follows the new distance.
                         marker.showInfoWindow();
                     }
                }
            }
        }
    };

    @Override
    protected void findViews() {
        // Binds the widgets used by the click handlers and the order display; the map view is
        // bound in onCreate instead, because it must receive the saved state before getMap is
        // called.
        top_back_image = findViewById(R.id.top_back_image);
        top_title_text = findViewById(R.id.top_title_text);
        fold_info_linear = findViewById(R.id.fold_info_linear);
        map_title_text = findViewById(R.id.map_title_text);
        map_info_scroll = findViewById(R.id.map_info_scroll);
        goods_position_image = findViewById(R.id.goods_position_image);
        pick_goods_phone_image = findViewById(R.id.pick_goods_phone_image);
        navigation_start_image = findViewById(R.id.navigation_start_image);
        delivery_phone_image = findViewById(R.id.delivery_phone_image);
        pick_goods_photograph_image = findViewById(R.id.pick_goods_photograph_image);
        copy_code_text = findViewById(R.id.copy_code_text);
        order_number_text = findViewById(R.id.order_number_text);
        successful_delivery_text = findViewById(R.id.successful_delivery_text);
        get_store_text = findViewById(R.id.get_store_text);
        get_address_text = findViewById(R.id.get_address_text);
        arrive_store_text = findViewById(R.id.arrive_store_text);
        arrive_address_text = findViewById(R.id.arrive_address_text);
        user_attention_text = findViewById(R.id.user_attention_text);
        time_get_goods_text = findViewById(R.id.time_get_goods_text);
        order_status_text = findViewById(R.id.order_status_text);
        creation_time_text = findViewById(R.id.creation_time_text);
        time_orders_text = findViewById(R.id.time_orders_text);
        pick_time_text = findViewById(R.id.pick_time_text);
        arrival_time_text = findViewById(R.id.arrival_time_text);
        goods_info_text = findViewById(R.id.goods_info_text);
        user_vehicle_text = findViewById(R.id.user_vehicle_text);
        user_commission_text = findViewById(R.id.user_commission_text);
        status_tips_text = findViewById(R.id.status_tips_text);
        time_prompt_pick_text = findViewById(R.id.time_prompt_pick_text);
        deliver_goods_photograph_image = findViewById(R.id.deliver_goods_photograph_image);
        deliver_delete_photos_image = findViewById(R.id.deliver_delete_photos_image);

    }

    @Override
    protected void action() {
        top_back_image.setOnClickListener(this);
        top_title_text.setText("订单详情");
        // initLocation must run before startLocation, which uses the client and option created
        // there; the order request then runs while location starts.
        initLocation();
        startLocation();
        getMobileOrder();
        pick_goods_phone_image.setOnClickListener(this);
        navigation_start_image.setOnClickListener(this);
        delivery_phone_image.setOnClickListener(this);
        goods_position_image.setOnClickListener(this);
        copy_code_text.setOnClickListener(this);
        order_number_text.setOnClickListener(this);
        successful_delivery_text.setOnClickListener(this);
        pick_goods_photograph_image.setOnClickListener(this);
        deliver_goods_photograph_image.setOnClickListener(this);
        deliver_delete_photos_image.setOnClickListener(this);
        // The map title bar starts hidden and only appears when the sheet is hidden, giving the
        // rider a way to bring the panel back.
        map_title_text.setVisibility(View.GONE);
        map_title_text.setOnClickListener(this);
        // BottomSheetBehavior.from throws IllegalArgumentException unless fold_info_linear has a
        // BottomSheetBehavior as a CoordinatorLayout child, so the layout must keep that
        // structure.
        behavior = BottomSheetBehavior.from(fold_info_linear);
        behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View view, int i) {
                // While dragging or collapsed the scroll area is transparent so the map shows
                // through; when expanded it turns light grey. Hiding the sheet shows the title
                // bar, and settling states change nothing.
                switch(i){
                    case BottomSheetBehavior.STATE_DRAGGING:
                        map_info_scroll.setBackgroundResource(R.color.color_00000000);
                        break;
                    case BottomSheetBehavior.STATE_EXPANDED:
                        map_info_scroll.setBackgroundResource(R.color.color_F2F2F2);
                        break;
                    case BottomSheetBehavior.STATE_COLLAPSED:
                        map_info_scroll.setBackgroundResource(R.color.color_00000000);
                        break;
                    case BottomSheetBehavior.STATE_HIDDEN:
                        map_title_text.setVisibility(View.VISIBLE);
                        break;
                }
            }

            @Override
            public void onSlide(@NonNull View view, float v) {

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before any findViewById, including the map view bound next.
        setContentView(R.layout.activity_distribution_details);
        setStatusBar(Color.WHITE, false);
        order_details_map = findViewById(R.id.order_details_map);
        // The MapView needs its lifecycle forwarded by the activity; onCreate has to run with the
        // saved state before getMap.
        order_details_map.onCreate(savedInstanceState);// 此方法必须重写

        // Configures the map once: an animated zoom to level 15 over 1000 ms and no zoom buttons,
        // compass or scale bar.
        if (aMap == null) {
            aMap = order_details_map.getMap();
            aMap.animateCamera(CameraUpdateFactory.zoomTo(15), 1000, null);//放大指定层级
            UiSettings uiSettings = aMap.getUiSettings();
            uiSettings.setZoomControlsEnabled(false);                   //关闭缩放按钮
            uiSettings.setCompassEnabled(false);                        //关闭指南针
            uiSettings.setScaleControlsEnabled(false);                  //关闭比例尺

        }
    }




    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The map view is destroyed after super, and the location client is released so no more
        // fixes reach this activity.
        order_details_map.onDestroy();
        destroyLocation();

    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Forwards resume to the map view so it restarts rendering.
        order_details_map.onResume();

    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Forwards pause to the map view so it stops rendering while hidden.
        order_details_map.onPause();

    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the map view add its own state to the bundle that onCreate later passes back to it.
        order_details_map.onSaveInstanceState(outState);
    }

    /**
     * 设置点击事件
     */
    @Override
    public void onClick(View view) {
        // One handler serves every clickable view registered in action, dispatching on the view
        // id.
        switch (view.getId()) {
            case R.id.top_back_image:
                // Leaving by the top bar returns NUM and the delivery photo URL to the caller only
                // when a delivery photo is already set. Otherwise the screen just closes.
                if(deliverUrl != null && AccountValidatorUtil.isUrl(deliverUrl)) {
                    Bundle bundle = new Bundle();
                    // Passes the NUM extra this screen was opened with back unchanged, together
                    // with the delivery photo URL, through backIntent.
                    bundle.putInt("NUM", getIntentExtras().getInt("NUM"));
                    bundle.putString("URL", deliverUrl);
                    backIntent(bundle);
                }else {
                    finish();
                }
                break;
            case R.id.map_title_text:
                // Tapping the title bar brings the hidden sheet back to its collapsed height and
                // hides the bar again.
                behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                map_title_text.setVisibility(View.GONE);
                break;
            case R.id.goods_position_image:         //送货点位置
                // The zoom to level 15 runs first and the pan to the delivery point starts in its
                // onFinish callback, so the pan always ends at that zoom; if the zoom is
                // cancelled, no pan happens.
                if (deliveryY != 0d && deliveryX != 0d) {
                    aMap.animateCamera(CameraUpdateFactory.zoomTo(15), 400, new AMap.CancelableCallback() {
                        @Override
                        public void onFinish() {
                            aMap.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(deliveryY, deliveryX)), 400, null);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }else {
                    MyToast.setToast("暂无数据");
                }
                break;
            case R.id.pick_goods_phone_image:       //取货人电话
                // The pickup phone must be non-null and non-empty before the call prompt is shown;
                // otherwise a "no data" toast appears.
                if (businessPhone != null && !businessPhone.equals("")) {
                    new TagDialog().DialPrompt(this, businessPhone, "拨打取货人电话");
                } else {
                    MyToast.setToast("暂无数据");
                }
                break;
            case R.id.navigation_start_image:       //地图导航开始配送
                // Navigation needs a known delivery point; the start point is the latest fix held
                // in latitude and longitude.
                if(deliveryY != 0d && deliveryX != 0d) {
                    // Driving route from the current position to the delivery point, with no
                    // waypoint between them (the null argument).
                    AmapNaviParams params = new AmapNaviParams(
                            new Poi("当前位置", new LatLng(latitude, longitude), ""),
                            null,
                            new Poi("送货点", new LatLng(deliveryY, deliveryX), ""),
                            AmapNaviType.DRIVER);

                    params.setUseInnerVoice(true);                              //是否使用导航SDK默认的音效播报
                    params.setNeedCalculateRouteWhenPresent(true);              //打开页面时是否算路
                    params.setMultipleRouteNaviMode(true);                      //是否开启多路径导航，此参数仅在calculateRoute接口有效。默认为单路径导航。
                    params.setNeedDestroyDriveManagerInstanceWhenNaviExit(true);//退出路径规划页面时，是否需要销毁DriveManager单例实例的标记。true：在单例引起的问题修复之前，建议打开。false：建议在整个应用的生命周期中保持单例。
                    // Opens the AMap route page with these parameters and with
                    // MapINaviInfoCallback receiving the navigation callbacks.
                    AmapNaviPage.getInstance().showRouteActivity(
                            this,
                            params,
                            new MapINaviInfoCallback()
                    );
                }else {
                    MyToast.setToast("暂无数据");
                }
                break;
            case R.id.delivery_phone_image:         //拨打收货人电话
                // Same rule as the pickup phone: a null or empty customer phone only shows a
                // toast.
                if (customerPhone != null && !customerPhone.equals("")) {
                    new TagDialog().DialPrompt(this, customerPhone, "拨打送货人电话");
                } else {
                    MyToast.setToast("暂无数据");
                }
                break;
            case R.id.pick_goods_photograph_image:  //提货凭证
                // The pickup photo opens in the image viewer only when its URL is valid; otherwise
                // the tap does nothing and shows no message.
                if (url != null && AccountValidatorUtil.isUrl(url)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("URL", url);
                    openActivity(this, WebImgaeActivity.class, bundle, 0);
                }
                break;
            case R.id.copy_code_text:               //复制
                //获取剪贴板管理器：
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // 创建普通字符型ClipData
                ClipData mClipData = ClipData.newPlainText("Label", order_number_text.getText().toString());
                // 将ClipData内容放到系统剪贴板里。
                cm.setPrimaryClip(mClipData);
                // Copies the order number exactly as shown in order_number_text, so before the
                // order loads it copies that view's initial text.
                MyToast.setToast("复制成功");
                break;
            case R.id.successful_delivery_text:     //确认送达
                // The dialog does not confirm anything by itself; only a confirmed tap runs the
                // photo and distance checks below.
                new TagDialog().TipsMessage(this, "请在成功送达商品后点击确认", "确认已送达", "取消", "确认").setOnClickListener(new MyOnClickListener() {
                    @Override
                    public void onClick(boolean confirmed, AlertDialog dialog) {
                        if (confirmed) {
                            dialog.dismiss();
                            // Both photos must be valid URLs and the order id must be set; the
                            // same check follows a successful upload in addDeliverGoodsPic.
                            if (deliverUrl != null && orderID != null && AccountValidatorUtil.isUrl(deliverUrl) && AccountValidatorUtil.isUrl(url)) {
                                //请求确认送达接口
                                if(distance < MyApplication.mobileDeliveryman.getPersonalInformation().getDeliveryScope()) {
                                    updateOrderStatus(orderID);
                                }else {
                                    MyToast.setToast("您还没有到附近目的地");
                                }
                            }else {
                                MyToast.setToast("请提交相关照片");
                            }
                        } else {
                            dialog.dismiss();
                        }
                    }
                });

                break;
            case R.id.deliver_goods_photograph_image:  //送货凭证
                // With a delivery photo already set, a tap views it; otherwise the system camera
                // opens and the result comes back through onActivityResult.
                if(deliverUrl != null && AccountValidatorUtil.isUrl(deliverUrl)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("URL", deliverUrl);
                    openActivity(this, WebImgaeActivity.class, bundle, 0);
                }else {
                    MultiMedia.openSysCamera(this);
                }
                break;

            case R.id.deliver_delete_photos_image:  //删除投递照片
                // Confirming opens the camera again; the current photo and deliverUrl stay until a
                // new upload succeeds and replaces them.
                new TagDialog().TipsMessage(this, "是否需要重新上传", "操作提示", "暂不", "重新上传")
                        .setOnClickListener(new MyOnClickListener() {
                            @Override
                            public void onClick(boolean confirmed, AlertDialog dialog) {
                                if(confirmed) {
                                    MultiMedia.openSysCamera(DistributionDetailsActivity.this);
                                }else {
                                    dialog.dismiss();
                                }
                            }
                        });
                break;
            default:
                break;
        }
    }

    /**
     * 初始化定位
     */
    private void initLocation() {
        //初始化client
        locationClient = new AMapLocationClient(getApplicationContext());
        //设置定位参数
        locationOption = getDefaultOption();
        // 设置定位参数
        locationClient.setLocationOption(locationOption);
        // 设置定位监听
        locationClient.setLocationListener(locationListener);
    }

    /**
     * 默认的定位参数
     */
    private AMapLocationClientOption getDefaultOption() {
        // Options for continuous high-accuracy fixes every 2000 ms; startLocation later changes
        // some of them in resetOption, so these are not the values in force while locating.
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//可选，设置定位模式，可选的模式有高精度、仅设备、仅网络。默认为高精度模式
        mOption.setGpsFirst(true);//可选，设置是否gps优先，只在高精度模式下有效。默认关闭
        mOption.setHttpTimeOut(30000);//可选，设置网络请求超时时间。默认为30秒。在仅设备模式下无效
        mOption.setInterval(2000);//可选，设置定位间隔。默认为2秒
        mOption.setNeedAddress(true);//可选，设置是否返回逆地理地址信息。默认是true
        mOption.setOnceLocation(false);//可选，设置是否单次定位。默认是false
        mOption.setOnceLocationLatest(false);//可选，设置是否等待wifi刷新，默认为false.如果设置为true,会自动变为单次定位，持续定位时不要使用
        // This setter is static, so the protocol applies to the option class as a whole, not only
        // to this option object.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);//可选， 设置网络请求的协议。可选HTTP或者HTTPS。默认为HTTP
        mOption.setSensorEnable(false);//可选，设置是否使用传感器。默认是false
        mOption.setWifiScan(true); //可选，设置是否开启wifi扫描。默认为true，如果设置为false会同时停止主动刷新，停止以后完全依赖于系统刷新，定位位置可能存在误差
        mOption.setLocationCacheEnable(true); //可选，设置是否使用缓存定位，默认为true
        mOption.setGeoLanguage(AMapLocationClientOption.GeoLanguage.DEFAULT);//可选，设置逆地理信息的语言，默认值为默认语言（根据所在地区选择语言）
        return mOption;
    }

    /**
     * 重新设置定位参数
     */
    private void resetOption() {
        // 设置是否需要显示地址信息
        locationOption.setNeedAddress(true);
        /**
         * 设置是否优先返回GPS定位结果，如果30秒内GPS没有返回定位结果则进行网络定位
         * 注意：只有在高精度模式下的单次定位有效，其他方式无效
         */
        locationOption.setGpsFirst(true);
        // 设置是否开启缓存
        locationOption.setLocationCacheEnable(false);
        // 设置是否单次定位
        locationOption.setOnceLocation(false);
        //设置是否等待设备wifi刷新，如果设置为true,会自动变为单次定位，持续定位时不要使用
        locationOption.setOnceLocationLatest(false);
        //设置是否使用传感器
        locationOption.setSensorEnable(true);
        //设置定位间隔,单位毫秒,默认为2000ms，最低1000ms。
        try {
            // Lowers the interval from 2000 to 1000 ms; together with cache off and sensor on,
            // these are the settings actually used once location starts.
            locationOption.setInterval(1000L);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // 设置定位超时时间
        try {
            locationOption.setHttpTimeOut(30000L);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取当前位置信息
     */
    private void startLocation() {
        // resetOption changes the shared option object, and it is passed to the client again so
        // the client uses the changed values before starting.
        resetOption();
        // 设置定位参数
        locationClient.setLocationOption(locationOption);
        // 启动定位
        locationClient.startLocation();
    }

    /**
     * 停止定位
     */
    private void stopLocation() {
        // 停止定位
        locationClient.stopLocation();
    }

    /**
     * 销毁定位
     */
    private void destroyLocation() {
        // Clearing both fields after onDestroy makes a second call do nothing.
        if (null != locationClient) {
            /**
             * 如果AMapLocationClient是在当前Activity实例化的，
             * 在Activity的onDestroy中一定要执行AMapLocationClient的onDestroy
             */
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed capture returns a code other than RESULT_OK, so nothing is
        // uploaded.
        if(resultCode == RESULT_OK) {
            switch (requestCode) {
                case MultiMedia.CAMERA_REQUEST_CODE:
                    // The photo is read from a fixed file name under external storage rather than
                    // from data, so this name and the capture target prepared by
                    // MultiMedia.openSysCamera must agree.
                    String picture = new File(Environment.getExternalStorageDirectory(), "city_delivery.jpg").getPath();//获取调用相机的返回图片路径
                    // The compressed file path is uploaded for the loaded order; a successful
                    // upload replaces the shown delivery photo.
                    addDeliverGoodsPic(MultiMedia.compressedPictures(picture), orderID);
                    break;
            }
        }
    }

    /**
     * 获取订单详情
     */
    void getMobileOrder() {
        Map<String, String> params = new HashMap<>();
        // The order to show comes from the int extra "ID"; Bundle.getInt gives 0 when it is
        // missing.
        params.put("orderID", ( getIntentExtras().getInt("ID") + ""));
        new MyService(this) {
            @Override
            public void onStartRequest(String url) {
                // The loading dialog is kept in serviceDialog so both the success and the error
                // callbacks can dismiss it.
                serviceDialog = new TagDialog().Loading(DistributionDetailsActivity.this, true);
            }

            @Override
            public void onHeadersRequest(NetworkResponse response) {

            }

            @Override
            public void onSuccessRequest(String json) {
                serviceDialog.dismiss();
                // The TypeToken keeps the generic type, so Gson builds a MobileOrder inside the
                // HTTPResult wrapper.
                HTTPResult<MobileOrder> httpResult = MyApplication.getMyGson().fromJson(json, new TypeToken<HTTPResult<MobileOrder>>() {
                }.getType());
                // The pickup photo URL and order id are stored first, because the delivery
                // checks depend on them.
                url = httpResult.getReturnData().getTakeGoodsPic();
                orderID = httpResult.getReturnData().getOrderID() + "";

                // Name and address views are only overwritten with non-empty values, so their
                // layout text stays when the server sends none.
                if(httpResult.getReturnData().getBusinessName() != null && !httpResult.getReturnData().getBusinessName().equals("")) {
                    get_store_text.setText(httpResult.getReturnData().getBusinessName());
                }
                if(httpResult.getReturnData().getBusinessAddress() != null && !httpResult.getReturnData().getBusinessAddress().equals("")) {
                    get_address_text.setText(httpResult.getReturnData().getBusinessAddress());

                }
                if(httpResult.getReturnData().getCustomerName() != null && !httpResult.getReturnData().getCustomerName().equals("")) {
                    arrive_store_text.setText(httpResult.getReturnData().getCustomerName());
                }
                if(httpResult.getReturnData().getCustomerAddress() != null && !httpResult.getReturnData().getCustomerAddress().equals("")) {
                    arrive_address_text.setText(httpResult.getReturnData().getCustomerAddress());
                }

                customerPhone = httpResult.getReturnData().getCustomerPhone();
                businessPhone = httpResult.getReturnData().getBusinessPhone();
                user_attention_text.setText(httpResult.getReturnData().getRemark());

                if(httpResult.getReturnData().getTakeGoodsTime() != null && !httpResult.getReturnData().getTakeGoodsTime().equals("")) {
                    time_get_goods_text.setText(httpResult.getReturnData().getTakeGoodsTime());
                }

                order_number_text.setText(httpResult.getReturnData().getOrderNum());

                // The same status label fills the detail row and the status tip at the top of the
                // panel.
                order_status_text.setText(OrderStatus.showOrderStatus(httpResult.getReturnData().getOrderStatus()));
                status_tips_text.setText(OrderStatus.showOrderStatus(httpResult.getReturnData().getOrderStatus()));
                creation_time_text.setText(httpResult.getReturnData().getCreateTime());

                if(httpResult.getReturnData().getTakeOrderTime() != null && !httpResult.getReturnData().getTakeOrderTime().equals("")) {
                    // Expects a date part and a time part separated by a space; the part before
                    // goes on the first line and the part after on the second. Text after a second
                    // space is dropped, and a value with no space has no second part.
                    String[] time = httpResult.getReturnData().getTakeOrderTime().split(" ");
                    time_orders_text.setText(time[0] + "\n" + time[1]);
                }
                if(httpResult.getReturnData().getTakeFoodTime() != null && !httpResult.getReturnData().getTakeFoodTime().equals("")) {
                    String[] time = httpResult.getReturnData().getTakeFoodTime().split(" ");
                    pick_time_text.setText(time[0] + "\n" + time[1]);
                }
                if(httpResult.getReturnData().getFinishTime() != null && !httpResult.getReturnData().getFinishTime().equals("")) {
                    String[] time = httpResult.getReturnData().getFinishTime().split(" ");
                    arrival_time_text.setText(time[0] + "\n" + time[1]);
                }

                if(httpResult.getReturnData().getDeliverGoodsTime() != null && !httpResult.getReturnData().getDeliverGoodsTime().equals("")) {
                    time_prompt_pick_text.setText("送货时间：" + httpResult.getReturnData().getDeliverGoodsTime());
                }

                // Flattens the nested cargo lists into one line, so [["A","B"],["C"]] becomes "A |
                // B | C"; an empty outer list leaves the view untouched.
                String goods = "";
                if(httpResult.getReturnData().getCargo().size() > 0) {
                    for (ArrayList<String> cargo : httpResult.getReturnData().getCargo()) {
                        for (String s : cargo) {
                            if (goods.equals("")) {
                                goods = s;
                            } else {
                                goods += " | " + s;
                            }
                        }
                    }
                    goods_info_text.setText(goods);
                }

                // Only null is skipped here, so an empty vehicle name clears the view.
                if(httpResult.getReturnData().getCarTypeName() != null) {
                    user_vehicle_text.setText(httpResult.getReturnData().getCarTypeName());
                }
                if(httpResult.getReturnData().getDeliveryMoney() != null && !httpResult.getReturnData().getDeliveryMoney().equals("")) {
                    user_commission_text.setText(httpResult.getReturnData().getDeliveryMoney() + "");
                }


                // The pickup photo is loaded only for a valid URL, although url was already stored
                // without this check.
                if(httpResult.getReturnData().getTakeGoodsPic() != null && !httpResult.getReturnData().getTakeGoodsPic().equals("") && AccountValidatorUtil.isUrl(httpResult.getReturnData().getTakeGoodsPic())) {
                    MyImageLoader.ImageLoaderShow(httpResult.getReturnData().getTakeGoodsPic(), pick_goods_photograph_image, 0, -1);//获取商品信息照片
                }

                // A valid delivery photo is stored in deliverUrl, shown, and its delete icon made
                // visible, which switches the photo tap from camera to viewer.
                if(httpResult.getReturnData().getDeliverGoodsPic() != null && !httpResult.getReturnData().getDeliverGoodsPic().equals("") && AccountValidatorUtil.isUrl(httpResult.getReturnData().getDeliverGoodsPic())) {
                    deliverUrl = httpResult.getReturnData().getDeliverGoodsPic();
                    MyImageLoader.ImageLoaderShow(httpResult.getReturnData().getDeliverGoodsPic(), deliver_goods_photograph_image, 0, -1);//获取投递结果照片
                    deliver_delete_photos_image.setVisibility(View.VISIBLE);
                }

                //标识点
//取货点
                if(httpResult.getReturnData().getTakeY() != null && httpResult.getReturnData().getTakeX() != null) {
                    // Y is passed as latitude and X as longitude, matching LatLng(latitude,
                    // longitude); the same order is used for the delivery point.
                    aMap.addMarker(new MarkerOptions().position(new LatLng(httpResult.getReturnData().getTakeY(), httpResult.getReturnData().getTakeX())).
                            icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE)).//使用默认点
                                    icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_ditu_qu))).
                                    draggable(true));//设置拖动
                }

//送货点
                if(httpResult.getReturnData().getDeliveryY() != null && httpResult.getReturnData().getDeliveryX() != null) {
                    // Setting these non-zero coordinates is what enables the distance updates in
                    // locationListener and the navigation and locate buttons.
                    deliveryY = httpResult.getReturnData().getDeliveryY();
                    deliveryX = httpResult.getReturnData().getDeliveryX();
                    // Until this screen's first fix, the distance is taken from the last known
                    // position, where the rider marker starts.
                    distance = AMapUtils.calculateLineDistance(new LatLng(deliveryY, deliveryX), new LatLng(MyApplication.latitude, MyApplication.longitude));
                    aMap.addMarker(new MarkerOptions().position(new LatLng(httpResult.getReturnData().getDeliveryY(), httpResult.getReturnData().getDeliveryX())).
                            icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE)).//使用默认点
                                    icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_ditu_song))).
                                    draggable(true));//设置拖动
                    // Centres the camera on the delivery point over 400 ms.
                    aMap.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(deliveryY, deliveryX)), 400, null);
                }


                // The rider marker starts at the app-wide last position and is stored in marker
                // for the location listener. It is created even when the order has no delivery
                // point, but then it never moves.
                marker = aMap.addMarker(new MarkerOptions().position(new LatLng(MyApplication.latitude, MyApplication.longitude)).
                        icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE)).//使用默认点
                                icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.img_motuoche))).
                                draggable(true));//设置拖动


                // The adapter is set on the map, so it serves the info window of any marker on it;
                // each call inflates a new view from the current distance.
                aMap.setInfoWindowAdapter(new AMap.InfoWindowAdapter() {

                    @Override
                    //自定义整个信息窗口，显示与送货点的距离
                    public View getInfoWindow(Marker arg0) {
                        View view = getLayoutInflater().inflate(R.layout.map_info_window, null);
                        TextView two_point_distance_text = view.findViewById(R.id.two_point_distance_text);
                        TextView company_text = view.findViewById(R.id.company_text);
                        double shownDistance = 0;
                        // Above 1000 m the value is shown in km: 1530 m gives 1.53 and shows "1.5
                        // km". Exactly 1000 shows "1.0 km", and 850.26 m shows "850.3 m".
                        if(distance > 1000) {          //超过1000m以上，转换km单位
                            shownDistance = new BigDecimal(distance).divide(new BigDecimal(1000)).floatValue();
                            company_text.setText("km");
                        }else if(distance == 1000) {
                            shownDistance = 1;
                            company_text.setText("km");
                        }else {
                            shownDistance = distance;
                            company_text.setText("m");
                        }

                        // The pattern always shows one decimal and at least one integer digit, so
                        // 0.04 m shows "0.0".
                        DecimalFormat df1 = new DecimalFormat("##0.0");//格式化小数，不足的补0
                        two_point_distance_text.setText(df1.format(shownDistance));
                        return view;
                    }

                    @Override
                    //如果你只是自定义信息窗口的内容，只需要实现这个方法即可，返回infoWindow窗口view,定制化infoWindow的背景、标题和内容
                    public View getInfoContents(Marker arg0) {
                        // Returning null leaves the whole window to getInfoWindow.
                        return null;
                    }
                });
            }

            @Override
            public void onErrorRequest(Throwable exception, String message) {
                // On failure only the dialog closes; the fields keep their defaults, so the
                // delivery point stays 0 and the buttons that depend on it show "no data".
                serviceDialog.dismiss();

            }
        }.getRequestService(MyService.POST, "/mobileOrder/getStationOrder", params);
    }

    /**
     * 上传投递结果照片
     */
    void addDeliverGoodsPic(String picturePath, final String orderID) {
        Map<String, String> params = new HashMap<>();
        // picturePath is the compressed photo path returned by MultiMedia.compressedPictures, sent
        // under the field name multipartFile.
        params.put("multipartFile", picturePath);
        // orderID is the value loaded from getMobileOrder; the file goes up with the POST_FILE
        // mode under multipartFile.
        params.put("orderID", ( orderID + ""));
        new MyService(this) {
            @Override
            public void onStartRequest(String url) {
                serviceDialog = new TagDialog().Loading(DistributionDetailsActivity.this, true);
            }

            @Override
            public void onHeadersRequest(NetworkResponse response) {

            }

            @Override
            public void onSuccessRequest(String json) {
                serviceDialog.dismiss();
                HTTPResult<addTakeGoodsPic> httpResult = MyApplication.getMyGson().fromJson(json, new TypeToken<HTTPResult<addTakeGoodsPic>>() {
                }.getType());
                // Only a success flag counts; the returned URL then replaces deliverUrl and the
                // photo and delete icon are shown.
                if(httpResult.getReturnData().getSuccess()) {
                    deliverUrl = httpResult.getReturnData().getUrl();
                    MyImageLoader.ImageLoaderShow(deliverUrl, deliver_goods_photograph_image, 0, -1);
                    deliver_delete_photos_image.setVisibility(View.VISIBLE);
                    // After a successful upload the rider is offered delivery confirmation at
                    // once, with the same photo, order id and distance checks as the confirm
                    // button.
                    new TagDialog().TipsMessage(DistributionDetailsActivity.this, "请在成功送达商品后点击确认", "确认已送达", "取消", "确认").setOnClickListener(new MyOnClickListener() {
                        @Override
                        public void onClick(boolean confirmed, AlertDialog dialog) {
                            if (confirmed) {
                                dialog.dismiss();
                                if (deliverUrl != null && orderID != null && AccountValidatorUtil.isUrl(deliverUrl) && AccountValidatorUtil.isUrl(url)) {
                                    //请求确认送达接口
                                    if(distance < MyApplication.mobileDeliveryman.getPersonalInformation().getDeliveryScope()) {
                                        updateOrderStatus(orderID);
                                    }else {
                                        MyToast.setToast("您还没有到附近目的地");
                                    }
                                }else {
                                    MyToast.setToast("请提交相关照片");
                                }
                            } else {
                                dialog.dismiss();
                            }
                        }
                    });
                }else {
                    // On failure deliverUrl keeps its previous value, so any earlier photo remains
                    // the one in force.
                    MyToast.setToast("上传失败");
                }
            }

            @Override
            public void onErrorRequest(Throwable exception, String message) {
                // Network errors only close the loading dialog and show no message here.
                serviceDialog.dismiss();

            }
        }.getRequestService(MyService.POST_FILE, "/mobileOrder/addDeliverGoodsPic", params);
    }

    /**
     * 修改订单状态为5（成功送达）
     */
    void updateOrderStatus(String orderID) {
        Map<String, String> params = new HashMap<>();
        params.put("orderID", orderID);
        // The status is sent as the string "5".
        params.put("orderStatus", "5");   //5（成功送达）
        new MyService(this) {
            @Override
            public void onStartRequest(String url) {
                serviceDialog = new TagDialog().Loading(DistributionDetailsActivity.this, true);
            }

            @Override
            public void onHeadersRequest(NetworkResponse response) {

            }

            @Override
            public void onSuccessRequest(String json) {
                serviceDialog.dismiss();
                HTTPResult<Boolean> httpResult = MyApplication.getMyGson().fromJson(json, new TypeToken<HTTPResult<Boolean>>() {
                }.getType());
                // Only a true result closes the screen, through backIntent with no data, and then
                // shows the success toast; false leaves the screen open with no message.
                if (httpResult.getReturnData()) {
                    backIntent(null);
                    MyToast.setToast("成功送达");
                }
            }

            @Override
            public void onErrorRequest(Throwable exception, String message) {
                serviceDialog.dismiss();
            }
        }.getRequestService(MyService.POST, "/mobileOrder/updateOrderStatus", params);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key returns NUM and the delivery photo URL when that URL is valid.
        // Otherwise it just closes. The key is consumed in both cases.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            // Same rule as the top back button: data is returned only when a valid delivery photo
            // URL exists.
            if(deliverUrl != null && AccountValidatorUtil.isUrl(deliverUrl)) {
                Bundle bundle = new Bundle();
                bundle.putInt("NUM", getIntentExtras().getInt("NUM"));
                bundle.putString("URL", deliverUrl);
                backIntent(bundle);
            }else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
