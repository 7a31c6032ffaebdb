/*
 * Builds seven setting rows in onCreate, each reporting its clicks to onToggle here. onToggle
 * flips the clicked setting, stores it, notifies the part that applies it (an event, the service
 * or the floating ball manager), logs it and redraws all rows through refreshItems. onResume also
 * calls refreshItems, so rows reflect values changed on other screens. The language and
 * ignore-list rows only open other screens and skip the redraw.
 */
package com.easy.clean.security.feature.setting;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import org.greenrobot.eventbus.EventBus;

import app.junk.AntivirusSwitch;
import app.junk.BaseActivity;
import app.junk.BoosterPrefs;
import app.junk.FloatingBallManager;
import app.junk.NotificationSwitchEvent;
import app.junk.PrefUtils;

import com.easy.antivirus.clean.security.R;
import com.easy.clean.security.feature.setting.view.SettingItemView;
import com.easy.clean.security.feature.whitelist.IgnoreListActivity;
import com.easy.clean.security.junk.EasySecurityService;
import com.easy.clean.security.util.EventLogger;
import com.easy.clean.security.util.TemperatureUtil;
import com.easy.common.config.ConfigUpdater;

/**
 * Settings: the push and notification-bar switches (applied by EasySecurityService through
 * NotificationSwitchEvent), real-time protection, the floating ball, the temperature unit, the
 * language and the ignore list.
 */
public class SettingActivity extends BaseActivity implements SettingItemView.OnToggleListener {

