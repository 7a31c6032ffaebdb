/*
 * Decides whether to show a full-screen overheat overlay and, if so, draws it through
 * WindowManager. showDialogIfNeeded first applies the gates: not VIP, under today's display cap
 * and network available. It then compares the current temperature with the last one saved in
 * preferences. A large rise re-picks the top CPU package and a percent, and a high temperature
 * shows the overlay naming that package's label. View work goes through a main-looper handler. The
 * dialogShowing flag, set only when addView succeeds, keeps a second overlay from stacking.
 */
package com.easy.clean.security.feature.cpuCooling;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import app.junk.App;
import app.junk.CpuTemperatureReader;
import app.junk.CpuUsageUtils;
import app.junk.Logger;
import app.junk.PrefUtils;
import app.junk.ProcessInfo;
import app.junk.VipBillingManager;

import com.easy.antivirus.clean.security.R;
import com.easy.clean.security.util.AppUtils;
import com.easy.clean.security.util.NetworkUtil;
import com.easy.clean.security.view.CountDownView;
import com.easy.common.config.ConfigUpdater;

import java.util.Calendar;
import java.util.List;
import java.util.Random;

public class OverheatDialogMonitor {
    private Handler handler;
    private WindowManager windowManager;
    private View overlayView;
    private boolean dialogShowing;

    public static OverheatDialogMonitor getInstance() {
        // The holder class is initialised lazily by the JVM on first access, so the single
        // instance is created once without explicit locking.
        return InstanceHolder.instance;
    }

    private OverheatDialogMonitor() {
        handler = new Handler(Looper.getMainLooper());
        windowManager = (WindowManager) App.getApplication().getSystemService(Context.WINDOW_SERVICE);
    }

