/*
 * Listens to battery and power broadcasts to keep MainApp's battery info current and to show two
 * kinds of popup: a low-battery warning at configured thresholds and a summary after charging
 * stops. register adds the actions and registers this instance. It then dispatches the sticky
 * intent that registerReceiver returns, so the battery info is set before any broadcast arrives.
 * Battery-change intents go to handleBatteryRemain; the others go to handlePowerStatus, which
 * records a start point on connect and compares it with the current level on disconnect.
 * Per-threshold flags and daily counters live in preferences, and a static flag skips repeated
 * registration.
 */
package com.easy.clean.security.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.junk.App;
import com.easy.clean.security.feature.powerOptimize.data.BatteryInfo;
import app.junk.Logger;
import app.junk.PrefUtils;
import app.junk.VipBillingManager;

import com.easy.antivirus.clean.security.R;
import com.easy.clean.security.MainApp;
import com.easy.clean.security.dialog.ShowupDialogActivity;
import com.easy.clean.security.feature.powerOptimize.activities.PowerOptimizeActivity;
import com.easy.clean.security.util.AppUtils;
import com.easy.clean.security.util.NetworkUtil;
import com.easy.common.config.ConfigUpdater;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 电池相关逻辑的监听 低电量提醒 充电等状态
 */
public class PowerReceiver extends BroadcastReceiver {

