package app.junk;

import android.graphics.Bitmap;

/**
 * An app the user chose to uninstall, as the uninstall history keeps it: name, package, icon (and
 * the file it is stored in), version, size in bytes, time in milliseconds and flag (1 for a system
 * app, 0 otherwise).
 */
public class UninstallRecord {

    private String appName;
    private String iconPath;
    private String packageName;
    private Bitmap icon;
    private String versionName;
    private long size;
    private long time;
    private int flag;

    public UninstallRecord(String appName, String iconPath, String packageName, Bitmap icon,
                           String versionName, long size, long time, int flag) {
        this.appName = appName;
        this.iconPath = iconPath;
        this.packageName = packageName;
        this.icon = icon;
        this.versionName = versionName;
        this.size = size;
        this.time = time;
        this.flag = flag;
    }

    public String getAppName() {
        return appName;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public String getPackageName() {
        return packageName;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public String getVersionName() {
        return versionName;
    }

    public long getSize() {
        return size;
    }

    public long getTime() {
        return time;
    }

    public int getFlag() {
        return flag;
    }
}
