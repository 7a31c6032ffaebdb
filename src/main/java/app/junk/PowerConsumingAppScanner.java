package app.junk;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import com.easy.clean.security.feature.powerOptimize.manager.AppKiller;
import com.easy.clean.security.feature.powerOptimize.manager.AppScanner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Collects running packages, excluding this app's own package, any name containing "launcher", and
 * anything contained in the user whitelist string.
 */
public class PowerConsumingAppScanner  {

    public static String logTag = "PowerConsumingUtils";

    public static PowerConsumingAppScanner create() {
        return new PowerConsumingAppScanner();
    }

    public PowerConsumingAppScanner() {
    }

    /**
     * Returns null only when there is no application context. Otherwise it returns a list,
     * possibly empty. Duplicates collapse by package name, and the list order follows the HashMap,
     * which is unspecified.
     */
    public List<PackageStatus> getPowerConsumingApps() {

        if (getContext() == null) {
            return null;
        }
        List<PackageStatus> dataList = new ArrayList<>();
    
        HashMap<String, PackageStatus> packageRunningSet = new HashMap<>();
        HashMap<String, PackageStatus> localPackageStatusMap = getAppInfoMap(); //所有应用
        String userAppWhitelistString = null;
        // Must be non-null, because both branches call contains on it for every candidate.
        userAppWhitelistString = AppScanner.getUserWhitelistString();
        // API 26 and above use AppSizeLoader's running-app list. Older versions read running
        // services from ActivityManager.
        if (Build.VERSION.SDK_INT >= 26) {

            List<AppInfo3> tempRunningAppList  ;
            tempRunningAppList = AppSizeLoader.getRunningApps(EventTracker.context);
            int countNum = 0;
            // 计数超过 15 后停止
            for (AppInfo3 runningAppInfo : tempRunningAppList) {

                final String runningPackageName = runningAppInfo.getPackageName();
                if (runningPackageName != null && !runningPackageName.equals(getContext().getPackageName()) && !packageRunningSet.containsKey(runningPackageName) && !runningPackageName.contains("launcher") && !userAppWhitelistString.contains(runningPackageName)) {
                    PackageStatus packageStatus = new PackageStatus(getContext(), runningPackageName);
                    // Packages for which PackageStatus finds no app info are dropped, but they
                    // still count toward countNum.
                    if (packageStatus.getAppInfo() != null) {
                        packageRunningSet.put(runningPackageName, packageStatus);
                    }

                    countNum++;
                }

                // The check runs after the increment, so the loop stops once 16 candidates have
                // been counted.
                if (countNum > 15) {
                    break;
                }
            }

            dataList.addAll(packageRunningSet.values());
        }
        else {

            ActivityManager am = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
            // Integer.MAX_VALUE requests every running service. Unlike the newer branch, this one
            // has no count limit.
            List<ActivityManager.RunningServiceInfo> runningService = am.getRunningServices(Integer.MAX_VALUE);

            // A null service list leaves dataList empty.
            if (runningService != null) {
                for (ActivityManager.RunningServiceInfo runningServiceInfo : runningService) {
                    if (runningServiceInfo != null) {
                        if(runningServiceInfo.service != null) {
                            final String componetName = runningServiceInfo.service.getPackageName();
                            // A null result skips this service.
                            final String packageName = AppKiller.isValidPackageName(componetName);
                            if (packageName != null && !packageName.equals(getContext().getPackageName()) && !packageRunningSet.containsKey(packageName) && !packageName.contains("launcher") && !userAppWhitelistString.contains(packageName)) {

                                PackageStatus packageStatus = new PackageStatus(getContext(), packageName);
                                if (packageStatus.getAppInfo() != null) {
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

    private HashMap<String, PackageStatus> getAppInfoMap() {
        return ThemePackages.buildStatusMap(getContext());
    }

    public Context getContext() {
        return App.getApplication();
    }

}
