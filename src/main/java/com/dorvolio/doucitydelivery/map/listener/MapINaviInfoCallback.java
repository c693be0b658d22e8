/*
 * Navigation page callback whose three handlers all have empty bodies, so init failure, arrival
 * and page exit go unhandled.
 */
package com.dorvolio.doucitydelivery.map.listener;

import com.amap.api.navi.INaviInfoCallback;

/**
 * 导航页回调：应用不处理导航事件
 */
public class MapINaviInfoCallback implements INaviInfoCallback {

    @Override
    public void onInitNaviFailure() {
    }

    @Override
    public void onArriveDestination(boolean isEmulatorNavi) {
    }

    @Override
    public void onExitPage(int pageType) {
    }
}
