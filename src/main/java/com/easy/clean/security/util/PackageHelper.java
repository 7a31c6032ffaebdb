/*
 * A lazily created singleton keeps the application context, so its instance methods read this
 * app's own package info, while the static isPackageInstalled works with any context and package
 * name.
 */
package com.easy.clean.security.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Facts about this app's own package, and whether another package is installed.
 */
public class PackageHelper {

    private static PackageHelper instance;

    private final Context context;

    /**
     * The application context is kept instead of the caller's, so an activity passed to the first
     * getInstance call is not held for the app's lifetime.
     */
    private PackageHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Only the first call's context is used; contexts passed to later calls are ignored.
     */
    public static synchronized PackageHelper getInstance(Context context) {
        if (instance == null) {
            instance = new PackageHelper(context);
        }
        return instance;
    }

    /**
     * A null name returns false without asking the PackageManager; otherwise a
     * NameNotFoundException means the package is not installed.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        if (packageName == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public String getPackageName() {
        return context.getPackageName();
    }

    /**
     * 0 when the package info can't be read.
     */
    public int getVersionCode() {
        PackageInfo info = getPackageInfo();
        return info == null ? 0 : info.versionCode;
    }

    public long getFirstInstallTime() {
        PackageInfo info = getPackageInfo();
        return info == null ? 0L : info.firstInstallTime;
    }

    private PackageInfo getPackageInfo() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
