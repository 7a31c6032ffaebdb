/*
 * Keeps daily per-feature click counters in a private SharedPreferences file and decides when a
 * click should reach recordTrigger. Each check method resets its feature's keys if the stored
 * timestamp is on another calendar day. It then adds one to the click count, stamps the current
 * time, and reads maxCountsPerDay and frequency for that feature from ConfigUpdater. recordTrigger
 * is called when the count is a positive multiple of frequency and the stored trigger count is
 * below the limit. The check methods differ only in their keys and config section.
 */
package app.junk;

import android.app.Activity;
import android.content.SharedPreferences;

import com.easy.common.config.ConfigUpdater;

import java.util.Calendar;

/**
 * 按天统计次数并控制HLG触发次数的管理类
 */
public class ShowHlgManager {


    private ShowHlgManager() {

    }


    /**
     * The instance is built when getInstance first loads this holder class, and building it reads
     * App.getApplication() for the prefs field, so the application must exist by then.
     */
    private static class SingletonHolder {
        private static ShowHlgManager instance = new ShowHlgManager();
    }

    public static ShowHlgManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * One preferences file holds every feature's keys; the features differ only by key prefix.
     */
    private final SharedPreferences prefs = App.getApplication().getSharedPreferences(
            "ShowHLGManager", Activity.MODE_PRIVATE);

