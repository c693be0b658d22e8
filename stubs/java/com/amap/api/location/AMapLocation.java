// Stand-in for AMap's AMapLocation: an Android Location fix with error code 0.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    public AMapLocation(Location fix) {
        super(fix);
    }

    /** 0: every fix handed on is a good one. */
    public int getErrorCode() {
        // AMap gives a non-zero code for a failed fix.
        return 0;
    }
}
