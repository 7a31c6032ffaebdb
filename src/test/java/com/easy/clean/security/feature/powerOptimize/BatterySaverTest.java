/*
 * Tests battery saver from its entry intent and the two battery receivers that the background
 * service registers. Each test registers fresh PowerReceiver and BatteryDrainingReceiver instances
 * and unregisters them afterwards. Battery and screen events are sent as broadcasts and the main
 * looper is drained so the receivers run before asserting. Popups are detected by draining
 * Robolectric's queue of started activities and looking for ShowupDialogActivity.
 */
package com.easy.clean.security.feature.powerOptimize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.easy.clean.security.Waits.waitFor;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.BatteryManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.easy.antivirus.clean.security.R;
import com.easy.clean.security.dialog.ShowupDialogActivity;
import app.junk.PowerConsumingAppScanner;
import app.junk.PrefUtils;

import com.easy.clean.security.feature.powerOptimize.activities.PowerOptimizeActivity;
import com.easy.clean.security.feature.powerOptimize.data.AppEntry;
import com.easy.clean.security.feature.powerOptimize.fragment.ConsumingFinishFragment;
import com.easy.clean.security.feature.powerOptimize.fragment.PowerCheckFragment;
import com.easy.clean.security.feature.powerOptimize.manager.PowerOptimizeManager;
import com.easy.clean.security.feature.result.CleanerResultActivity;
import com.easy.clean.security.service.BatteryDrainingReceiver;
import com.easy.clean.security.service.PowerReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Arrays;

/**
 * Battery saver from its entry intent, and the two battery receivers the background service
 * registers (low battery, drain while the screen was off).
 */
@RunWith(RobolectricTestRunner.class)
public class BatterySaverTest {

    /**
     * Receivers are created per test so one test's state cannot leak into the next.
     */
    private Application app;
    private PowerReceiver powerReceiver;
    private BatteryDrainingReceiver drainingReceiver;

    @Before
    public void setUp() {
        app = ApplicationProvider.getApplicationContext();
        powerReceiver = new PowerReceiver();
        powerReceiver.register(app);
        drainingReceiver = new BatteryDrainingReceiver();
        drainingReceiver.register(app);
    }

    @After
    public void tearDown() {
        powerReceiver.unregister(app);
        drainingReceiver.unregister(app);
    }

    private void sendBattery(int level) {
        // With scale 100 the level is a percentage, and the discharging status marks the battery
        // as in use.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra("level", level).putExtra("scale", 100)
                .putExtra("status", BatteryManager.BATTERY_STATUS_DISCHARGING));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void send(String action) {
        app.sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void installApp(String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private static String startedClass(Intent intent) {
        // Assumes a non-null intent has an explicit component; a null intent maps to null.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** Whether the battery popup was started since the last call (other popups are skipped). */
    private boolean popupShown() {
        // Drains the whole started-activity queue, so each call only sees activities started since
        // the previous call.
        boolean shown = false;
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            shown |= ShowupDialogActivity.class.getName().equals(startedClass(intent));
        }
        return shown;
    }

    @Test
    public void saverListsConsumingAppsStopsTheUnwhitelistedAndShowsTheExtraTime() throws Exception {
        // Puts the battery at 50 % before the scan and the activity read it.
        sendBattery(50);
        installApp("com.example.game", "Game");
        installApp("com.example.video", "Video");
        installApp("com.example.notes", "Notes");
        // Notes is whitelisted, so the scanner must leave it out of the two-app list.
        PowerOptimizeManager.addToWhitelist("com.example.notes");

        List<String> listed = new ArrayList<>();
        for (AppEntry entry : PowerConsumingAppScanner.create().getPowerConsumingApps()) {
            listed.add(entry.getPackageName());
        }
        assertEquals(new HashSet<>(Arrays.asList("com.example.game", "com.example.video")), new HashSet<>(listed));

        ActivityController<PowerOptimizeActivity> controller = Robolectric.buildActivity(PowerOptimizeActivity.class,
                new Intent(app, PowerOptimizeActivity.class).putExtra("source", "Push")).setup();
        final PowerOptimizeActivity activity = controller.get();
        final ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // The finish fragment appears once stopping is done; the shadow's background package is
        // the last one passed to killBackgroundProcesses, which must be one of the listed apps.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.power_optimize_container)
                instanceof ConsumingFinishFragment);
        assertTrue(listed.contains(shadowOf(am).getBackgroundPackage()));
        Fragment finish = activity.getSupportFragmentManager().findFragmentById(R.id.power_optimize_container);
        String shown = ((TextView) finish.getView().findViewById(R.id.ur)).getText().toString();

        // The result page starts after the finish fragment, so the test waits until an activity is
        // queued.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent result = shadowOf(app).getNextStartedActivity();
        assertEquals(CleanerResultActivity.class.getName(), startedClass(result));
        // resultType 10 marks battery saver; resultSize carries the extra minutes as a string.
        assertEquals(10, result.getIntExtra("resultType", 0));
        int extraMinutes = Integer.parseInt(result.getStringExtra("resultSize"));
        assertTrue(extraMinutes >= 5);
        // The screen text must match the same minutes: 45 gives "45 MIN", 125 gives "2 H 5 MIN "
        // with a trailing space.
        String expected = extraMinutes / 60 == 0 ? extraMinutes + " MIN"
                : (extraMinutes / 60) + " H " + (extraMinutes % 60) + " MIN ";
        assertEquals(expected, shown);
    }

    @Test
    public void lowBatteryDialogShowsOnceAtFifteenPercent() {
        // Clears earlier popups first; a second 15 % reading right after the first must not start
        // the popup again.
        popupShown();
        sendBattery(15);
        assertTrue(popupShown());

        sendBattery(15);
        assertFalse(popupShown());
    }

    /**
     * The screen went off that many minutes ago (the app reads System.currentTimeMillis, which
     * Robolectric's clock does not move for app code).
     */
    private void screenOffMinutesAgo(int minutes) {
        // Moves the stored screen-off time back, e.g. 20 minutes is 1,200,000 ms, so the receiver
        // sees that much time elapsed.
        PrefUtils.putLong("screenOffTime", PrefUtils.getLong("screenOffTime") - Duration.ofMinutes(minutes).toMillis());
    }

    @Test
    public void drainDialogOnlyForAFastDrainWhileTheScreenWasOff() {
        // The first round drops 90 → 88 over 20 minutes, 2 / 20 = 0.1 % per minute, which is below
        // the drain threshold.
        sendBattery(90);
        popupShown();
        send(Intent.ACTION_SCREEN_OFF);
        screenOffMinutesAgo(20);
        sendBattery(88);
        send(Intent.ACTION_USER_PRESENT);
        assertFalse("0.1 %/min is normal", popupShown());

        // The second round starts from 88 and reaches 28 in 12 minutes, 60 / 12 = 5 % per minute,
        // which is fast enough to start the popup.
        send(Intent.ACTION_SCREEN_OFF);
        screenOffMinutesAgo(12);
        sendBattery(28);
        send(Intent.ACTION_USER_PRESENT);
        assertTrue("5 %/min shows the drain dialog", popupShown());
    }
}
