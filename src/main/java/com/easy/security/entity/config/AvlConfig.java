/*
 * Holds a single lazily created loader for the avl.json configuration and wraps it in static
 * helpers. Every public entry point calls init first, so callers may use them in any order, and
 * the first call fixes the application context. downloadConfig fetches only when at least 12 hours
 * have passed since the stored check time and the network is available, then stamps the time.
 */
package com.easy.security.entity.config;

import android.content.Context;

import app.junk.HttpUtils;
import app.junk.ConfigLoader;
import app.junk.PrefsStore;

public class AvlConfig {

    public static final String FILE_NAME = "avl.json";
    private static final String TAG = "Avl_AvlConfig";
    /**
     * Shared by all helpers; null until the first init.
     */
    private static ConfigLoader<AvlConfigBean> sLoader;

    public static void init(final Context context) {
        if (sLoader == null) {
            sLoader = new ConfigLoader<AvlConfigBean>(context.getApplicationContext(), new AvlConfigBean(), FILE_NAME) {
                @Override
                public void onConfigChanged(AvlConfigBean newCfg, boolean changed) {
                }
            };
        }
    }

    public static void openDoor(Context context) {
        init(context);
        sLoader.openDoor();
    }

    public static void closeDoor(Context context) {
        init(context);
        sLoader.closeDoor();
    }

    public static AvlConfigBean getConfig(Context context) {
        init(context);
        return sLoader.getConfig();
    }

    public static void downloadConfig(Context context) {
        init(context);
        if (canCheck(context)) {
            sLoader.downloadConfig();
            setCheckTime(context);
        }
    }

    public static void setCheckTime(Context context) {
        PrefsStore.putLong(context, "APP_CONFIG_AVL", System.currentTimeMillis());
    }

    public static long getCheckTime(Context context) {
        return PrefsStore.getLong(context, "APP_CONFIG_AVL");
    }

    public static boolean canCheck(Context context) {
        return ((System.currentTimeMillis() - getCheckTime(context)) >= getExcuteInterval()) && HttpUtils.isNetworkAvailable(context);
    }

    private static long getExcuteInterval() {
        // 12 hours in milliseconds: 12 * 60 * 60 * 1000 = 43,200,000.
        return 12 * 60 * 60 * 1000L;
    }
}