    /**
     * Static, so the flag is shared by every instance: once any instance registers, register on
     * another instance does nothing.
     */
    private static volatile boolean registered = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        dispatchIntent(intent);
    }

    /**
     * 注册Receiver
     */
    public void register(Context ctx) {
        if (registered == false) {
            Logger.logDebug("BCONSTEST", "注册 BatteryReceiver");
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED); // 电池状态改变时广播
            intentFilter.addAction(Intent.ACTION_BATTERY_LOW); // 电池过低广播
            intentFilter.addAction(Intent.ACTION_BATTERY_OKAY); // 电池状态正常广播

            intentFilter.addAction(Intent.ACTION_POWER_CONNECTED); // 充电状态
            intentFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
            // The returned sticky intent may be null; dispatchIntent returns early in that case.
            Intent i = ctx.registerReceiver(this, intentFilter);
            dispatchIntent(i);
            registered = true;
        }
    }

    /**
     * 退订Receiver
     */
    public void unregister(Context ctx) {
        if (registered == true) {
            Logger.logDebug("BCONSTEST", "解除 BatteryReceiver");
            ctx.unregisterReceiver(this);
            registered = false;
        }
    }

    /**
     * dispatch:IntentAction
     */
    private void dispatchIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        // When disabled, the MainApp.setBatteryInfo call below is skipped too, so other readers
        // keep whatever battery info was set earlier.
        if (ConfigUpdater.getInstance().getAppConfig().pop_dialog.show_max_version < 1) {
            Logger.logDebug("battery receiver: function disabled in current version");
            return;
        }

        if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
            Logger.logDebug("BCONSTEST", "BatteryReceiver 电量改变(ACTION_BATTERY_CHANGED)");
            // Stored before any popup logic, so recordCharge and both captureCurrentState methods
            // read the latest level.
            MainApp.setBatteryInfo(new BatteryInfo(intent));
            handleBatteryRemain(intent);
        } else {
            if (Intent.ACTION_BATTERY_LOW.equals(intent.getAction())) {
                Logger.logDebug("BCONSTEST", "BatteryReceiver 电量过低(ACTION_BATTERY_LOW)");
            } else if (Intent.ACTION_BATTERY_OKAY.equals(intent.getAction())) {
                Logger.logDebug("BCONSTEST", "BatteryReceiver 电量正常(ACTION_BATTERY_OKAY)");
            } else if (Intent.ACTION_POWER_CONNECTED.equals(intent.getAction())) {
                Logger.logDebug("BCONSTEST", "BatteryReceiver " + "(ACTION_POWER_CONNECTED)");
            } else if (Intent.ACTION_POWER_DISCONNECTED.equals(intent.getAction())) {
                Logger.logDebug("BCONSTEST", "BatteryReceiver " + "(ACTION_POWER_DISCONNECTED)");
            }

            // Every action other than a battery change lands here, including low and okay, but
            // handlePowerStatus acts only on connect and disconnect.
            handlePowerStatus(intent);
        }
    }

    // 低电量的弹窗提醒
    private void handleBatteryRemain(Intent intent) {

        // VIP users never get the low-battery popup.
        if (VipBillingManager.getInstance().isVip()) {
            return;
        }
        BatteryInfo batteryInfo = new BatteryInfo(intent);
        // 充电中就不显示了
        if (batteryInfo.getStatus() == BatteryManager.BATTERY_STATUS_CHARGING) {
            return;
        }

        if (!ConfigUpdater.getInstance().getAppConfig().getBatteryRemain().open) {
            return;
        }

        if (!NetworkUtil.isNetworkAvailable(App.getApplication())) {
            return;
        }

        // A level of zero or less is treated as an unusable reading.
        int batteryLevel = batteryInfo.getPercent();
        if (batteryLevel <= 0) {
            return;
        }

        int[] outIntervals = ConfigUpdater.getInstance().getAppConfig().getBatteryRemain().batteryInterval;
        if (outIntervals == null || outIntervals.length == 0) {
            return;
        }

        // The first threshold at or above the level is picked. With thresholds {5, 10, 20} and
        // level 8 that is 10: 5 is re-armed, 10 shows if armed and is then disarmed. A later drop
        // to 4 picks 5, which fires once, while a rise to 15 picks 20 and re-arms 10.
        for (int i = 0; i < outIntervals.length; i++) {
            // 有可能从高电量过渡到低电量
            if (batteryLevel <= outIntervals[i]) {
                if (i > 0) {
                    // Re-arms the next lower threshold, so it can fire again once the level drops
                    // back through it.
                    setCanShowBatteryLevel(outIntervals[i-1], true);
                }
                // The flag defaults to true, so each threshold fires the first time it is reached.
                if (canShowBatteryLevel(outIntervals[i])) {
                    ShowupDialogActivity.ShowupDialogBuilder builder = new ShowupDialogActivity.ShowupDialogBuilder(App.getApplication());
                    builder.setIconRes(R.drawable.l6)
                            .setButtonTextRes(R.string.ak)
                            .setTitle(App.getApplication().getString(R.string.aj, outIntervals[i]+"%"))
                            .setListener(new ShowupDialogActivity.ShowupDialogListener() {
                                @Override
                                public void onAction() {
                                    Intent intent = new Intent(App.getApplication(), PowerOptimizeActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.putExtra("source", "popup");
                                    App.getApplication().startActivity(intent);
                                    AppUtils.trackEvent("Click_Optimize_LowPower_Dialog");
                                }

                                @Override
                                public void onClose() {
                                    AppUtils.trackEvent("Close_LowPower_Dialog");
                                }
                            }).show();

                    AppUtils.trackEvent("Show_LowPower_Dialog");
                    // Disarmed after showing, so repeated battery-change broadcasts at the same
                    // level do not reopen the dialog.
                    setCanShowBatteryLevel(outIntervals[i], false);
                }
                break;
            }
        }

        // Above the last threshold, e.g. level 25 with {5, 10, 20}, the last threshold is
        // re-armed.
        if (batteryLevel > outIntervals[outIntervals.length-1]) {
            setCanShowBatteryLevel(outIntervals[outIntervals.length-1], true);
        }
    }

    // 充电状态变更时的处理
    private void handlePowerStatus(Intent intent) {
        if (VipBillingManager.getInstance().isVip()) {
            return;
        }

        if (intent.getAction().equals(Intent.ACTION_POWER_CONNECTED)) {
            // The start point is recorded on every connect, before the VIP-independent config and
            // network checks, and each connect overwrites the previous one.
            recordCharge();
        }

        // 充电结束
        if (intent.getAction().equals(Intent.ACTION_POWER_DISCONNECTED)) {

            if (!ConfigUpdater.getInstance().getAppConfig().getBatteryStatus().open) {
                return;
            }

            if (!NetworkUtil.isNetworkAvailable(App.getApplication())) {
                return;
            }

            // Once today's count reaches the configured frequency, no charge summary shows until
            // the day changes.
            int frequency = getChargeFrequencyToday();

            if (frequency >= ConfigUpdater.getInstance().getAppConfig().getBatteryStatus().frequency) {
                return;
            }

            final ChargeSnapshot origin = loadChargeState();

            // A zero time or battery means there is no usable start point from a recorded connect.
            if (origin.time <= 0 || origin.battery <= 0) {
                return;
            }

            // 先取当前时间 电量
            ChargeSnapshot current = captureCurrentState();
            long timeduration = current.time - origin.time;
            // Percent gained while plugged in, e.g. 40 at connect and 85 now gives 45.
            int batduration = current.battery - origin.battery;

            long interval = ConfigUpdater.getInstance().getAppConfig().getBatteryStatus().getChargeInterval();
            int batteryInterval = ConfigUpdater.getInstance().getAppConfig().getBatteryStatus().batteryInterval;
            float chargeRate = ConfigUpdater.getInstance().getAppConfig().getBatteryStatus().rate;

            Logger.logDebug("BatteryReceiver", "processChargeStatus", timeduration, batduration);

            // Both a minimum plugged-in time in milliseconds and a minimum gain in percent must be
            // met.
            if (timeduration < interval || batduration < batteryInterval) {
                return;
            }

            // A custom layout; the icon, title, time range and percent views are filled below.
            View view = LayoutInflater.from(App.getApplication()).inflate(R.layout.c3, null);
            ImageView ivIcon = (ImageView) view.findViewById(R.id.w3);
            TextView tvTitle = (TextView) view.findViewById(R.id.wo);
            TextView tvTime = (TextView) view.findViewById(R.id.es);
            TextView tvPercent = (TextView) view.findViewById(R.id.yn);

            float chargeDuration = 1.0f * timeduration / 60 / 1000;

            // With a 45 percent gain over 5,400,000 ms, that is 90.0 minutes and 0.5 percent per
            // minute. The first icon and title apply when 0.5 reaches the configured rate, the
            // other pair otherwise.
            float singleChargeRate = batduration / chargeDuration;
            if (singleChargeRate >= chargeRate) {
                ivIcon.setImageResource(R.drawable.o6);
                tvTitle.setText(R.string.ij);
            } else {
                ivIcon.setImageResource(R.drawable.l5);
                tvTitle.setText(R.string.pz);
            }
            tvPercent.setText(batduration + "%");

            // Formats both ends in the default time zone as hours and minutes, e.g. "21:10 -
            // 22:40".
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
            tvTime.setText(formatter.format(new Date(origin.time)) + " - " + formatter.format(new Date(current.time)));

            ShowupDialogActivity.ShowupDialogBuilder builder = new ShowupDialogActivity.ShowupDialogBuilder(App.getApplication());
            builder.setCustomView(view)
                    .setButtonTextRes(R.string.ak)
                    .setListener(new ShowupDialogActivity.ShowupDialogListener() {
                        @Override
                        public void onAction() {
                            Intent intent = new Intent();
                            intent.setClass(App.getApplication(), PowerOptimizeActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("source", "popup");
                            App.getApplication().startActivity(intent);
                            AppUtils.trackEvent("Click_ChargeOver_Dialog");

                        }

                        @Override
                        public void onClose() {
                            AppUtils.trackEvent("Close_ChargeOver_Dialog");
                        }
                    }).show();
            AppUtils.trackEvent("Show_ChargeOver_Dialog");
            // Counted only after the dialog was shown.
            incrementChargeFrequency();
        }
    }

    private boolean canShowBatteryLevel(int level) {
        // One flag per threshold, e.g. key "battery_canShow20"; it defaults to true when the flag
        // was never written.
        return PrefUtils.getBooleanWithDefault("battery_canShow" + level, true);
    }

    private void setCanShowBatteryLevel(int level, boolean bValue) {
        PrefUtils.putBoolean("battery_canShow" + level, bValue);
    }


    /**
     * There is no charging-state check; the current MainApp battery info is stored as the charge
     * start.
     */
    private void recordCharge() {
        BatteryInfo batteryInfo = MainApp.getBatteryInfo();
        PrefUtils.putLong("chargeTime", System.currentTimeMillis());
        PrefUtils.putInt("chargeBattery", batteryInfo.getPercent());
        Logger.logDebug("BatteryReceiver", "recordChargeBattery", batteryInfo.getPercent());
    }

    private ChargeSnapshot loadChargeState() {
        ChargeSnapshot snapshot = new ChargeSnapshot();
        snapshot.time = PrefUtils.getLong("chargeTime");
        snapshot.battery = PrefUtils.getInt("chargeBattery");
        return snapshot;
    }

    private ChargeSnapshot captureCurrentState() {
        BatteryInfo batteryInfo = MainApp.getBatteryInfo();
        ChargeSnapshot current = new ChargeSnapshot();
        current.time = System.currentTimeMillis();
        current.battery = batteryInfo.getPercent();
        return current;
    }

    private int getChargeFrequencyToday() {
        int nowDay = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        // Resets the counter when the stored day differs. The day is stamped only by
        // incrementChargeFrequency, and with no stored day the default is today.
        int preDay = PrefUtils.getIntWithDefault("chargeBatteryDay", nowDay);
        if (preDay != nowDay) {
            PrefUtils.putInt("chargeBatteryFrequency", 0);
        }
        int frequency = PrefUtils.getIntWithDefault("chargeBatteryFrequency", 0);
        Logger.logDebug("BatteryReceiver", "getFrequencyToday", frequency);
        return frequency;
    }

    /**
     * Writes the new count and today's day of year together, so that getChargeFrequencyToday can
     * detect a new day later.
     */
    public void incrementChargeFrequency() {
        int frequency = PrefUtils.getIntWithDefault("chargeBatteryFrequency", 0);
        int nowDay = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        frequency++;
        PrefUtils.putInt("chargeBatteryFrequency", frequency);
        PrefUtils.putInt("chargeBatteryDay", nowDay);
    }

    /**
     * Holds one reading: wall-clock milliseconds and battery percent.
     */
    private class ChargeSnapshot {
        long time;
        int battery;
    }

}
