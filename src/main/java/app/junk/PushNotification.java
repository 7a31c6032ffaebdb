/*
 * Defines the contract every push type implements: a condition check, display texts, icon and
 * launch intent, plus the scheduling values callers combine. Per-push bookkeeping (start time,
 * trigger time, trigger count and last-check time) is kept in PrefUtils under keys suffixed with
 * getId, so ids must differ between subclasses. Instances sort by ascending priority through
 * compareTo. isCheckIntervalPassed is a throttle that also records the check.
 */
package app.junk;

import android.content.Intent;

import com.easy.clean.security.junk.EasySecurityService;
import com.easy.common.config.ConfigUpdater;

public abstract class PushNotification implements Comparable {
    public enum PushType {
        JUNK_CLEAN,
        PHONE_BOOST,
        ANTIVIRUS,
        POWER_BOOST,
        CPU_COOL,
        PHOTO_CLEAN,
        BATTERY_SAVER,
        APP_MANAGER,
    }

    /**
     * Implementations store values here that their getTitle or getSummary read later, so it is
     * called before building the texts.
     */
    public abstract boolean isConditionMet();

    public abstract long getIntervalMillis();

    public abstract String getTitle();

    public abstract String getSummary();

    public abstract String getTag();

    public abstract int getId();

    public abstract boolean isEnabled();

    public int getCheckInterval() {
        return ConfigUpdater.getInstance().getAppConfig().getInterval().getNotification().getCheckTimeInterval();
    }

    public abstract int getRepeatLimit();

    public abstract int getPriority();

    public abstract PushType getType();

    public abstract String getButtonText();

    // Icon resource id
    public abstract int getIconRes();

    // Intent of the screen opened by this push
    public abstract Intent getLaunchIntent();

    /**
     * Each stored value defaults to 0 when never written. For example, push 14 uses the key
     * startTime14.
     */
    public long getStartTime() {
        return PrefUtils.getLongWithDefault("startTime" + getId(), 0);
    }

    public void setStartTime(long startTime) {
        PrefUtils.putLong("startTime" + getId(), startTime);
    }

    public long getTriggerTime() {
        return PrefUtils.getLongWithDefault("triggerTime" + getId(), 0);
    }

    public void setTriggerTime(long triggerTime) {
        PrefUtils.putLong("triggerTime" + getId(), triggerTime);
    }

    public int getTriggerCount() {
        return PrefUtils.getIntWithDefault("triggerCount" + getId(), 0);
    }

    public void setTriggerCount(int count) {
        PrefUtils.putInt("triggerCount" + getId(), count);
    }

    /**
     * 按priority比较
     */
    @Override
    public int compareTo(Object o) {
        // The cast throws ClassCastException if the argument is not a PushNotification.
        return comparePriority((PushNotification) o);
    }

    public int comparePriority(PushNotification other) {
        int n1 = this.getPriority();
        int n2 = other.getPriority();
        // Orders ascending by priority, so 1 sorts before 5 and equal priorities give 0.
        // Comparisons avoid the overflow that n1 − n2 could hit.
        return n1 < n2 ? -1 :
                (n1 == n2 ? 0 : 1);
    }

    public boolean isCheckIntervalPassed() {
        // Before any check, the first-run time stands in as the last check, so the first gate
        // opens one interval after first run.
        long lastCheckTime = PrefUtils.getLongWithDefault("lastCheckTime" + getId(), EasySecurityService.getFirstRunTime());
        long currentInterval = System.currentTimeMillis() - lastCheckTime;
        // Only a passing check stores the new time, so failed checks keep measuring from the last
        // success. With a positive interval, two back-to-back calls return true and then false.
        if (currentInterval > getCheckInterval()) {
            PrefUtils.putLong("lastCheckTime" + getId(), System.currentTimeMillis());
            return true;
        }
        Logger.logDebug("notification: interval not enough:" + currentInterval + "<" + getCheckInterval());
        return false;
    }
}
