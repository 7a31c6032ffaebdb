package app.junk;

import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;

import java.util.HashMap;

/**
 * One launcher activity of an installed app, as the whitelist screen lists it: its component, label
 * and icon, and whether the user picked it.
 */
public class AppInfo {
    public ComponentName componentName;
    public String label;
    public Bitmap icon;
    public boolean selected;

    /**
     * @param labelCache labels already loaded, keyed by component; null loads the label from the
     *                   package manager.
     */
    public AppInfo(PackageManager pm, ResolveInfo info, AppIconCache iconCache,
                   HashMap<Object, CharSequence> labelCache) {
        componentName = new ComponentName(info.activityInfo.applicationInfo.packageName, info.activityInfo.name);
        CharSequence cachedLabel = labelCache == null ? null : labelCache.get(componentName);
        if (cachedLabel == null) {
            cachedLabel = info.loadLabel(pm);
            if (labelCache != null) {
                labelCache.put(componentName, cachedLabel);
            }
        }
        label = cachedLabel == null ? info.activityInfo.name : cachedLabel.toString();
        icon = iconCache.getIcon(info.activityInfo.applicationInfo);
    }

    @Override
    public String toString() {
        return "AppInfo(title=" + label + ", component=" + componentName + ")";
    }
}
