package com.easy.clean.security.util;

import android.content.Context;

/**
 * The result page's installed-package check; the same answer PackageHelper gives.
 */
public class PackageUtil {

    public static boolean isInstalled(Context context, String packageName) {
        return PackageHelper.isPackageInstalled(context, packageName);
    }
}
