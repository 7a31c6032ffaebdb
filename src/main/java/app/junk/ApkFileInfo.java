/*
 * A plain mutable bean with one getter and setter per field; it does no checking or copying, so
 * callers decide what each value holds.
 */
package app.junk;

import android.graphics.Bitmap;

/**
 * A backed-up APK file in the app manager's APK list, with the list row's selected and expanded
 * state. An ad item stands where an ad row goes.
 */
public class ApkFileInfo {

    private String appName;
    private String packageName;
    private String versionName;
    private String path;
    /**
     * A long, so sizes above 2 GB fit.
     */
    private long size;
    private long backupTime;
    /**
     * The bitmap is held by reference, so it stays in memory as long as this entry does.
     */
    private Bitmap icon;
    private boolean installed;
    /**
     * Selection and expansion live on the item rather than on a row view, so whoever binds a row
     * reads them from here.
     */
    private boolean selected;
    private boolean expanded;
    /**
     * Defaults to false, so an entry is an APK entry unless a caller marks it as an ad.
     */
    private boolean adItem;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getBackupTime() {
        return backupTime;
    }

    public void setBackupTime(long backupTime) {
        this.backupTime = backupTime;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }

    public boolean isInstalled() {
        return installed;
    }

    public void setInstalled(boolean installed) {
        this.installed = installed;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public boolean isAdItem() {
        return adItem;
    }

    public void setAdItem(boolean adItem) {
        this.adItem = adItem;
    }
}
