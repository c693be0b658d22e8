// Stand-in for AMap's AmapNaviPage: the navigation host; showRouteActivity keeps the request instead of opening the SDK page.
package com.amap.api.navi;

import android.content.Context;

public class AmapNaviPage {
    private static final AmapNaviPage INSTANCE = new AmapNaviPage();
    private static AmapNaviParams lastParams;
    private static INaviInfoCallback lastCallback;

    public static AmapNaviPage getInstance() {
        return INSTANCE;
    }

    public void showRouteActivity(Context context, AmapNaviParams params, INaviInfoCallback callback) {
        lastParams = params;
        lastCallback = callback;
    }

    /** The params of the last route request, or null. */
    public static AmapNaviParams getLastParams() {
        return lastParams;
    }
}