    /**
     * Assigned in onCreate and read in refreshItems, which runs from onResume after onCreate, so
     * they are set by then.
     */
    private SettingItemView pushItem;
    private SettingItemView notificationBarItem;
    private SettingItemView realtimeItem;
    private SettingItemView floatingBallItem;
    private SettingItemView temperatureItem;
    private SettingItemView languageItem;
    private SettingItemView ignoreListItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_activity);
        Toolbar toolbar = (Toolbar) findViewById(R.id.j2);
        toolbar.setTitle(R.string.setting_title);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The temperature and language rows get no content here; refreshItems fills in their
        // current values.
        pushItem = initItem(R.id.setting_push, R.string.setting_push);
        pushItem.setContent(R.string.setting_push_desc);
        notificationBarItem = initItem(R.id.setting_notification_bar, R.string.setting_notification_bar);
        notificationBarItem.setContent(R.string.setting_notification_bar_desc);
        realtimeItem = initItem(R.id.setting_realtime, R.string.setting_realtime);
        realtimeItem.setContent(R.string.setting_realtime_desc);
        floatingBallItem = initItem(R.id.setting_floating_ball, R.string.setting_floating_ball);
        floatingBallItem.setContent(R.string.setting_floating_ball_desc);
        temperatureItem = initItem(R.id.setting_temperature, R.string.setting_temperature_unit);
        languageItem = initItem(R.id.setting_language, R.string.setting_language);
        // Must come after initItem, which hides the arrow on every row.
        languageItem.setArrowVisible(true);
        ignoreListItem = initItem(R.id.setting_ignore_list, R.string.setting_ignore_list);
        ignoreListItem.setContent(R.string.setting_ignore_list_desc);
        ignoreListItem.setArrowVisible(true);

        EventLogger.logEvent("Enter_Settings_Page");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume, so a value changed elsewhere (the floating ball card, the
        // language page) shows when the user comes back.
        refreshItems();
    }

    /**
     * Every row, including the two that only navigate, registers this activity as its toggle
     * listener; the cast assumes the layout declares a SettingItemView at each id.
     */
    private SettingItemView initItem(int id, int titleRes) {
        SettingItemView item = (SettingItemView) findViewById(id);
        item.setMainTitle(titleRes);
        item.setArrowVisible(false);
        item.setOnToggleChangeListener(this);
        return item;
    }

    private void refreshItems() {
        pushItem.setToggleImage(switchIcon(isPushEnabled()));
        notificationBarItem.setToggleImage(switchIcon(isNotificationBarEnabled()));
        realtimeItem.setToggleImage(switchIcon(AntivirusSwitch.getInstance().isEnabled()));
        floatingBallItem.setToggleImage(switchIcon(isFloatingBallEnabled()));
        temperatureItem.setContent(TemperatureUtil.isFahrenheit()
                ? R.string.temperature_fahrenheit : R.string.temperature_celsius);
        // The label and code arrays are paired by index. The loop stops at the shorter array; if
        // the stored code matches none, the language row keeps whatever content it had, and with
        // duplicate codes the last match wins.
        String[] labels = getResources().getStringArray(R.array.b);
        String[] codes = getResources().getStringArray(R.array.a);
        String language = BoosterPrefs.getStringFrom(this, "language", "default");
        for (int i = 0; i < codes.length && i < labels.length; i++) {
            if (codes[i].equals(language)) {
                languageItem.setContent(labels[i]);
            }
        }
    }

    private static int switchIcon(boolean on) {
        return on ? R.drawable.setting_switch_on : R.drawable.setting_switch_off;
    }

    /**
     * "isNoticeOpen" holds 0 while pushes are on, the way EasySecurityService reads it.
     */
    private boolean isPushEnabled() {
        // Any nonzero value reads as off.
        return BoosterPrefs.getInt("isNoticeOpen", 0) == 0;
    }

    private boolean isNotificationBarEnabled() {
        // The remote config flag is passed as the default, so it decides the switch until the user
        // has toggled it and a stored value exists.
        return PrefUtils.getBooleanWithDefault("SHOW_NOTIFICATION_BAR",
                ConfigUpdater.getInstance().getAppConfig().getConsts().isShowNotificationBar());
    }

    private boolean isFloatingBallEnabled() {
        // Same pattern as the notification bar: the config flag serves as the default for the
        // stored switch.
        return PrefUtils.getBooleanWithDefault("floating_ball_enabled",
                ConfigUpdater.getInstance().getAppConfig().getConsts().isShowFloatingBall());
    }

    @Override
    public void onToggle(View view) {
        // Rows are told apart by view id, since one listener serves them all.
        int id = view.getId();
        if (id == R.id.setting_push) {
            // Each toggle reads the current value and stores the opposite, e.g. with pushes on
            // ("isNoticeOpen" 0) a click stores 1 and posts enabled false.
            boolean enabled = !isPushEnabled();
            BoosterPrefs.putInt("isNoticeOpen", enabled ? 0 : 1);
            EventBus.getDefault().post(new NotificationSwitchEvent(NotificationSwitchEvent.TYPE_PUSH, enabled));
            EventLogger.logEvent(enabled ? "Settings_Push_On" : "Settings_Push_Off");
        } else if (id == R.id.setting_notification_bar) {
            boolean enabled = !isNotificationBarEnabled();
            PrefUtils.putBoolean("SHOW_NOTIFICATION_BAR", enabled);
            // The posted event lets the service apply the change right away instead of waiting for
            // its next read of the preference.
            EventBus.getDefault().post(new NotificationSwitchEvent(NotificationSwitchEvent.TYPE_NOTIFICATION_BAR, enabled));
            EventLogger.logEvent(enabled ? "Settings_NotificationBar_On" : "Settings_NotificationBar_Off");
        } else if (id == R.id.setting_realtime) {
            boolean enabled = !AntivirusSwitch.getInstance().isEnabled();
            AntivirusSwitch.getInstance().setEnabled(enabled);
            EventLogger.logEvent(enabled ? "Settings_Realtime_On" : "Settings_Realtime_Off");
        } else if (id == R.id.setting_floating_ball) {
            boolean enabled = !isFloatingBallEnabled();
            PrefUtils.putBoolean("floating_ball_enabled", enabled);
            // Turning the ball on goes through the service with its open action; turning it off
            // hides it directly through the manager.
            if (enabled) {
                startService(new Intent(this, EasySecurityService.class).setAction("ACTION_OPEN_FLOATING_BALL"));
            } else {
                FloatingBallManager.getInstance().hideFloatingBall();
            }
            EventLogger.logEvent(enabled ? "Settings_FloatingBall_On" : "Settings_FloatingBall_Off");
        } else if (id == R.id.setting_temperature) {
            boolean fahrenheit = !TemperatureUtil.isFahrenheit();
            // Only the stored unit changes here; the refresh below updates the row's text.
            PrefUtils.putInt("temperature_unit",
                    fahrenheit ? TemperatureUtil.UNIT_FAHRENHEIT : TemperatureUtil.UNIT_CELSIUS);
            EventLogger.logEvent(fahrenheit ? "Settings_Unit_F" : "Settings_Unit_C");
        } else if (id == R.id.setting_language) {
            startActivity(new Intent(this, ChooseLanguageActivity.class));
            // Returning skips the redraw; onResume redraws when the user comes back from the
            // language page.
            return;
        } else if (id == R.id.setting_ignore_list) {
            startActivity(new Intent(this, IgnoreListActivity.class));
            return;
        }
        // Redraws every row so the switch just flipped shows its new state.
        refreshItems();
    }
}
