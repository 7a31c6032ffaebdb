/*
 * Push 19 offers the app manager screen after the user has gone a configured number of days
 * without opening it. isConditionMet compares the current time with the stored last-use time,
 * which defaults to the first-run time, and also requires the app-manager feature flag from the
 * consts config. Spacing, repeat limit, priority and the on switch come from the push19 fields of
 * the notification config, read again on every call.
 */
package app.junk;

import android.content.Intent;

import com.appmanager.library.ui.main.AppManagerActivity;
import com.easy.antivirus.clean.security.R;
import com.easy.clean.security.junk.EasySecurityService;
import com.easy.common.config.ConfigUpdater;

public class AppManagerPush extends PushNotification {

    /**
     * Overwritten with the current time on each isConditionMet call.
     */
    long lastCheckTime;

    @Override
    public boolean isConditionMet() {

        // 从配置中读取参数
        boolean showAppManager = ConfigUpdater.getInstance().getAppConfig().getConsts().isShowAppManager();
        // The config value is in days and is converted to milliseconds so it can be compared with
        // a timestamp difference. For example, 3 days gives 259,200,000 ms.
        long inactiveDays = ConfigUpdater.getInstance().getAppConfig().getInterval().getNotification().getPush19_day_no_use() * 24L * 3600L * 1000L;

        // 获取当前时间
        lastCheckTime = System.currentTimeMillis();

        // With no recorded last use, the first-run time counts as last use, so a new install waits
        // the full inactive period before this push can fire.
        long lastUseTime = PrefUtils.getLongWithDefault("am_last_use_time", EasySecurityService.getFirstRunTime());
        return showAppManager && (lastCheckTime - lastUseTime >= inactiveDays);
    }

    @Override
    public long getIntervalMillis() {
        // Element 0 of the day_times pair is the spacing in days, converted here to milliseconds.
        // Element 1 is read by getRepeatLimit.
        return ConfigUpdater.getInstance().getAppConfig().getInterval().getNotification().getPush19_day_times()[0] * 24L * 3600L * 1000L;
    }

    @Override
    public String getTitle() {
        return App.getApplication().getResources().getString(R.string.bf);

    }

    @Override
    public String getSummary() {
        return "";
    }


    @Override
    public String getButtonText() {
        return App.getApplication().getString(R.string.e4);
    }

    @Override
    public String getTag() {
        return "App_Manager";
    }

    @Override
    public int getId() {
        // Id 19 also keys this push's stored start time, trigger time, trigger count and
        // last-check time in PushNotification.
        return 19;
    }

    @Override
    public boolean isEnabled() {
        return ConfigUpdater.getInstance().getAppConfig().getInterval().getNotification().isPush19_open();
    }

    @Override
    public int getRepeatLimit() {
        return ConfigUpdater.getInstance().getAppConfig().getInterval().getNotification().getPush19_day_times()[1];
    }

    @Override
    public int getPriority() {
        return ConfigUpdater.getInstance().getAppConfig().getInterval().getNotification().getPush19_priority();
    }

    @Override
    public PushType getType() {
        return PushType.APP_MANAGER;
    }

    @Override
    public int getIconRes() {
        return R.drawable.nl;
    }

    @Override
    public Intent getLaunchIntent() {
        return new Intent(App.getApplication(), AppManagerActivity.class).putExtra("source", "Push");
    }
}
