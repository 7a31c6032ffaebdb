/*
 * Computes status figures on each call: junk size, the number of running launchable apps that are
 * not whitelisted, memory and storage use, a temperature reading, and whether each cleaning action
 * ran recently. The sources are system readers, shared preferences and the app config. The four
 * time checks share one rule: elapsed milliseconds since a stored timestamp are compared with a
 * configured interval.
 */
package app.junk;

import android.os.Build;

import com.easy.clean.security.feature.storage.JunkScanActivity;
import com.easy.clean.security.junk.EasySecurityService;
import com.easy.clean.security.util.JunkWhiteListUtil;
import com.easy.clean.security.util.SystemInfo;
import com.easy.common.config.ConfigUpdater;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BoostInfoProvider {
    private static final Object LOCK = new Object();
    private static int cachedState = -1;

    public static long getJunkSize() {
        return EasySecurityService.getJunkSize(JunkScanActivity.onFinished());
    }

    /**
     * Counts running, launchable, non-system packages that are not in the user's "white_list"
     * selection (empty when never saved), not in the junk whitelist and not the default launcher.
     */
    public static int getUnprotectedAppCount() {
        int count = 0;
        Set<String> whiteList = App.getApplication().getSharedPreferences("white_list", 0)
                .getStringSet("selected_app_name_set", new HashSet<String>());
        Set<String> alwaysWhiteList = SystemWhitelist.getJunkWhitelist();
        String defaultLauncher = SystemWhitelist.getLauncherPackage(App.getApplication());
        List<String> launchablePackages =
                AppProcessUtils.getLaunchablePackages(App.getApplication(),false);
        for (String pkg : launchablePackages) {
            if (!whiteList.contains(pkg)
                    && !alwaysWhiteList.contains(pkg)
                    && !pkg.equals(defaultLauncher)) {
                count++;
            }
        }
        return count;
    }

    public static MemoryUsage getMemoryInfo() {
        long total=SystemInfo.getTotalMemory();
        // Used memory is derived: 4000 total and 1500 available give 2500 used, in whatever unit
        // SystemInfo returns.
        long used=total- SystemInfo.getAvailMemory(App.getApplication());
        return new MemoryUsage(total,used);
    }

    public static TemperatureInfo getBatteryLevelInfo() {
        int temp=CpuTemperatureReader.getTemperature();
        TemperatureInfo info=new TemperatureInfo(temp);
        return info;
    }

    public static StorageInfo getStorageInfo() {
        long totalSize=0;
        long usedSize=0;
        // Below API 26, total and used sizes are summed over all storage paths. From API 26 on,
        // the first two array entries are total and used, and a null or shorter array leaves both
        // at 0.
        if(Build.VERSION.SDK_INT<26){
            for (String path : JunkWhiteListUtil.getStoragePaths()) {
                totalSize+=SystemInfo.getTotalStorage(path);
                usedSize+=SystemInfo.getUsedStorage(path);
            }
        }else{
            long[] sizes=JunkWhiteListUtil.getStorageSizes(App.getApplication());
            if(sizes!=null && sizes.length>=2){
                totalSize=sizes[0];
                usedSize=sizes[1];
            }
        }
        return new StorageInfo(totalSize,usedSize);
    }

    /**
     * True while less than the configured interval has passed since "junk_time". For example, a
     * stored value of 1,000,000, a current time of 2,800,000 and an interval of 3,600,000 give
     * 1,800,000 < 3,600,000, which is true. With nothing stored, the default of 0 makes the
     * elapsed time the whole epoch time.
     */
    public static boolean isJunkCleanDue() {
        long validTimeInterval = ConfigUpdater.getInstance().getAppConfig()
                .getInterval().getJunkClean().getJunkCleanInterval();
        long lastScanTime = PrefUtils.getLongWithDefault("junk_time", 0);
        long deltaTime = System.currentTimeMillis() - lastScanTime;
        return deltaTime < validTimeInterval;
    }

    /**
     * Same rule as isJunkCleanDue; the next two methods apply it to "cpu_time" and
     * "phone_boost_time".
     */
    public static boolean isBoostDue() {
        long validTimeInterval = ConfigUpdater.getInstance().getAppConfig().getInterval().getBoostProtect();
        long lastBoostTime = PrefUtils.getLongWithDefault("super_boost_time", 0);
        long deltaTime = System.currentTimeMillis() - lastBoostTime;
        return deltaTime < validTimeInterval;
    }

    public static boolean isCpuCoolDue() {
        long validTimeInterval = ConfigUpdater.getInstance().getAppConfig().getInterval().getCpuCondition().getCPUCool_time();
        long lastCpuCoolTime=PrefUtils.getLongWithDefault("cpu_time",0);
        long deltaTime=System.currentTimeMillis()-lastCpuCoolTime;
        return deltaTime<validTimeInterval;
    }
    public static boolean isPhoneBoostDue(){
        long validTimeInterval = ConfigUpdater.getInstance().getAppConfig().getInterval().getPhoneBoost().getBoost_time();
        long lastPhoneBoostTime=PrefUtils.getLongWithDefault("phone_boost_time",0);
        long deltaTime = System.currentTimeMillis() - lastPhoneBoostTime;
        return deltaTime < validTimeInterval;
    }


}
