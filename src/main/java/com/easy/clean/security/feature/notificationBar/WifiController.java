package com.easy.clean.security.feature.notificationBar;

import android.content.Context;
import android.net.wifi.WifiManager;

/**
 * Reads and switches Wi-Fi for the notification bar's Wi-Fi button.
 */
public class WifiController {
    private static WifiController instance;
    private final WifiManager wifiManager;

    private WifiController(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public static synchronized WifiController getInstance(Context context) {
        if (instance == null) {
            instance = new WifiController(context);
        }
        return instance;
    }

    /**
     * One of WifiManager's WIFI_STATE_* values; WIFI_STATE_UNKNOWN without a Wi-Fi service.
     */
    public int getWifiState() {
        return wifiManager == null ? WifiManager.WIFI_STATE_UNKNOWN : wifiManager.getWifiState();
    }

    public boolean isWifiEnabled() {
        return wifiManager != null && wifiManager.isWifiEnabled();
    }

    /**
     * From Android Q on, apps may no longer switch Wi-Fi and the call returns false.
     */
    public boolean setWifiEnabled(boolean enabled) {
        if (wifiManager == null) {
            return false;
        }
        try {
            return wifiManager.setWifiEnabled(enabled);
        } catch (SecurityException e) {
            e.printStackTrace();
            return false;
        }
    }
}
