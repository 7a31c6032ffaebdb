/*
 * Keeps one lazily created loader for avlfile.json behind static helpers, each of which calls init
 * first. When the loader delivers a non-null config, it starts AvlBackgroudkService with the
 * AVL_CONFIG_FILE action, using the application context captured at init. downloadConfig fetches
 * unconditionally and stamps the check time. canCheck offers the same 12-hour-plus-network test as
 * the other config classes, for callers that want it.
 */
package com.easy.security.entity.config;

import android.content.Context;

import app.junk.HttpUtils;
import app.junk.ConfigLoader;
import app.junk.PrefsStore;

import com.easy.security.entity.info.CheckUpdateBean;
import com.easy.security.service.AvlBackgroudkService;

public class AvlFileConfig {

    public static final String FILE_NAME = "avlfile.json";
    private static final String TAG = "Avl_AvlFileConfig";
    private static ConfigLoader<CheckUpdateBean> sLoader;

    public static void init(final Context context) {
        if (sLoader == null) {
            // The application context is captured here. onConfigChanged uses it later.
            final Context appContext = context.getApplicationContext();
            sLoader = new ConfigLoader<CheckUpdateBean>(appContext, new CheckUpdateBean(), FILE_NAME) {
                @Override
                public void onConfigChanged(CheckUpdateBean newCfg, boolean changed) {
                    // Fires on every non-null delivery, not only when changed is true.
                    if (newCfg != null) {
                        AvlBackgroudkService.startAction(appContext, "com.easy.security.AVL_CONFIG_FILE");
                    }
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

    public static CheckUpdateBean getConfig(Context context) {
        init(context);
        return sLoader.getConfig();
    }

    /**
     * 强制下载配置.
     */
    public static void downloadConfig(Context context) {
        init(context);
        sLoader.downloadConfig();
        // The time is stamped even though no canCheck gate was applied, so a later canCheck
        // returns false for the next 12 hours.
        setCheckTime(context);
    }

    public static void setCheckTime(Context context) {
        PrefsStore.putLong(context, "AVL_FILE_CONFIG_AVL", System.currentTimeMillis());
    }

    public static long getCheckTime(Context context) {
        return PrefsStore.getLong(context, "AVL_FILE_CONFIG_AVL");
    }

    public static boolean canCheck(Context context) {
        return ((System.currentTimeMillis() - getCheckTime(context)) >= getExcuteInterval()) && HttpUtils.isNetworkAvailable(context);
    }

    private static long getExcuteInterval() {
        // 43,200,000 ms, that is, 12 hours.
        return 12 * 60 * 60 * 1000L;
    }
}
