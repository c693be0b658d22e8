// Stand-in for AMap's AmapNaviParams: start, waypoints, end, travel mode and page flags of a route request.
package com.amap.api.navi;

import com.amap.api.maps.model.Poi;

import java.util.List;

public class AmapNaviParams {
    private final Poi start, end;
    private final List<Poi> ways;
    private final AmapNaviType naviType;
    /**
     * These flags are only stored in this stub and nothing reads them, while AMap's navigation
     * page acts on them.
     */
    private boolean useInnerVoice, calculateWhenPresent, multipleRoute, destroyDriveManager;

    public AmapNaviParams(Poi start, List<Poi> ways, Poi end, AmapNaviType naviType) {
        this.start = start;
        this.ways = ways;
        this.end = end;
        this.naviType = naviType;
    }

    public Poi getStart() {
        return start;
    }

    public Poi getEnd() {
        return end;
    }

    public void setUseInnerVoice(boolean use) {
        useInnerVoice = use;
    }

    public void setNeedCalculateRouteWhenPresent(boolean need) {
        calculateWhenPresent = need;
    }

    public void setMultipleRouteNaviMode(boolean multiple) {
        multipleRoute = multiple;
    }

    public void setNeedDestroyDriveManagerInstanceWhenNaviExit(boolean destroy) {
        destroyDriveManager = destroy;
    }
}
