// Stand-in for AMap's Marker: keeps its options and position; showInfoWindow asks the map's adapter for the view.
package com.amap.api.maps.model;

import android.view.View;

import com.amap.api.maps.AMap;

public final class Marker {
    private final AMap map;
    private final MarkerOptions options;
    private LatLng position;
    private View infoWindow;

    public Marker(AMap map, MarkerOptions options) {
        this.map = map;
        this.options = options;
        position = options.getPosition();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public void showInfoWindow() {
        AMap.InfoWindowAdapter adapter = map.getInfoWindowAdapter();
        if (adapter != null) {
            // Never falls back to getInfoContents on null, unlike AMap.
            infoWindow = adapter.getInfoWindow(this);
        }
    }

    /** The view the adapter returned on the last showInfoWindow, or null. */
    public View getInfoWindowView() {
        return infoWindow;
    }
}
