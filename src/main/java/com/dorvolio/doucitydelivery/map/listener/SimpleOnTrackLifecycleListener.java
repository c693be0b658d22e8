/*
 * Every track-service lifecycle callback here, for binding, gather start and stop and track start
 * and stop, ignores its status and message, so users override only the callbacks they need.
 */
package com.dorvolio.doucitydelivery.map.listener;

import com.amap.api.track.OnTrackLifecycleListener;

/**
 * 猎鹰轨迹服务回调的空实现，使用处只重写需要的方法
 */
public class SimpleOnTrackLifecycleListener implements OnTrackLifecycleListener {

    @Override
    public void onBindServiceCallback(int status, String msg) {
    }

    @Override
    public void onStartGatherCallback(int status, String msg) {
    }

    @Override
    public void onStartTrackCallback(int status, String msg) {
    }

    @Override
    public void onStopGatherCallback(int status, String msg) {
    }

    @Override
    public void onStopTrackCallback(int status, String msg) {
    }
}