    public void showDialogIfNeeded() {
        if (VipBillingManager.getInstance().isVip()) {
            return;
        }
        int dayFrequency = getFrequencyToday();
        if (dayFrequency >= ConfigUpdater.getInstance().getAppConfig().getCpuDialog().frequency) {
            return;
        }
        if (!NetworkUtil.isAvailable(App.getApplication())) {
            return;
        }
        int currentTemp = getCurrentTemp();
        int lastTemp = getLastTemp();
        // Delta against the value saved on the previous call, or 35 on the first. For example, 47
        // now after 40 before gives 7; if the configured interval is 5, the top CPU app is
        // recalculated.
        int tempOffset = currentTemp - lastTemp;
        if (tempOffset >= ConfigUpdater.getInstance().getAppConfig().getCpuDialog().tempInterval) {
            calculateHighCpuApp(tempOffset);
        }
        // The stored package may come from an earlier call, since the recalculation above only
        // happens on a large rise.
        if (currentTemp >= ConfigUpdater.getInstance().getAppConfig().getCpuDialog().temp) {
            final String highCpuApp = getHighCpuApp();
            if (!TextUtils.isEmpty(highCpuApp)) {
                ApplicationInfo appInfo = null;
                try {
                    // A package that is no longer installed leaves appInfo null, and nothing is
                    // shown.
                    appInfo = App.getApplication().getPackageManager().getApplicationInfo(highCpuApp, 0);
                } catch (PackageManager.NameNotFoundException e) {
                }
                if (appInfo != null) {
                    final CharSequence appLabel = appInfo.loadLabel(App.getApplication().getPackageManager());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (dialogShowing) {
                                return;
                            }
                            showDialog(appLabel, getHighCpuPercent());
                            // addView can fail, for example when overlays are not permitted, which
                            // leaves dialogShowing false; that attempt is then neither tracked nor
                            // counted toward the daily cap.
                            if (!dialogShowing) {
                                return;
                            }
                            AppUtils.trackEvent("Show_Overheat_Dialog");
                            incrementFrequency();
                            Logger.logDebug("CPUDialogMonitor", "showDialogIfNeeded", appLabel);
                        }
                    });
                }
            }
        }
        // Saved on every call that passes the early gates, so the next delta is measured from this
        // reading.
        saveLastTemp(currentTemp);
        Logger.logDebug("CPUDialogMonitor", "showDialogIfNeeded", currentTemp);
    }

    private void showDialog(CharSequence appName, int percent) {
        overlayView = LayoutInflater.from(App.getApplication()).inflate(R.layout.bd, null);
        TextView dialogClose = overlayView.findViewById(R.id.f_);
        TextView dialogTxt = overlayView.findViewById(R.id.qq);
        TextView dialogAction = overlayView.findViewById(R.id.fm);
        CountDownView dialogClose2 = overlayView.findViewById(R.id.fo);

        dialogClose.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                AppUtils.trackEvent("Close_Overheat_Dialog");
            }
        });
        // A tap on the full-screen root dismisses only when the window config enables
        // touchOutside.
        overlayView.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ConfigUpdater.getInstance().getAppConfig().getWindowDialog().touchOutside) {
                    dismissDialog();
                    AppUtils.trackEvent("Close_Overheat_Dialog");
                }

            }
        });
        dialogAction.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(App.getApplication(), CpuCoolingActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("source", "popup");
                App.getApplication().startActivity(intent);
                dismissDialog();
                AppUtils.trackEvent("Click_Overheat_Dialog");
            }
        });
        // When the countdown finishes it acts like the action button, opening the cooling screen
        // with source "popup".
        dialogClose2.setOnCompleteListener( new CountDownView.OnCompleteListener() {
            @Override
            public void onComplete() {
                Intent intent = new Intent(App.getApplication(), CpuCoolingActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("source", "popup");
                App.getApplication().startActivity(intent);
                dismissDialog();
                AppUtils.trackEvent("Click_Overheat_Dialog");
            }
        });
        dialogTxt.setText(App.getApplication().getString(R.string.lu, appName, percent));
        // Either the countdown view or the plain close button is shown, never both, depending on
        // the config.
        if (ConfigUpdater.getInstance().getAppConfig().getWindowDialog().countDown) {
            dialogClose2.setVisibility(View.VISIBLE);
            dialogClose.setVisibility(View.GONE);
            dialogClose2.setCountFrom(ConfigUpdater.getInstance().getAppConfig().getWindowDialog().countDownTime);
        } else {
            dialogClose2.setVisibility(View.GONE);
            dialogClose.setVisibility(View.VISIBLE);
        }
        addDialogView();
    }

    private void dismissDialog() {
        try {
            // removeView throws if the view is not attached; that is swallowed so the flag is
            // still cleared.
            windowManager.removeView(overlayView);
        } catch (Exception e) {
        }
        dialogShowing = false;
    }

    private void addDialogView() {
        WindowManager.LayoutParams wman = new WindowManager.LayoutParams();
        wman.width = WindowManager.LayoutParams.MATCH_PARENT;
        wman.height = WindowManager.LayoutParams.MATCH_PARENT;
        // Window type by API level: TYPE_APPLICATION_OVERLAY from 26, TYPE_TOAST from 19 to 25,
        // and TYPE_PHONE below that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            wman.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            wman.type = WindowManager.LayoutParams.TYPE_TOAST;
        } else {
            wman.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        // FLAG_NOT_FOCUSABLE leaves key input with the app underneath, while the MATCH_PARENT size
        // still covers the screen for touches.
        wman.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        wman.format = PixelFormat.TRANSPARENT;
        wman.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        wman.gravity = Gravity.CENTER;
        try {
            windowManager.addView(overlayView, wman);
            dialogShowing = true;
        } catch (Exception ex) {
            Logger.logDebug("CPUDialogMonitor", "addDialogView", ex);
        }
    }

    private int getFrequencyToday() {
        int day = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        // The saved day defaults to today, so nothing is reset before the first increment. The day
        // key is only written on a show: after 3 shows on day 100, the first call on day 101
        // zeroes the count.
        int savedDay = PrefUtils.getIntWithDefault("cpuDialogDay", day);
        if (savedDay != day) {
            // reset
            PrefUtils.putInt("cpuDialogFrequency", 0);
        }
        int times = PrefUtils.getIntWithDefault("cpuDialogFrequency", 0);
        Logger.logDebug("CPUDialogMonitor", "getFrequencyToday", times);
        return times;
    }

    private void incrementFrequency() {
        int times = PrefUtils.getIntWithDefault("cpuDialogFrequency", 0);
        int day = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        PrefUtils.putInt("cpuDialogFrequency", times + 1);
        PrefUtils.putInt("cpuDialogDay", day);
    }

    private int getLastTemp() {
        int temp = PrefUtils.getIntWithDefault("cpuDialogLastTemp", 35);
        return temp;
    }

    private void saveLastTemp(int temp) {
        PrefUtils.putInt("cpuDialogLastTemp", temp);
    }

    private int getCurrentTemp() {
        int temp = CpuTemperatureReader.getTemperature();
        return temp;
    }

    private String getHighCpuApp() {
        return PrefUtils.getString("cpuDialogApp");
    }

    private int getHighCpuPercent() {
        // Defaults to 1 when no percent has been stored yet.
        return PrefUtils.getIntWithDefault("cpuDialogCPU", 1);
    }

    private void calculateHighCpuApp(int tempOffset) {
        List<ProcessInfo> cpuUsageList = CpuUsageUtils.getCpuUsageList(App.getApplication());
        String pkg = null;
        float max = 0;
        // A linear scan keeps the package with the highest strictly positive usage; ties keep the
        // first one found.
        for (int i = 0, size = cpuUsageList.size(); i < size; i++) {
            ProcessInfo processInfo = cpuUsageList.get(i);
            if (processInfo.getCpuUsage() > max) {
                max = processInfo.getCpuUsage();
                pkg = processInfo.getPackageName();
            }
        }

        if (!TextUtils.isEmpty(pkg) && max > 0) {
            // Scales the top usage by the temperature rise. For example, offset 10 with 40% gives
            // 4; offset 5 with 30% gives 1.5, which is at most 1 and so replaced by a random 1 to
            // 9.
            float usage = tempOffset * max / 100;
            if (usage <= 1 ) {
                usage = new Random().nextInt(9) + 1;
            }
            // The package and percent are stored only when a positive maximum was found, otherwise
            // the previous values stay.
            PrefUtils.putString("cpuDialogApp", pkg);
            PrefUtils.putInt("cpuDialogCPU", (int) usage);
        }
        Logger.logDebug("CPUDialogMonitor", "calcHighCPUApp", max, pkg);
    }

    private static class InstanceHolder {
        private static OverheatDialogMonitor instance = new OverheatDialogMonitor();
    }
}
