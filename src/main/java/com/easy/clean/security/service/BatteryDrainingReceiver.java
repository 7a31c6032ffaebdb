/*
 * Shows a battery-drain popup when the device is unlocked after the screen was off. On screen off
 * it stores the time, battery percent and charging flag in preferences. On the next unlock it
 * reads them back and compares them with the current battery info held by MainApp. If the screen
 * was off long enough and the drop per minute reaches the configured rate, it shows a dialog that
 * opens the power optimize screen. A per-day counter in preferences caps how many of these dialogs
 * appear, and nothing is received until register has been called.
 */
package com.easy.clean.security.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.text.TextUtils;

import app.junk.App;
import com.easy.clean.security.feature.powerOptimize.data.BatteryInfo;
import app.junk.Logger;
import app.junk.PrefUtils;

import com.easy.antivirus.clean.security.R;
import com.easy.clean.security.MainApp;
import com.easy.clean.security.dialog.ShowupDialogActivity;
import com.easy.clean.security.feature.powerOptimize.activities.PowerOptimizeActivity;
import com.easy.clean.security.util.AppUtils;
import com.easy.clean.security.util.NetworkUtil;
import com.easy.common.config.ConfigUpdater;

import java.util.Calendar;

/**
 * 屏幕关闭期间的耗电显示
 */
public class BatteryDrainingReceiver extends BroadcastReceiver {

