/*
 * Exercises rows of SettingActivity by clicking the switch view inside each row through toggle,
 * then checks the effect elsewhere. The tests look at the service's notification with id 4098, the
 * language chooser that restarts MainTabActivity, the temperature unit shown by
 * CleanerResultActivity, and how each row is laid out. Each test builds its own screens.
 */
package com.easy.clean.security.feature.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.easy.antivirus.clean.security.R;
import com.easy.clean.security.feature.main.MainTabActivity;
import com.easy.clean.security.feature.result.CleanerResultActivity;
import com.easy.clean.security.junk.EasySecurityService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    /**
     * Application context, used for system services, string resources and the shadow's queue of
     * started activities.
     */
    private final Application app = ApplicationProvider.getApplicationContext();

    @Test
    public void notificationBarSwitchRemovesAndBringsBackTheServiceBar() {
        // The service is created before the settings screen so that notification 4098 already
        // exists. Its controller is not kept, so this test never destroys the service.
        Robolectric.buildService(EasySecurityService.class).create();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(notifications).getNotification(4098));
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();

        toggle(settings, R.id.setting_notification_bar);
        // A single toggle must cancel the notification, so the test relies on the bar switch
        // starting in the on position.
        assertNull(shadowOf(notifications).getNotification(4098));

        toggle(settings, R.id.setting_notification_bar);
        // The second toggle returns the switch to its start state and must post notification 4098
        // again.
        assertNotNull(shadowOf(notifications).getNotification(4098));
    }

    @Test
    public void choosingALanguageRestartsTheHomeScreenInIt() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        toggle(settings, R.id.setting_language);
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(ChooseLanguageActivity.class.getName(), chooser.getComponent().getClassName());

        ChooseLanguageActivity languages = Robolectric.buildActivity(ChooseLanguageActivity.class, chooser).setup().get();
        ListView list = languages.findViewById(R.id.oc);
        // Finds the position of "es" in the string array read here, and clicks the list row at
        // that same index. If "es" is absent, indexOf returns -1 and getView fails.
        int spanish = Arrays.asList(app.getResources().getStringArray(R.array.a)).indexOf("es");
        list.performItemClick(list.getAdapter().getView(spanish, null, list), spanish, spanish);

        // The home intent is read from the application's shadow, which receives starts made by any
        // activity.
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(MainTabActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("language", false));
        // Checks for the FLAG_ACTIVITY_CLEAR_TASK bit among the intent's flags.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // Every screen built from now on runs in Spanish.
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("es", again.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void fahrenheitShowsTheCpuTemperatureInFahrenheit() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        String unit = ((TextView) settings.findViewById(R.id.setting_temperature).findViewById(R.id.a2_)).getText().toString();
        // The test clicks only when the unit reads Celsius, so it ends in Fahrenheit whatever was
        // stored before. One click is expected to switch the unit.
        if (unit.equals(app.getString(R.string.temperature_celsius))) {
            toggle(settings, R.id.setting_temperature);
        }

        // The CPU cooler result shows the stored temperature (35 °C when none is stored).
        Intent intent = new Intent(app, CleanerResultActivity.class).putExtra("resultType", 5);
        CleanerResultActivity result = Robolectric.buildActivity(CleanerResultActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // 35 °C converts as 35 × 9 / 5 + 32 = 95, giving "95°F".
        assertEquals("95°F", ((TextView) result.findViewById(R.id.a3k)).getText().toString());
    }

    @Test
    public void everyRowShowsItsTitleBeforeItsSwitchOrArrow() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        for (int rowId : new int[]{R.id.setting_push, R.id.setting_notification_bar, R.id.setting_realtime,
                R.id.setting_floating_ball, R.id.setting_language, R.id.setting_ignore_list}) {
            View row = settings.findViewById(rowId);
            View titles = (View) row.findViewById(R.id.a2f).getParent();
            // The end view is the one with id mf when it is visible, otherwise the one with id ll.
            View end = row.findViewById(R.id.mf).getVisibility() == View.VISIBLE ? row.findViewById(R.id.mf) : row.findViewById(R.id.ll);
            // The title block must have a positive width and must end at or before the end view's
            // left edge. The end view must stay inside the row's width.
            assertTrue(titles.getWidth() > 0 && titles.getRight() <= end.getLeft() && end.getRight() <= row.getWidth());
        }
    }

    /** Taps the switch (or the row) of a setting. */
    private static void toggle(SettingActivity settings, int rowId) {
        // Clicks the sy child inside the given row.
        settings.findViewById(rowId).findViewById(R.id.sy).performClick();
    }
}
