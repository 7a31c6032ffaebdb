/*
 * Shows an auto-start prompt at chosen launch counts. Construction schedules a check on a Handler
 * 500 ms later. The check bumps a launch counter kept in preferences. When the remote config
 * switch is on and the new count is one of the configured frequency values, it finds the first of
 * three intent actions that resolves to an enabled, exported activity and passes that action to
 * the callback. Once markAutoStartChecked has stored its flag, no later check goes past its first
 * guard.
 */
package com.easy.clean.security.feature.main;

import app.junk.PrefUtils;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;

import ads.mediation.AppContext;
import ads.mediation.BasePrompt;

import com.easy.clean.security.util.EventLogger;
import com.easy.common.config.ConfigManager;

import java.util.List;

public class AutoStartPrompt extends BasePrompt {
    /**
     * Made with the no-argument constructor, so it uses the Looper of the thread that builds this
     * object, and the delayed check runs on that same thread.
     */
    private Handler handler = new Handler();
    private final boolean skipAutoStartCheck;
    private AutoStartCallback callback;

    public AutoStartPrompt(boolean skipAutoStartCheck, AutoStartCallback callback) {
        this.skipAutoStartCheck = skipAutoStartCheck;
        this.callback = callback;
        if (!skipAutoStartCheck) {
            EventLogger.logEvent("Show_Mainpage");
        }

        // The constructor returns at once and the check runs 500 ms later; the callback must still
        // be usable by then.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkAutoStart();
            }
        }, 500);
    }

    private void checkAutoStart() {
        if (skipAutoStartCheck) return;
        // The stored flag ends every later check, whatever the counter or config say.
        if (PrefUtils.getBooleanWithDefault("autoStartChecked", false)) {
            return;
        }

        boolean on = ConfigManager.getInstance().getAppConfig().getAutoStartToast().isOpen();
        int[] freq = ConfigManager.getInstance().getAppConfig().getAutoStartToast().getFrequency();

        // The counter is stored before the config switch is read, so launches count even while the
        // switch is off. With frequency {1, 3}, counts 1 and 3 prompt and counts 2 and 4 do not.
        int count = PrefUtils.getIntWithDefault("autoStartCheckCount", 0);
        count += 1;
        PrefUtils.putInt("autoStartCheckCount", count);

        // Only prompt on the launch counts listed in the configured frequency
        boolean isRightCount = false;
        for (int n : freq) {
            if (n == count) {
                isRightCount = true;
                break;
            }
        }

        // Both the config switch and a matching count are needed; an empty frequency array never
        // prompts.
        if (!on || !isRightCount) {
            return;
        }

        String oppoAutoStart = "miui.intent.action.OP_AUTO_START";
        String miAutoStart = "android.intent.action.startup_manager";
        String huaAutoStart = "huawei.intent.action.HSM_PROTECTED_APPS";

        String[] isShowActAction = new String[]{oppoAutoStart, miAutoStart, huaAutoStart};
        // Actions are tried in array order and the loop stops at the first that resolves, so the
        // callback fires at most once per check.
        for (String action : isShowActAction) {
            if (isActivityAvailable(action)) {
                EventLogger.logEvent("Show_AutoStart_Dialog");
                callback.onAutoStartActivity(action);
                break;
            }
        }
    }

    /**
     * The class never calls this itself, so the prompt keeps coming back on matching counts until
     * a caller does.
     */
    public void markAutoStartChecked() {
        PrefUtils.putBoolean("autoStartChecked", true);
    }

    public void release() {
    }

    private boolean isActivityAvailable(final String action) {
        Intent i = new Intent(action);
        List<ResolveInfo> list = AppContext.get().getPackageManager().queryIntentActivities(i, PackageManager.GET_RESOLVED_FILTER);
        // Only the first resolved activity is inspected, and it must be both enabled and exported
        // to count as available.
        return (list != null && list.size() > 0) && (list.get(0) != null && list.get(0).activityInfo.enabled && list.get(0).activityInfo.exported);
    }

    public interface AutoStartCallback {
        void onAutoStartActivity(String which);
    }

}
