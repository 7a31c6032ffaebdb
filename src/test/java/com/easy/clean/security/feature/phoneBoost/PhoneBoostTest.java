/*
 * Runs phone boost from PhoneOptimizeActivity under Robolectric with two installed apps, one of
 * them whitelisted, and a shadow that gives every process 30 MiB so memory figures are non-zero.
 * Each test waits until the scan puts ScanResultFragment in the container, taps the boost button
 * and waits for the next started activity. The first test checks that the selected app was killed,
 * recorded in CleanRecordStore and reported on a result page with resultType 3. The second
 * unchecks it and checks that nothing is killed and that the item stays in the activity's static
 * pending list, which setUp clears.
 */
package com.easy.clean.security.feature.phoneBoost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.easy.clean.security.Waits.waitFor;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Debug;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import app.junk.CleanRecordStore;
import app.junk.MemoryJunkItem;

import com.easy.antivirus.clean.security.R;
import com.easy.clean.security.feature.result.CleanerResultActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * Phone boost from its entry (the home screen's RAM button intent): scan, checkable list, boost,
 * result page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneBoostTest.ProcessMemoryShadow.class)
public class PhoneBoostTest {

    /**
     * The device's per-process memory answer (Robolectric's activity service has none): 30 MiB of
     * PSS for every pid asked for.
     */
    @Implements(ActivityManager.class)
    public static class ProcessMemoryShadow extends ShadowActivityManager {
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            // The array has the same length as pids and the same order.
            Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
            for (int i = 0; i < pids.length; i++) {
                infos[i] = new Debug.MemoryInfo();
                // dalvikPss is in KiB, so 30 * 1024 = 30720 KiB is 30 MiB; the other PSS fields
                // stay 0, so total PSS equals this value.
                infos[i].dalvikPss = 30 * 1024;
            }
            return infos;
        }
    }

    private Application app;

    @Before
    public void setUp() {
        app = ApplicationProvider.getApplicationContext();
        // PhoneOptimizeActivity keeps pendingItems and cleanedBytes in static fields; reset clears
        // them so one test's scan does not carry into the next.
        PhoneOptimizeActivity.reset();
        installApp("com.example.game", "Game");
        installApp("com.example.notes", "Notes");
        // Notes is whitelisted, so only the game is expected in the scan list; commit writes
        // before the activity reads it.
        app.getSharedPreferences("white_list", Context.MODE_PRIVATE).edit()
                .putStringSet("selected_app_name_set", new HashSet<>(Collections.singletonList("com.example.notes")))
                .commit();
    }

    private void installApp(String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void boostListsOtherAppsKillsTheCheckedOnesAndEndsOnTheResultPage() throws Exception {
        // source Main is forwarded to the result page.
        ActivityController<PhoneOptimizeActivity> controller = Robolectric.buildActivity(PhoneOptimizeActivity.class,
                new Intent(app, PhoneOptimizeActivity.class).putExtra("source", "Main")).setup();
        final PhoneOptimizeActivity activity = controller.get();

        // The scan runs asynchronously; waitFor polls until the container holds the result
        // fragment.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.phone_optimize_container)
                instanceof ScanResultFragment);
        ScanResultFragment result = (ScanResultFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.phone_optimize_container);
        List<MemoryJunkItem> items = result.getItems();
        // One item, because notes is left out by the whitelist.
        assertEquals(1, items.size());
        assertEquals("com.example.game", items.get(0).packageName);
        // Items start selected, so a tap on d1 boosts them without further input.
        assertTrue(items.get(0).isSelected());

        result.getView().findViewById(R.id.d1).performClick();

        final ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // peek leaves the intent queued for getNextStartedActivity below.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals("com.example.game", shadowOf(am).getBackgroundPackage());
        // A CleanRecordStore entry for the game records that it was boosted.
        assertNotNull(CleanRecordStore.getInstance().getDao().getRecord("com.example.game"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(CleanerResultActivity.class.getName(), started.getComponent().getClassName());
        // resultType 3 is the boost result page; CpuCoolingTest expects 4 for the cooler.
        assertEquals(3, started.getIntExtra("resultType", 0));
        assertEquals("Main", started.getStringExtra("source"));
        assertNotNull(started.getStringExtra("resultSize"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void uncheckedAppsAreNotKilledAndStayPendingForAQuickRescan() throws Exception {
        ActivityController<PhoneOptimizeActivity> controller = Robolectric.buildActivity(PhoneOptimizeActivity.class,
                new Intent(app, PhoneOptimizeActivity.class)).setup();
        final PhoneOptimizeActivity activity = controller.get();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.phone_optimize_container)
                instanceof ScanResultFragment);
        ScanResultFragment result = (ScanResultFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.phone_optimize_container);
        // Unchecking the only item means the boost has nothing to kill.
        result.getItems().get(0).setSelected(false);
        result.getView().findViewById(R.id.d1).performClick();

        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        assertEquals(null, shadowOf(am).getBackgroundPackage());
        Intent started = shadowOf(app).getNextStartedActivity();
        // Nothing freed: the result page shows its "already optimized" variant.
        assertFalse(started.hasExtra("resultSize"));
        // The unchecked game stays in pendingItems for a quick rescan, and cleanedBytes is still
        // positive although no app was killed.
        assertEquals(1, PhoneOptimizeActivity.pendingItems.size());
        assertTrue(PhoneOptimizeActivity.cleanedBytes > 0);
    }
}
