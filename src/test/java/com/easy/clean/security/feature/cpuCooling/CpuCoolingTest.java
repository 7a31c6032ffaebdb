/*
 * Drives the CPU cooler and the overheat overlay under Robolectric against one fake app,
 * com.example.game, which setUp registers both as an installed package and as a running service
 * with pid 3000. The first test starts the cooler with a known temperature and waits until it has
 * both started the result page and asked the activity manager to kill the game's background
 * processes. The second test moves the configured cpuDialog temperature threshold and finds
 * overlays among the window manager's views. tearDown undoes VIP status and the cpuDialog config,
 * because both are process-wide singletons that later tests read.
 */
package com.easy.clean.security.feature.cpuCooling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.easy.clean.security.Waits.waitFor;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import app.junk.PrefUtils;
import app.junk.VipBillingManager;

import com.android.vending.billing.PlayBillingTestAccess;
import com.easy.antivirus.clean.security.R;
import com.easy.clean.security.feature.iab.VIPActivityTest;
import com.easy.clean.security.feature.result.CleanerResultActivity;
import com.easy.common.config.ConfigUpdater;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Collections;
import java.util.List;

/**
 * CPU cooler from its entry intent (the home card passes cpu_temp), and the overheat overlay the
 * background service asks for.
 */
@RunWith(RobolectricTestRunner.class)
public class CpuCoolingTest {

    private Application app;

    @Before
    public void setUp() {
        app = ApplicationProvider.getApplicationContext();
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.game";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "com.example.game";
        // The label Game is what the overlay message is later expected to start with;
        // nonLocalizedLabel lets it be set without a string resource.
        info.applicationInfo.nonLocalizedLabel = "Game";
        shadowOf(app.getPackageManager()).installPackage(info);
        // Registered as running so the cooler has an app to kill, which the first test checks
        // through getBackgroundPackage.
        ActivityManager.RunningServiceInfo service = new ActivityManager.RunningServiceInfo();
        service.pid = 3000;
        service.process = "com.example.game";
        service.service = new ComponentName("com.example.game", "com.example.game.SyncService");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(service));
    }

    @After
    public void tearDown() throws Exception {
        // Play forgets the purchase; the app's next inventory query turns VIP off again.
        PlayBillingTestAccess.reset();
        // Only a test that bought VIP enters here; waitFor polls because the flag drops
        // asynchronously, and VIP left on would suppress the overlay in any later test that
        // expects one.
        if (VipBillingManager.getInstance().isVip()) {
            VipBillingManager.getInstance().onReceive();
            waitFor(() -> !VipBillingManager.getInstance().isVip());
        }
        // The config object is a singleton, so the overlay test's frequency and temperature
        // changes would otherwise leak into later tests in the process.
        ConfigUpdater.getInstance().getAppConfig().getCpuDialog().frequency = 1;
        // The shipped cpuDialog temperature.
        ConfigUpdater.getInstance().getAppConfig().getCpuDialog().temp = 65;
    }

    @Test
    public void coolingWithAKnownTemperatureKillsTheListedAppsAndShowsTheDrop() throws Exception {
        // source is passed through to the result page unchanged, as the last assertions check.
        CpuCoolingActivity activity = Robolectric.buildActivity(CpuCoolingActivity.class,
                new Intent(app, CpuCoolingActivity.class).putExtra("cpu_temp", 52).putExtra("source", "Result"))
                .setup().get();

        final ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // Polls until the result page has been started and the game's background processes were
        // killed; peek leaves the intent queued for getNextStartedActivity below.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null
                && "com.example.game".equals(shadowOf(am).getBackgroundPackage()));
        Intent result = shadowOf(app).getNextStartedActivity();
        assertEquals(CleanerResultActivity.class.getName(), result.getComponent().getClassName());
        // resultType 4 marks the cooling variant of the shared result page, while PhoneBoostTest
        // expects 3 for boost.
        assertEquals(4, result.getIntExtra("resultType", 0));
        // The drop the cooling animation drew from the configured range CPUCool_temp_random [0.5, 4].
        int drop = Integer.parseInt(result.getStringExtra("resultSize"));
        // The lower bound is 0 rather than 0.5 because the drop reaches the intent as an integer
        // string, so a draw of 0.5 may become 0.
        assertTrue(drop >= 0 && drop <= 4);
        // The same drop is saved under cpu_cool_drop_temp; the default 35 lies outside 0 to 4, so
        // the assertion fails if nothing was saved.
        assertEquals(drop, PrefUtils.getIntWithDefault("cpu_cool_drop_temp", 35));
        assertTrue(Integer.parseInt(result.getStringExtra("resultCurrentTemp")) >= 52);
        assertEquals("Result", result.getStringExtra("source"));
        // The cooler finishes itself after handing off to the result page.
        assertTrue(activity.isFinishing());
    }

    /**
     * Picks overlays by requiring both the message view qq and the button fm, the two ids the test
     * reads from them.
     */
    private List<View> overlays() {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        ShadowWindowManagerImpl shadow = (ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(wm);
        // Only the overheat overlays (activity windows are listed too).
        List<View> overlays = new java.util.ArrayList<>();
        for (View view : shadow.getViews()) {
            if (view.findViewById(R.id.qq) != null && view.findViewById(R.id.fm) != null) {
                overlays.add(view);
            }
        }
        return overlays;
    }

    @Test
    public void overheatOverlayOnlyAtTheConfiguredTemperatureAndNeverForVip() throws Exception {
        // The app found busiest by an earlier check.
        PrefUtils.putString("cpuDialogApp", "com.example.game");
        // Raised from the 1 that tearDown restores; this test calls showDialogIfNeeded three times
        // in a row.
        ConfigUpdater.getInstance().getAppConfig().getCpuDialog().frequency = 10;

        // A threshold of 1000 that the measured temperature does not reach, so no overlay is
        // added.
        ConfigUpdater.getInstance().getAppConfig().getCpuDialog().temp = 1000;
        OverheatDialogMonitor.getInstance().showDialogIfNeeded();
        // Runs posted main-thread work so any window the monitor added has been added before
        // counting.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, overlays().size());

        // Threshold 0 is met by any reading, so exactly one overlay appears.
        ConfigUpdater.getInstance().getAppConfig().getCpuDialog().temp = 0;
        OverheatDialogMonitor.getInstance().showDialogIfNeeded();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, overlays().size());
        TextView text = overlays().get(0).findViewById(R.id.qq);
        // The message starts with the label Game from setUp, resolved from the package saved under
        // cpuDialogApp.
        assertTrue(text.getText().toString().startsWith("Game"));
        // The overlay's button opens the cooler.
        overlays().get(0).findViewById(R.id.fm).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(CpuCoolingActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("popup", started.getStringExtra("source"));
        // The click also removes the overlay, so the VIP check below starts from zero overlays.
        assertEquals(0, overlays().size());

        // With VIP on, the same call at threshold 0 adds nothing.
        VIPActivityTest.buyPaidVip();
        OverheatDialogMonitor.getInstance().showDialogIfNeeded();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, overlays().size());
    }
}
