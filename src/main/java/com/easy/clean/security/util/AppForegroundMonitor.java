package com.easy.clean.security.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import app.junk.App;

/**
 * What the background service may do given the app's state: install and uninstall prompts are
 * for when the user is outside the app, and none run when the user has restricted the app's
 * background activity.
 */
public class AppForegroundMonitor {

    private static final AppForegroundMonitor instance = new AppForegroundMonitor();

    public static AppForegroundMonitor getInstance() {
        return instance;
    }

    /**
     * Package added/removed prompts are offered only while none of the app's screens is on
     * screen.
     */
    public boolean shouldHandlePackageEvents() {
        return !ForegroundMonitor.getInstance().isInForeground();
    }

    /**
     * True when the user has restricted the app's background activity (API 28 and up).
     */
    public boolean isBackgroundRestricted() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        ActivityManager manager = (ActivityManager) App.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        return manager != null && manager.isBackgroundRestricted();
    }
}