    /**
     * 跨天重置计数
     * @param currentTimesKey           当前点击次数key
     * @param currentTriggerTimesKey    当前展示次数key
     * @param lastTimestampKey           最后一次更新时间key
     */
    private void resetCountersIfNewDay(String currentTimesKey,
                                       String currentTriggerTimesKey,
                                       String lastTimestampKey) {

        int currentTimes = prefs.getInt(currentTimesKey, 0);
        long lastTimestamp = prefs.getLong(lastTimestampKey, 0);
        int currentTriggerTimes = prefs.getInt(currentTriggerTimesKey, 0);
        // All three values at zero means nothing was recorded yet. Non-zero counts with a zero
        // timestamp date to 1970 and always cause a reset.
        if (currentTimes == 0 && lastTimestamp == 0L &&  currentTriggerTimes == 0) {
            return;
        }
        // Days are compared by year and day of year in the default time zone, so clicks at 23:59
        // and 00:01 fall on different days.
        Calendar currentDate = Calendar.getInstance();
        Calendar lastDate = Calendar.getInstance();
        lastDate.setTimeInMillis(lastTimestamp);
        if (currentDate.get(Calendar.YEAR) != lastDate.get(Calendar.YEAR)
                || currentDate.get(Calendar.DAY_OF_YEAR) != lastDate.get(Calendar.DAY_OF_YEAR)) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt(currentTimesKey, 0);
            editor.putLong(lastTimestampKey, 0);
            editor.putInt(currentTriggerTimesKey, 0);
            // apply updates the in-memory values at once, so the read in incrementTimes right
            // after already sees the zeroed count.
            editor.apply();
        }
    }


    /**
     * Adds one to the click count and stores the current time under the second key; every caller
     * passes its last-time key there, which resetCountersIfNewDay reads as the timestamp.
     */
    private void incrementTimes(String countKey, String currentTriggerTimesKey) {
        int count = prefs.getInt(countKey, 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(countKey, count + 1);
        editor.putLong(currentTriggerTimesKey, System.currentTimeMillis());
        editor.apply();
    }


    //Junk清理的计数次数
    private static final String KEY_JUNK_CLEAN_HLG_TIMES = "key_junk_clean_hlg_times";
    //Junk清理的触发次数
    private static final String KEY_JUNK_CLEAN_HLG_TRIGGER_TIMES = "key_junk_clean_hlg_trigger_times";
    //Junk清理最后一次计数时间
    private static final String KEY_JUNK_CLEAN_HLG_LAST_TIME = "key_junk_clean_hlg_last_time";

    /**
     * Reset must run before incrementTimes, because incrementTimes overwrites the timestamp with
     * now and the day comparison would then always match.
     */
    public void checkJunkCleanHlg() {
        resetCountersIfNewDay(KEY_JUNK_CLEAN_HLG_TIMES, KEY_JUNK_CLEAN_HLG_TRIGGER_TIMES, KEY_JUNK_CLEAN_HLG_LAST_TIME);
        incrementTimes(KEY_JUNK_CLEAN_HLG_TIMES,KEY_JUNK_CLEAN_HLG_LAST_TIME);
        int viewTimes = ConfigUpdater.getInstance().getAppConfig().getShowHlgInterval().getJunkClean().maxCountsPerDay;
        int triggerTime = prefs.getInt(KEY_JUNK_CLEAN_HLG_TRIGGER_TIMES, 0);
        // 配置频率：表示每几次点击展示一次
        int frequency = ConfigUpdater.getInstance().getAppConfig().getShowHlgInterval().getJunkClean().frequency;
        //当前点击次数
        int currentTimes = prefs.getInt(KEY_JUNK_CLEAN_HLG_TIMES, 0);

        Logger.logDebug("ShowHLGManagerJunkClean","currentTimes= " + currentTimes +
                "///currentTriggerTimes=" +triggerTime);

        // frequency > 0 is tested before the modulo, so a zero frequency short-circuits instead of
        // dividing by zero. Example: with frequency 3 and maxCountsPerDay 2, clicks 3, 6 and 9
        // pass while the trigger count is below 2, and clicks 1, 2, 4 and 5 never pass.
        if (currentTimes >= frequency  && frequency> 0 &&
                currentTimes % frequency == 0 && triggerTime < viewTimes) {
            recordTrigger(KEY_JUNK_CLEAN_HLG_TRIGGER_TIMES);
        }
    }


    /**
     * Daily click count for the CPU cooler feature, stored as an int.
     */
    private static final String KEY_CPU_COOLER_HLG_TIMES = "key_cpu_cooler_hlg_times";

    /**
     * Trigger count compared against the CPU cooler maxCountsPerDay.
     */
    private static final String KEY_CPU_COOLER_HLG_TRIGGER_TIMES = "key_cpu_cooler_hlg_trigger_times";
    //CPU降温最后一次计数时间
    private static final String KEY_CPU_COOLER_HLG_LAST_TIME = "key_cpu_cooler_hlg_last_time";

    /**
     * Same order as checkJunkCleanHlg (reset, increment, read config, gate), using the CPU cooler
     * keys and getCpuCooler config.
     */
    public void checkCpuCoolerHlg() {
        resetCountersIfNewDay(KEY_CPU_COOLER_HLG_TIMES,KEY_CPU_COOLER_HLG_TRIGGER_TIMES,KEY_CPU_COOLER_HLG_LAST_TIME);
        incrementTimes(KEY_CPU_COOLER_HLG_TIMES, KEY_CPU_COOLER_HLG_LAST_TIME);
        int viewTimes = ConfigUpdater.getInstance().getAppConfig().getShowHlgInterval().getCpuCooler().maxCountsPerDay;
        int triggerTime = prefs.getInt(KEY_CPU_COOLER_HLG_TRIGGER_TIMES, 0);
        int frequency = ConfigUpdater.getInstance().getAppConfig().getShowHlgInterval().getCpuCooler().frequency;
        //当前点击次数
        int currentTimes = prefs.getInt(KEY_CPU_COOLER_HLG_TIMES, 0);
        Logger.logDebug("ShowHLGManagerCpuCooler","currentTimes= " + currentTimes +
                "///currentTriggerTimes=" +triggerTime);
        if (currentTimes >= frequency  && frequency> 0 &&
                currentTimes % frequency == 0 && triggerTime < viewTimes) {
            recordTrigger(KEY_CPU_COOLER_HLG_TRIGGER_TIMES);
        }
    }

    /**
     * Click count, trigger count and last-click time for the power clean scan feature, stored as
     * int, int and long.
     */
    private static final String KEY_POWER_CLEAN_SCAN_HLG_TIMES = "key_power_clean_scan_hlg_times";
    private static final String KEY_POWER_CLEAN_SCAN_HLG_TRIGGER_TIMES = "key_power_clean_scan_hlg_trigger_times";
    private static final String KEY_POWER_CLEAN_SCAN_HLG_LAST_TIME = "key_power_clean_scan_hlg_last_time";

    /**
     * Same order as checkJunkCleanHlg, with the power clean scan keys and getPowerCleanScan
     * config.
     */
    public void checkPowerCleanScanHlg() {
        resetCountersIfNewDay(KEY_POWER_CLEAN_SCAN_HLG_TIMES,KEY_POWER_CLEAN_SCAN_HLG_TRIGGER_TIMES,KEY_POWER_CLEAN_SCAN_HLG_LAST_TIME);
        incrementTimes(KEY_POWER_CLEAN_SCAN_HLG_TIMES,KEY_POWER_CLEAN_SCAN_HLG_LAST_TIME);
        //展示次数限制
        int viewTimes = ConfigUpdater.getInstance().getAppConfig().getShowHlgInterval().getPowerCleanScan().maxCountsPerDay;
        int triggerTime = prefs.getInt(KEY_POWER_CLEAN_SCAN_HLG_TRIGGER_TIMES, 0);
        int frequency = ConfigUpdater.getInstance().getAppConfig().getShowHlgInterval().getPowerCleanScan().frequency;
        //当前点击次数
        int currentTimes = prefs.getInt(KEY_POWER_CLEAN_SCAN_HLG_TIMES, 0);
        Logger.logDebug("ShowHLGManagerPowerCleanScan","currentTimes= " + currentTimes +
                "///currentTriggerTimes=" +triggerTime);
        if (currentTimes >= frequency  && frequency> 0 &&
                currentTimes % frequency == 0 && triggerTime < viewTimes) {
            recordTrigger(KEY_POWER_CLEAN_SCAN_HLG_TRIGGER_TIMES);
        }
    }

    /**
     * Click count, trigger count and last-click time for the power clean animation feature.
     */
    private static final String KEY_POWER_CLEAN_ANIM_HLG_TIMES = "key_power_clean_anim_hlg_times";
    private static final String KEY_POWER_CLEAN_ANIM_HLG_TRIGGER_TIMES = "key_power_clean_anim_hlg_trigger_times";
    private static final String KEY_POWER_CLEAN_ANIM_HLG_LAST_TIME = "key_power_clean_anim_hlg_last_time";

    /**
     * Same order as checkJunkCleanHlg, with the power clean animation keys and getPowerCleanAnim
     * config.
     */
    public void checkPowerCleanAnimHlg() {
        resetCountersIfNewDay(KEY_POWER_CLEAN_ANIM_HLG_TIMES,KEY_POWER_CLEAN_ANIM_HLG_TRIGGER_TIMES,KEY_POWER_CLEAN_ANIM_HLG_LAST_TIME);
        incrementTimes(KEY_POWER_CLEAN_ANIM_HLG_TIMES,KEY_POWER_CLEAN_ANIM_HLG_LAST_TIME);
        //展示次数限制
        int viewTimes = ConfigUpdater.getInstance().getAppConfig().getShowHlgInterval().getPowerCleanAnim().maxCountsPerDay;
        int triggerTime = prefs.getInt(KEY_POWER_CLEAN_ANIM_HLG_TRIGGER_TIMES, 0);
        int frequency = ConfigUpdater.getInstance().getAppConfig().getShowHlgInterval().getPowerCleanAnim().frequency;
        //当前点击次数
        int currentTimes = prefs.getInt(KEY_POWER_CLEAN_ANIM_HLG_TIMES, 0);
        Logger.logDebug("ShowHLGManagerPowerCleanAnim","currentTimes= " + currentTimes +
                "///currentTriggerTimes=" +triggerTime);
        if (currentTimes >= frequency  && frequency> 0 &&
                currentTimes % frequency == 0 && triggerTime < viewTimes) {
            recordTrigger(KEY_POWER_CLEAN_ANIM_HLG_TRIGGER_TIMES);
        }
    }

    /**
     * Click count, trigger count and last-click time for the security scan feature.
     */
    private static final String KEY_SECURITY_SCAN_HLG_TIMES = "key_security_scan_hlg_times";
    private static final String KEY_SECURITY_SCAN_HLG_TRIGGER_TIMES = "key_security_scan_hlg_trigger_times";
    private static final String KEY_SECURITY_SCAN_HLG_LAST_TIME = "key_security_scan_hlg_last_time";

    /**
     * Same order as checkJunkCleanHlg, with the security scan keys and getSecurityScan config.
     */
    public void checkSecurityScanHlg() {
        resetCountersIfNewDay(KEY_SECURITY_SCAN_HLG_TIMES,KEY_SECURITY_SCAN_HLG_TRIGGER_TIMES,KEY_SECURITY_SCAN_HLG_LAST_TIME);
        incrementTimes(KEY_SECURITY_SCAN_HLG_TIMES,KEY_SECURITY_SCAN_HLG_LAST_TIME);
        //展示次数限制
        int viewTimes = ConfigUpdater.getInstance().getAppConfig().getShowHlgInterval().getSecurityScan().maxCountsPerDay;
        int triggerTime = prefs.getInt(KEY_SECURITY_SCAN_HLG_TRIGGER_TIMES, 0);
        int frequency = ConfigUpdater.getInstance().getAppConfig().getShowHlgInterval().getSecurityScan().frequency;
        //当前点击次数
        int currentTimes = prefs.getInt(KEY_SECURITY_SCAN_HLG_TIMES, 0);
        Logger.logDebug("ShowHLGManagerSecurityScan","currentTimes= " + currentTimes +
                "///currentTriggerTimes=" +triggerTime);
        if (currentTimes >= frequency  && frequency> 0 &&
                currentTimes % frequency == 0 && triggerTime < viewTimes) {
            recordTrigger(KEY_SECURITY_SCAN_HLG_TRIGGER_TIMES);
        }
    }




    /**
     * Receives the trigger-count key of the feature whose gate just passed.
     */
    private void recordTrigger(String triggerTimesKey) {
        //当前为空实现
    }

}
