/*
 * Lists running packages to present as power consumers, from AppSizeLoader's running-app list on
 * API 26 and above and from ActivityManager running services below it. Both paths apply the same
 * filters and keep only packages for which AppEntry yields a label. Entries are collected in a
 * HashMap keyed by package name, so duplicates collapse and the output order follows the map, not
 * the running list. The context is fetched from the application singleton on each use.
 */
package app.junk;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import com.easy.clean.security.feature.powerOptimize.manager.AppKiller;
import com.easy.clean.security.feature.powerOptimize.data.AppEntry;
import com.easy.clean.security.feature.powerOptimize.manager.PowerOptimizeManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Collects running packages, excluding this app's own package, any name containing "launcher", and
 * any package listed in the user whitelist string.
 */
public class PowerConsumingAppScanner  {

    public static String logTag = "PowerConsumingUtils";

    public static PowerConsumingAppScanner create() {
        return new PowerConsumingAppScanner();
    }

    public PowerConsumingAppScanner() {
    }

    public List<AppEntry> getPowerConsumingApps() {

        // Null is returned only when there is no application context; otherwise the list may be
        // empty.
        if (getContext() == null) {
            return null;
        }
        List<AppEntry> dataList = new ArrayList<>();
    
        HashMap<String, AppEntry> packageRunningSet = new HashMap<>();
        HashMap<String, AppEntry> localAppEntryMap = getAppInfoMap(); //所有应用
        String userAppWhitelistString = null;
        // Read once and passed to every isWhitelisted check in either branch.
        userAppWhitelistString = PowerOptimizeManager.getWhitelistRaw();
        if (Build.VERSION.SDK_INT >= 26) {

            List<AppInfo3> tempRunningAppList  ;
            tempRunningAppList = AppSizeLoader.getRunningApps(getContext());
            int countNum = 0;
            // 计数超过 15 后停止
            for (AppInfo3 runningAppInfo : tempRunningAppList) {

                final String runningPackageName = runningAppInfo.getPackageName();
                if (runningPackageName != null && !runningPackageName.equals(getContext().getPackageName()) && !packageRunningSet.containsKey(runningPackageName) && !runningPackageName.contains("launcher") && !PowerOptimizeManager.isWhitelisted(userAppWhitelistString, runningPackageName)) {
                    AppEntry packageStatus = new AppEntry(getContext(), runningPackageName);
                    // Packages for which AppEntry finds no app info are dropped, but they
                    // still count toward countNum.
                    if (packageStatus.getLabel() != null) {
                        packageRunningSet.put(runningPackageName, packageStatus);
                    }

                    countNum++;
                }

                // countNum rises before this check, so the loop stops right after the sixteenth
                // filtered candidate, keeping at most 16 entries.
                if (countNum > 15) {
                    break;
                }
            }

            dataList.addAll(packageRunningSet.values());
        }
        else {

            ActivityManager am = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
            // Integer.MAX_VALUE asks for every running service with no cap, and this branch
            // applies no count limit.
            List<ActivityManager.RunningServiceInfo> runningService = am.getRunningServices(Integer.MAX_VALUE);

            // A null service list leaves dataList empty.
            if (runningService != null) {
                for (ActivityManager.RunningServiceInfo runningServiceInfo : runningService) {
                    if (runningServiceInfo != null) {
                        if(runningServiceInfo.service != null) {
                            final String componetName = runningServiceInfo.service.getPackageName();
                            // Service package names pass through AppKiller.validatePackageName
                            // first, and a null result skips the service.
                            final String packageName = AppKiller.validatePackageName(componetName);
                            if (packageName != null && !packageName.equals(getContext().getPackageName()) && !packageRunningSet.containsKey(packageName) && !packageName.contains("launcher") && !PowerOptimizeManager.isWhitelisted(userAppWhitelistString, packageName)) {

                                AppEntry packageStatus = new AppEntry(getContext(), packageName);
                                if (packageStatus.getLabel() != null) {
                                    packageRunningSet.put(packageName, packageStatus);
                                }
                            }
                        }
                    }
                }


                dataList.addAll(packageRunningSet.values());
              
    
            }
        }

        Logger.logDebug(logTag, "耗电应用数量 " + dataList.size());
        return dataList;
    }

    private HashMap<String, AppEntry> getAppInfoMap() {
        return ThemePackages.buildStatusMap(getContext());
    }

    public Context getContext() {
        return App.getApplication();
    }

}
