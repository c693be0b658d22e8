/*
 * Shows the current position on an AMap map. onCreate sets up the MapView, zoom and controls.
 * action starts a high-accuracy location client that reports about every 2 seconds. Each good fix
 * places the marker once and afterwards moves it, with the camera following. The activity forwards
 * its lifecycle calls to the MapView, and onDestroy also destroys the location client.
 */
package com.dorvolio.doucitydelivery.map.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.dorvolio.doucitydelivery.R;
import com.dorvolio.doucitydelivery.core.activity.MyActivity;

/**
 * 当前位置：地图上的骑手标记跟随定位移动
 */
public class MyPositionActivity extends MyActivity implements View.OnClickListener {
    ImageView top_back_image;                   //返回上一界面
    TextView top_title_text;                    //标题
    MapView my_position_map;                    //地图
    AMap aMap = null;
    AMapLocationClient locationClient = null;
    /**
     * Created on the first good fix and reused after that, so the map only ever shows one position
     * marker.
     */
    Marker marker = null;                       //当前位置标识点

    //声明定位回调监听器
    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            // Failed fixes are dropped; the marker keeps the last good position.
            if (amapLocation != null && amapLocation.getErrorCode() == 0) {
                LatLng latLng = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                if (marker == null) {
                    // The icon bitmap is decoded from resources only this once, on the first fix.
                    marker = aMap.addMarker(new MarkerOptions().position(latLng).
                            icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.img_motuoche))));
                } else {
                    marker.setPosition(latLng);
                }
                // newLatLng pans over 400 ms without changing the zoom, so the zoom level set in
                // onCreate stays.
                aMap.animateCamera(CameraUpdateFactory.newLatLng(latLng), 400, null);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_position);
        setStatusBar(-1, false);
        my_position_map = findViewById(R.id.my_position_map);
        // Passing the saved state lets the map restore what onSaveInstanceState stored for it.
        my_position_map.onCreate(savedInstanceState);// 此方法必须重写
        aMap = my_position_map.getMap();
        // Zooms to level 15 over one second. Later fixes only pan, so this level is kept.
        aMap.animateCamera(CameraUpdateFactory.zoomTo(15), 1000, null);//放大指定层级
        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setZoomControlsEnabled(false);                   //关闭缩放按钮
        uiSettings.setCompassEnabled(false);                        //关闭指南针
    }

    @Override
    protected void findViews() {
        top_back_image = findViewById(R.id.top_back_image);
        top_title_text = findViewById(R.id.top_title_text);
    }

    @Override
    protected void action() {
        top_back_image.setOnClickListener(this);
        top_title_text.setText("当前位置");
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//高精度模式
        // The interval is in milliseconds, so about one fix every 2 s reaches locationListener.
        option.setInterval(2000);//定位间隔
        // The application context keeps the client from holding this activity.
        locationClient = new AMapLocationClient(getApplicationContext());
        locationClient.setLocationOption(option);
        locationClient.setLocationListener(locationListener);
        locationClient.startLocation();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.top_back_image) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The MapView has to follow the activity's lifecycle, so the map renders only while the
        // screen is resumed.
        my_position_map.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        my_position_map.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the map's state for the MapView onCreate call in onCreate.
        my_position_map.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        my_position_map.onDestroy();
        // The null check covers the case where action never created the client.
        if (locationClient != null) {
            locationClient.onDestroy();
        }
    }
}
