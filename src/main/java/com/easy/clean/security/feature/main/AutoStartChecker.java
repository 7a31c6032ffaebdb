/*
 * Decides, half a second after construction, whether to offer an auto-start settings dialog and,
 * if so, passes the first usable intent action to AutoStartCallback. The delayed check counts its
 * runs in preferences and fires only when that count is one of the configured frequency values and
 * the config switch is open. Once markAutoStartChecked has stored its flag, later checks return at
 * once.
 */
package com.easy.clean.security.feature.main;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;

import app.junk.App;
import app.junk.common.BaseController;
import app.junk.PrefUtils;

import com.easy.clean.security.util.AppUtils;
import com.easy.common.config.ConfigUpdater;

import java.util.List;

/**
 * Checks whether the auto start dialog should be offered on the main page.
 */
public class AutoStartChecker extends BaseController {

    public interface AutoStartCallback {
        void onAutoStartAvailable(String intentUrl);
    }

    private final boolean skipChecks;
    /**
     * Handler() binds to the constructing thread's Looper, so the constructor must run on a thread
     * that has one, such as the main thread.
     */
    private Handler handler = new Handler();
    private AutoStartCallback callback;

    public AutoStartChecker(boolean skipChecks, AutoStartCallback callback) {
        this.skipChecks = skipChecks;
        this.callback = callback;
        if (!skipChecks) {
            AppUtils.logAnalytic("Show_Mainpage");
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkAutoStart();
            }
        }, 500);
    }

    private void checkAutoStart() {
        // skipChecks also suppresses the page-view analytic in the constructor, so skipped
        // instances leave no trace.
        if (skipChecks) return;

        if (PrefUtils.getBooleanWithDefault("autoStartChecked", false)) {
            return;
        }

        boolean isOpen = ConfigUpdater.getInstance().getAppConfig().getAutoStartToast().isOpen();
        int[] frequency = ConfigUpdater.getInstance().getAppConfig().getAutoStartToast().getFrequency();

        // The counter grows on every run that reaches here, even when the config switch is closed,
        // so it keeps advancing. With frequency {1, 3}, the dialog is offered on the first and
        // third runs only.
        int checkCount = PrefUtils.getIntWithDefault("autoStartCheckCount", 0) + 1;
        PrefUtils.putInt("autoStartCheckCount", checkCount);

        // The dialog is offered only on the configured check counts
        boolean needShow = false;
        for(int i : frequency) {
            if (i == checkCount) {
                needShow = true;
                break;
            }
        }
        if (!isOpen || !needShow) {
            return;
        }

        String[] intentUrls = new String[]{
                "miui.intent.action.OP_AUTO_START",
                "android.intent.action.startup_manager",
                "huawei.intent.action.HSM_PROTECTED_APPS",
        };
        // The actions are tried in array order and only the first one that resolves is reported.
        for (String intentUrl : intentUrls) {
            if (isAutoStartActivityAvailable(intentUrl)) {
                AppUtils.logAnalytic("Show_AutoStart_Dialog");
                callback.onAutoStartAvailable(intentUrl);
                return;
            }
        }
    }

    /**
     * Stops every future check, because checkAutoStart tests this flag before touching the
     * counter.
     */
    public void markAutoStartChecked() {
        PrefUtils.putBoolean("autoStartChecked", true);
    }

    /**
     * Only the first resolved activity is inspected, and it must be both enabled and exported to
     * count as available.
     */
    private boolean isAutoStartActivityAvailable(String action) {
        Intent intent = new Intent(action);
        PackageManager pm = App.getApplication().getPackageManager();
        List<ResolveInfo> lst = pm.queryIntentActivities(intent, PackageManager.GET_SIGNATURES);
        if (lst != null && lst.size() > 0) {
            ResolveInfo info = lst.get(0);
            return (info != null && info.activityInfo.enabled && info.activityInfo.exported);
        }
        return false;
    }

    public void onPause() {
    }
}
