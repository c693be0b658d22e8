// Stand-in for AMap's AMapTrackClient: the track server; reports the service and gathering started on the main thread.
package com.amap.api.track;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapTrackClient {
    private static TrackParam lastTrackParam;
    private TrackParam param;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int gatherInterval, packInterval, cacheSize, locationMode;

    public AMapTrackClient(Context context) {
    }

    public void setInterval(int gatherInterval, int packInterval) {
        this.gatherInterval = gatherInterval;
        this.packInterval = packInterval;
    }

    public void setCacheSize(int cacheSize) {
        this.cacheSize = cacheSize;
    }

    public void setLocationMode(int locationMode) {
        this.locationMode = locationMode;
    }

    /** Keeps the ids and answers 2005 (track service started). */
    public void startTrack(TrackParam param, final OnTrackLifecycleListener listener) {
        this.param = param;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStartTrackCallback(2005, "track service started");
            }
        });
    }

    /** Starts gathering for the started track and answers 2010 (gathering started). */
    public void startGather(final OnTrackLifecycleListener listener) {
        lastTrackParam = param;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStartGatherCallback(2010, "gather started");
            }
        });
    }

    /** The TrackParam of the last track whose gathering started in this process, or null. */
    public static TrackParam getLastTrackParam() {
        return lastTrackParam;
    }
}
