/*
 * Holds one lazily created loader for white_black.json behind static helpers that each call init
 * first, so any call order works. The empty onConfigChanged ignores updates, so callers read the
 * current bean through getConfig. downloadConfig fetches only after 12 hours have passed since the
 * stored check time and the network is available, then stamps the time.
 */
package com.easy.security.entity.config;

import android.content.Context;

import app.junk.HttpUtils;
import app.junk.ConfigLoader;
import app.junk.PrefsStore;

public class WhiteBlackConfig {

    public static final String FILE_NAME = "white_black.json";
    private static final String TAG = "Avl_WhiteBlackConfig";
    private static ConfigLoader<WhiteBlackConfigBean> sLoader;

    public static void init(final Context context) {
        if (sLoader == null) {
            sLoader = new ConfigLoader<WhiteBlackConfigBean>(context.getApplicationContext(), new WhiteBlackConfigBean(), FILE_NAME) {
                @Override
                public void onConfigChanged(WhiteBlackConfigBean newCfg, boolean changed) {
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

    public static WhiteBlackConfigBean getConfig(Context context) {
        init(context);
        return sLoader.getConfig();
    }

    public static void downloadConfig(Context context) {
        init(context);
        // Both conditions must hold; for example, 11 hours since the last stamp, or no network,
        // skips the download and leaves the stamp unchanged.
        if (canCheck(context)) {
            sLoader.downloadConfig();
            setCheckTime(context);
        }
    }

    public static void setCheckTime(Context context) {
        // Uses its own preference key, so this throttle is independent of the avl.json one.
        PrefsStore.putLong(context, "APP_CONFIG_WHITEBLACK_INTERVAL", System.currentTimeMillis());
    }

    public static long getCheckTime(Context context) {
        return PrefsStore.getLong(context, "APP_CONFIG_WHITEBLACK_INTERVAL");
    }

    public static boolean canCheck(Context context) {
        return ((System.currentTimeMillis() - getCheckTime(context)) >= getExcuteInterval()) && HttpUtils.isNetworkAvailable(context);
    }

    private static long getExcuteInterval() {
        return 12 * 60 * 60 * 1000L;
    }
}
