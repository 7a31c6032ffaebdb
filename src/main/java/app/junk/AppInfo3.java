package app.junk;

import android.graphics.Bitmap;

/**
 * An installed app as AppSizeLoader lists it for the app manager and the phone boost scan: package,
 * label, icon, version, install time, apk path and the code/data sizes loaded later. A banner entry
 * (createBanner) stands in the list where an ad row goes. The expanded and selected flags are the
 * list row's state.
 */
public class AppInfo3 {
    private String packageName;
    private String appName;
    private Bitmap icon;
    private String versionName;
    private String sourceDir;
    private long installTime;
    private long codeSize;
    private long dataSize;
    private boolean banner;
    private boolean expanded;
    private boolean selected;

    public static AppInfo3 createBanner() {
        AppInfo3 info = new AppInfo3();
        info.banner = true;
        return info;
    }

    public boolean isBanner() {
        return banner;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setSourceDir(String sourceDir) {
        this.sourceDir = sourceDir;
    }

    public long getInstallTime() {
        return installTime;
    }

    public void setInstallTime(long installTime) {
        this.installTime = installTime;
    }

    public long getCodeSize() {
        return codeSize;
    }

    public void setCodeSize(long codeSize) {
        this.codeSize = codeSize;
    }

    public long getDataSize() {
        return dataSize;
    }

    public void setDataSize(long dataSize) {
        this.dataSize = dataSize;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
