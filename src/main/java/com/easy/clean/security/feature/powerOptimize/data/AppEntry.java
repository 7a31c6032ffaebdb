/*
 * Wraps one installed package for a selectable list of apps. It holds a package name, a checked
 * flag and a usage count that callers set, and gets the display label and icon through the
 * PackageManager of the context given at construction. The label is looked up once and then cached
 * in the field, while the icon is looked up again on every call. Either lookup gives null when the
 * package cannot be resolved, because the exception is only printed.
 */
package com.easy.clean.security.feature.powerOptimize.data;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

public class AppEntry {
    private String label;
    private String packageName;
    private int usage;
    private boolean checked;
    private final Context context;
    public AppEntry(Context context, String packageName) {
        this.packageName = packageName;
        this.context = context;
        this.usage = 0;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getLabel() {
        // A null label means it has not been resolved yet, so a package whose lookup failed is
        // queried again on every call.
        if (label == null) {
            label = loadLabel(packageName);
        }
        return label;
    }

    public Drawable getIcon() {
        return loadIcon(packageName);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public int getUsage() {
        return usage;
    }

    public void setUsage(int usage) {
        this.usage = usage;
    }

    private Drawable loadIcon(String packageName){
        PackageManager pm = context.getPackageManager();
        Drawable drawable = null;
        try {
            ApplicationInfo applicationInfo = pm.getApplicationInfo(packageName,0);
            if (applicationInfo != null) drawable = applicationInfo.loadIcon(pm);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return drawable;
    }

    private String loadLabel(String packageName){
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo applicationInfo = pm.getApplicationInfo(packageName, 0);
            // Assigns the field directly, so a successful lookup is cached even before getLabel
            // stores the return value.
            if (applicationInfo != null) label = applicationInfo.loadLabel(pm).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return label;
    }
}
