package app.junk;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.easy.antivirus.clean.security.R;
import com.easy.clean.security.dialog.ShowupDialogActivity;
import com.easy.clean.security.feature.main.SplashActivity;
import com.easy.clean.security.util.EventTracker;
import com.easy.common.config.ConfigUpdater;
import com.easy.common.config.bean.UpdateConfig;

import java.util.Locale;

/**
 * Update prompts driven by the update config. An update is offered when a versionsInfo entry
 * lists the installed version code in updateVersion; its useType ids say where it may be shown
 * (1 main page, 2 notification, 3 launcher dialog). Each place has its own frequency (times) and
 * interval (between two showings), counted in prefs.
 */
public class UpdateManager {
    public static final int NOTIFICATION_ID = 4099;
    private static final UpdateManager INSTANCE = new UpdateManager();

    public static UpdateManager getInstance() {
        return INSTANCE;
    }

    private UpdateConfig getConfig() {
        return ConfigUpdater.getInstance().getUpdateConfig();
    }

    private int getVersionCode() {
        try {
            Context context = App.getApplication();
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * The versionsInfo entry that asks the installed version to update, or null.
     */
    private UpdateConfig.VersionInfo findVersionInfo() {
        int versionCode = getVersionCode();
        for (UpdateConfig.VersionInfo info : getConfig().getVersionsInfo()) {
            for (int version : info.getUpdateVersion()) {
                if (version == versionCode) {
                    return info;
                }
            }
        }
        return null;
    }

    public boolean hasUpdate() {
        return findVersionInfo() != null;
    }

    /**
     * True when the update may be shown at the place of this type now: the version asks for an
     * update there, fewer than frequency showings were made, and the interval has passed since
     * the last one.
     */
    public boolean shouldShow(UpdateConfig.UpdateType type) {
        UpdateConfig.VersionInfo info = findVersionInfo();
        if (info == null) {
            return false;
        }
        boolean used = false;
        for (int useType : info.getUseType()) {
            if (useType == type.getId()) {
                used = true;
                break;
            }
        }
        if (!used) {
            return false;
        }
        int shownTimes = PrefUtils.getIntWithDefault("update_shown_times" + type.getId(), 0);
        long lastShown = PrefUtils.getLongWithDefault("update_last_shown" + type.getId(), 0L);
        return shownTimes < type.getFrequency() && System.currentTimeMillis() - lastShown >= type.getInterval();
    }

    public void markShown(UpdateConfig.UpdateType type) {
        PrefUtils.putInt("update_shown_times" + type.getId(),
                PrefUtils.getIntWithDefault("update_shown_times" + type.getId(), 0) + 1);
        PrefUtils.putLong("update_last_shown" + type.getId(), System.currentTimeMillis());
    }

    public String getTitle() {
        String title = getConfig().getUpdateInfo().getTitle();
        return TextUtils.isEmpty(title) ? App.getApplication().getString(R.string.update_title) : title;
    }

    public String getButtonText() {
        String button = getConfig().getUpdateInfo().getButton();
        return TextUtils.isEmpty(button) ? App.getApplication().getString(R.string.update_button) : button;
    }

    private String getDescription(UpdateConfig.UpdateType type) {
        String description = type.getDescription(Locale.getDefault());
        return TextUtils.isEmpty(description) ? App.getApplication().getString(R.string.update_description) : description;
    }

    /**
     * Opens the configured update URL, or the store page of this app when none is configured.
     */
    public void openUpdatePage(Context context) {
        String url = getConfig().getUpdateInfo().getUrl();
        if (TextUtils.isEmpty(url)) {
            url = "market://details?id=" + context.getPackageName();
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventTracker.trackEvent("Click_Update");
    }

    /**
     * The update dialog shown over the launcher by the background service.
     */
    public void showLauncherDialog(final Context context) {
        final UpdateConfig.UpdateType type = getConfig().getDialogType();
        if (!shouldShow(type)) {
            return;
        }
        markShown(type);
        new ShowupDialogActivity.ShowupDialogBuilder(context)
                .setTitle(getTitle() + "\n" + getDescription(type))
                .setIconRes(R.mipmap.ic_launcher)
                .setButtonTextRes(R.string.update_button)
                .setListener(new ShowupDialogActivity.ShowupDialogListener() {
                    @Override
                    public void onAction() {
                        ShowupDialogActivity.dismissAll();
                        openUpdatePage(context);
                    }

                    @Override
                    public void onClose() {
                        EventTracker.trackEvent("Close_Update_Dialog");
                    }
                })
                .show();
        EventTracker.trackEvent("Show_Update_Dialog");
    }

    /**
     * The update notification. Tapping it opens the splash screen with action "action_update",
     * where PushManager.handlePush opens the update page.
     */
    public void showNotification(Context context) {
        UpdateConfig.UpdateType type = getConfig().getNotificationType();
        if (!shouldShow(type)) {
            return;
        }
        markShown(type);
        Intent intent = new Intent(context, SplashActivity.class);
        intent.setAction("action_update");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, NOTIFICATION_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = new NotificationCompat.Builder(context, "app_default")
                .setSmallIcon(R.drawable.q3)
                .setContentTitle(getTitle())
                .setContentText(getDescription(type))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .build();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(NOTIFICATION_ID, notification);
        EventTracker.trackEvent("Show_Update_Notification");
    }
}
