/*
 * Classifies the current connection from the active network that ConnectivityManager reports: 0
 * when nothing is connected, 1 for Wi-Fi, and 2 for mobile or any other type.
 */
package com.dorvolio.doucitydelivery.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state.
 */
public class NetworkUtil {

    /**
     * @return 0 no network, 1 wifi, 2 any other connection
     */
    public static int getAPNType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated the same as having no active network.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }
}
