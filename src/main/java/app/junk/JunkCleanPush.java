/*
 * Push 1 prompts junk cleaning when there is enough junk and the days since the last clean equal a
 * configured day or reach the largest one. isConditionMet is throttled by isCheckIntervalPassed,
 * then starts a junk scan and stores the day count and total junk size, which getTitle formats
 * afterwards. All thresholds and scheduling values come from the push1 config fields.
 */
package app.junk;

import com.easy.antivirus.clean.security.R;
import com.easy.clean.security.junk.EasySecurityService;
import com.easy.clean.security.util.MathUtils;
import com.easy.common.config.ConfigUpdater;

public class JunkCleanPush extends JunkScanPush {
    private int junkDays = 0;
    private long junkSize = 0;

    @Override
    public boolean isConditionMet() {
        if (!isCheckIntervalPassed()) {
            return false;
        }
        // Defaults to the first-run time when no clean was ever recorded, so days are counted from
        // install.
        long lastCleanTime = PrefUtils.getLongWithDefault("LAST_JUNK_CLEAN_TIME", EasySecurityService.getFirstRunTime());
        this.junkDays = MathUtils.round((System.currentTimeMillis() - lastCleanTime) * 1.0f / 8.64E07F);

        // The scan is requested before the total is read. The size read right after is what both
        // the condition and the title use.
        EasySecurityService.scanJunk();
        this.junkSize = EasySecurityService.getTotalJunkSize();

        // 获取 JSON 配置的推送参数
        int[] junkTimes = ConfigUpdater.getInstance().getAppConfig().getInterval().getNotification().getPush1_junktime();
        // The threshold is in megabytes and is converted to bytes below. For example, 100 becomes
        // 104,857,600.
        int minSizeMB = ConfigUpdater.getInstance().getAppConfig().getInterval().getNotification().getPush1_junksize();

        // 打印 junkSize 调试信息
        Logger.logDebug("notification", "junkSize:" + junkSize);

        // 构建条件判断
        if (junkSize >= minSizeMB * 1024 * 1024) {
            // 判断清理缓存的天数 是否大于等于JSON配置的最大值
            if(junkDays >= junkTimes[junkTimes.length - 1]){
                // Only reached when the size test has passed. With junktime {3,7,15}, the push
                // triggers at 3 or 7 days exactly, or at any day from 15 on.
                return true;
            }
            // 检查清理缓存的天数是否在配置的天数列表中
            for (int day : junkTimes) {
                if (junkDays == day) {
                    return true; // 只要清理缓存的天数在配置的天数列表中，即可推送
                }
            }
        }
        return false; // 条件不满足时
    }

    @Override
    public long getIntervalMillis() {
        return ConfigUpdater.getInstance().getAppConfig().getInterval().getNotification().getPush1_day_times()[0] * 24L * 3600L * 1000L;
    }

    @Override
    public String getTitle() {
        // The title combines the stored day count with the junk size formatted by FileSizeUtils,
        // so it reflects the last condition check.
        return App.getApplication().getString(R.string.push_junk_title, junkDays, FileSizeUtils.formatSize(junkSize));
    }

    @Override
    public boolean isEnabled() {
        return ConfigUpdater.getInstance().getAppConfig().getInterval().getNotification().isPush1_open();
    }

    @Override
    public int getRepeatLimit() {
        return ConfigUpdater.getInstance().getAppConfig().getInterval().getNotification().getPush1_day_times()[1];
    }

    @Override
    public int getPriority() {
        return ConfigUpdater.getInstance().getAppConfig().getInterval().getNotification().getPush1_priority();
    }

    @Override
    public String getSummary() {
        return "";
    }

    @Override
    public String getTag() {
        return "Notification_Junk_Clean_1";
    }

    @Override
    public int getId() {
        return 1;
    }
}
