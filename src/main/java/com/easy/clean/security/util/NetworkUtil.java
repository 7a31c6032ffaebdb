/*
 * Reports whether the device has a usable network, based on the ConnectivityManager's active
 * network; isAvailable only forwards to isNetworkAvailable.
 */
package com.easy.clean.security.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

    /**
     * True when there is an active network that is connected or connecting.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service counts as offline.
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnectedOrConnecting();
    }

    public static boolean isAvailable(Context context) {
        return isNetworkAvailable(context);
    }
}
