// Stand-in for AMap's AMapLocationClientOption: keeps the location settings; interval and once-only
// (which waiting for the latest fix also turns on) drive the client.
package com.amap.api.location;

public class AMapLocationClientOption {
    private static AMapLocationProtocol protocol = AMapLocationProtocol.HTTP;
    long interval = 2000;
    boolean onceLocation, onceLocationLatest;
    /**
     * Mode, protocol, timeout, address, GPS-first, sensor, Wi-Fi, cache and language settings are
     * only stored in this stub and change nothing, unlike AMap, where they shape how fixes are
     * obtained.
     */
    private AMapLocationMode mode = AMapLocationMode.Hight_Accuracy;
    private GeoLanguage geoLanguage = GeoLanguage.DEFAULT;
    private long httpTimeOut = 30000;
    private boolean gpsFirst, needAddress = true, sensorEnable, wifiScan = true, locationCacheEnable = true;

    public enum AMapLocationMode { Hight_Accuracy }

    public enum GeoLanguage { DEFAULT }

    public enum AMapLocationProtocol { HTTP, HTTPS }

    public static void setLocationProtocol(AMapLocationProtocol p) {
        protocol = p;
    }

    public void setLocationMode(AMapLocationMode mode) {
        this.mode = mode;
    }

    public void setGpsFirst(boolean gpsFirst) {
        this.gpsFirst = gpsFirst;
    }

    public void setHttpTimeOut(long httpTimeOut) {
        this.httpTimeOut = httpTimeOut;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public void setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
    }

    public void setOnceLocationLatest(boolean onceLocationLatest) {
        this.onceLocationLatest = onceLocationLatest;
    }

    public void setSensorEnable(boolean sensorEnable) {
        this.sensorEnable = sensorEnable;
    }

    public void setWifiScan(boolean wifiScan) {
        this.wifiScan = wifiScan;
    }

    public void setLocationCacheEnable(boolean locationCacheEnable) {
        this.locationCacheEnable = locationCacheEnable;
    }

    public void setGeoLanguage(GeoLanguage geoLanguage) {
        this.geoLanguage = geoLanguage;
    }
}
