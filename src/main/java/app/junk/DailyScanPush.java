/*
 * Push 14 reminds the user to run a security scan when the number of days since the last scan
 * equals a configured day or reaches the largest one. The check is throttled by
 * isCheckIntervalPassed, and the day count worked out there is stored for getTitle. Scheduling
 * values come from the push14 config.
 */
package app.junk;

import com.easy.antivirus.clean.security.R;
import com.easy.clean.security.junk.EasySecurityService;
import com.easy.clean.security.util.MathUtils;
import com.easy.common.config.ConfigUpdater;

/**
 * 推送触发类型14：
 * 过去多少天没有扫描/杀毒
 */
public class DailyScanPush extends AntivirusPush {
    private int scanDays;

    @Override
    public boolean isConditionMet() {
        // The gate runs first and, when it passes, records the current time as the last check. A
        // call that then returns false has still used up the check window.
        if (!isCheckIntervalPassed()) {
            return false;
        }
        // The last scan time comes from AntivirusSwitch. It defaults to the first-run time, so an
        // install that has never scanned counts days since install.
        long lastScanTime = AntivirusSwitch.getInstance().getValue("LAST_SCAN_TIME", Long.valueOf(EasySecurityService.getFirstRunTime()));
        // Divides the elapsed milliseconds by 8.64E7, one day, and rounds. For example,
        // 259,200,000 ms is 3.0 days.
        this.scanDays = MathUtils.round((System.currentTimeMillis() - lastScanTime) * 1.0f / 8.64E07F);

        // 扫描天数的配置，取值规则和清理缓存天数的一致
        int[] scanInterval = ConfigUpdater.getInstance().getAppConfig().getInterval().getNotification().getPush14_scan_interval();

        // 判断扫描天数 是否大于等于JSON配置的最大值
        if(scanDays >= scanInterval[scanInterval.length - 1]){
            // The last array element is treated as the largest day. With {1,3,7}, any count of 7
            // or more triggers; 1 and 3 trigger only on an exact match, and 2 or 4 to 6 do not. An
            // empty array throws at this index.
            return true;
        }
        // 检查扫描天数是否在配置的天数列表中
        for (int day : scanInterval) {
            if (scanDays == day) {
                return true; // 只要扫描天数在配置的天数列表中，即可推送
            }
        }
        return false; // 条件不满足时
    }

    @Override
    public String getTitle() {
        // Uses scanDays from the last isConditionMet, which is 0 before any check.
        return App.getApplication().getString(R.string.ph, scanDays);
    }

    @Override
    public String getSummary() {
        return App.getApplication().getResources().getString(R.string.pi);
    }

    @Override
    public boolean isEnabled() {
        return ConfigUpdater.getInstance().getAppConfig().getInterval().getNotification().getPush14_open();
    }

    @Override
    public long getIntervalMillis() {
        return ConfigUpdater.getInstance().getAppConfig().getInterval().getNotification().getPush14_day_times()[0] * 24L * 3600L * 1000L;
    }

    @Override
    public int getRepeatLimit() {
        return ConfigUpdater.getInstance().getAppConfig().getInterval().getNotification().getPush14_day_times()[1];
    }

    @Override
    public int getPriority() {
        return ConfigUpdater.getInstance().getAppConfig().getInterval().getNotification().getPush14_priority();
    }

    @Override
    public String getTag() {
        return "Security_DailyScan";
    }

    @Override
    public int getId() {
        return 14;
    }
}
