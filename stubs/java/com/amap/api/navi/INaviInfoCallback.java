// Stand-in for AMap's INaviInfoCallback: events the navigation page reports back to the app.
package com.amap.api.navi;

public interface INaviInfoCallback {
    void onInitNaviFailure();

    void onArriveDestination(boolean isEmulatorNavi);

    void onExitPage(int pageType);
}
