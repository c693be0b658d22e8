// Stand-in for AMap's UiSettings: keeps the map control switches.
package com.amap.api.maps;

public class UiSettings {
    boolean zoomControls = true, compass, scaleControls;

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControls = enabled;
    }

    public void setCompassEnabled(boolean enabled) {
        compass = enabled;
    }

    public void setScaleControlsEnabled(boolean enabled) {
        scaleControls = enabled;
    }
}