    /**
     * Any exception from registration is swallowed, so a failed register leaves the receiver
     * silent with no error.
     */
    public void register(Context ctx) {
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_SCREEN_ON);//亮屏广播
            intentFilter.addAction(Intent.ACTION_SCREEN_OFF);//锁屏广播
            intentFilter.addAction(Intent.ACTION_USER_PRESENT);//解锁广播
            ctx.registerReceiver(this, intentFilter);
        } catch (Exception x) {
        }
    }

    /**
     * unregisterReceiver throws when this instance is not registered; the catch makes a second
     * call harmless.
     */
    public void unregister(Context ctx) {
        try {
            ctx.unregisterReceiver(this);
        } catch (Exception x) {
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }

        // The kill switch returns before recordScreenOff as well, so no new baseline is saved
        // while the feature is off.
        if (ConfigUpdater.getInstance().getAppConfig().pop_dialog.show_max_version < 1) {
            Logger.logDebug("battery draining receiver: function disabled in current version");
            return;
        }

        if (action.equals(Intent.ACTION_SCREEN_OFF)) {
            recordScreenOff();
        }

        if (action.equals(Intent.ACTION_USER_PRESENT)) {
            if (!ConfigUpdater.getInstance().getAppConfig().getBatteryDraining().open) {
                return;
            }

            if (!NetworkUtil.isNetworkAvailable(App.getApplication())) {
                return;
            }

            // The daily cap is checked first; once today's count reaches the configured frequency,
            // no dialog shows until the day changes.
            int frequency = getDrainingFrequencyToday();
            if (frequency >= ConfigUpdater.getInstance().getAppConfig().getBatteryDraining().frequency) {
                return;
            }

            final DrainingSnapshot origin = loadScreenOffState();
            // A zero time or battery means no screen-off baseline was stored, so there is nothing
            // to compare against.
            if (origin.time <= 0 || origin.battery <= 0) {
                return;
            }

            // 先取当前时间 电量
            DrainingSnapshot current = captureCurrentState();

            // 现在充电状态 不做提醒
            boolean charging = current.charging;
            // Only the current charging state is checked; the stored screen-off charging flag is
            // not read here.
            if (charging) {
                return;
            }

            long timeduration = current.time - origin.time; // duration
            // Positive when the level fell, e.g. 80 at screen off and 74 now gives 6.
            int batduration = origin.battery - current.battery;  // draining percent
            Logger.logDebug("battery draining:" + origin.battery + "->" + current.battery);

            long interval = ConfigUpdater.getInstance().getAppConfig().getBatteryDraining().getScreenOffInterval();
            float drainingRate = ConfigUpdater.getInstance().getAppConfig().getBatteryDraining().rate;

            // The configured interval is compared directly with the millisecond difference between
            // the two snapshots.
            if (timeduration < interval) {
                return;
            }
            // Converts milliseconds to minutes, e.g. 1,800,000 ms becomes 30.0.
            float timeDuratioin = 1.0f * timeduration / 60 / 1000;

            // Percent lost per minute, in float division: 6 over 30.0 minutes is 0.2, so the
            // dialog shows only if the configured rate is at most 0.2.
            if (batduration / timeDuratioin < drainingRate) {
                return;
            }

            ShowupDialogActivity.ShowupDialogBuilder builder = new ShowupDialogActivity.ShowupDialogBuilder(context);
            // The title gets the percent drop and the minutes truncated to a whole number.
            builder.setMessageRes(R.string.ce)
                    .setTitle(context.getString(R.string.cd, batduration, (int) timeDuratioin))
                    .setButtonTextRes(R.string.ak)
                    .setIconRes(R.drawable.l5)
                    .setListener(new ShowupDialogActivity.ShowupDialogListener() {
                        @Override
                        public void onAction() {
                            // Started from the application context, which is not an Activity, so
                            // FLAG_ACTIVITY_NEW_TASK is required.
                            Intent intent2 = new Intent();
                            intent2.setClass(App.getApplication(), PowerOptimizeActivity.class);
                            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent2.putExtra("source", "popup");
                            App.getApplication().startActivity(intent2);
                            AppUtils.trackEvent("Click_Optimize_BatteryDrain_Dialog");
                        }

                        @Override
                        public void onClose() {
                            AppUtils.trackEvent("Close_Optimize_BatteryDrain_Dialog");
                        }
                    }).show();
            AppUtils.trackEvent("Show_BatteryDrain_Dialog");
            // Counted only after the dialog was shown, so every early return leaves today's quota
            // untouched.
            incrementDrainingFrequency();
        }
    }

    // 记录锁屏前的电量时间
    private void recordScreenOff() {
        // The baseline comes from MainApp's battery info, which PowerReceiver refreshes on each
        // ACTION_BATTERY_CHANGED.
        BatteryInfo batteryInfo = MainApp.getBatteryInfo();
        PrefUtils.putLong("screenOffTime", System.currentTimeMillis());
        PrefUtils.putInt("screenOffBattery", batteryInfo.getPercent());
        PrefUtils.putBoolean("screenOffCharging", batteryInfo.getStatus() == BatteryManager.BATTERY_STATUS_CHARGING);
    }

    // 获取锁屏前的电量时间
    private DrainingSnapshot loadScreenOffState() {
        DrainingSnapshot snapshot = new DrainingSnapshot();
        snapshot.time = PrefUtils.getLongWithDefault("screenOffTime", 0);
        snapshot.battery = PrefUtils.getInt("screenOffBattery");
        snapshot.charging = PrefUtils.getBoolean("screenOffCharging");
        return snapshot;
    }

    private DrainingSnapshot captureCurrentState() {
        BatteryInfo batteryInfo = MainApp.getBatteryInfo();
        DrainingSnapshot current = new DrainingSnapshot();
        current.time = System.currentTimeMillis();
        current.battery = batteryInfo.getPercent();
        current.charging = batteryInfo.getStatus() == BatteryManager.BATTERY_STATUS_CHARGING;

        return current;
    }

    /**
     * When the stored day differs from today, only the counter is reset. The day stamp itself is
     * written only by incrementDrainingFrequency, and with no stored day the default is today, so
     * there is no reset.
     */
    private int getDrainingFrequencyToday() {
        int nowDay = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        int preDay = PrefUtils.getIntWithDefault("drainingBatteryDay", nowDay);
        if (preDay != nowDay) {
            PrefUtils.putInt("drainingBatteryFrequency", 0);
        }
        return PrefUtils.getIntWithDefault("drainingBatteryFrequency", 0);
    }

    /**
     * Stamps today's day of year together with the new count, so that getDrainingFrequencyToday
     * can detect a new day later.
     */
    public void incrementDrainingFrequency() {
        int frequency = PrefUtils.getIntWithDefault("drainingBatteryFrequency", 0);
        int nowDay = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        frequency++;
        PrefUtils.putInt("drainingBatteryFrequency", frequency);
        PrefUtils.putInt("drainingBatteryDay", nowDay);
    }

    /**
     * Holds one reading: wall-clock milliseconds, battery percent and charging state.
     */
    private class DrainingSnapshot {
        long time;
        int battery;
        boolean charging;
    }
}
