/*
 * Runs power boost from its entry intent against three fake launchable apps, each with a running
 * service, one of them whitelisted through preferences. The test waits for the grid to show the
 * two boostable apps and starts the boost. It then expects one app-details settings screen per app
 * and cycles the activity through stop and resume after each. Finally it checks the result-page
 * intent. Started activities are read from Robolectric's queue, and unrelated ones such as ad
 * popups are skipped.
 */
package com.easy.clean.security.feature.powerBoost;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static com.easy.clean.security.Waits.waitFor;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.easy.antivirus.clean.security.R;
import com.easy.clean.security.feature.result.CleanerResultActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * Power boost (hibernate) from its entry intent: the grid of running launchable apps, then each
 * chosen app's details screen, then the result page with the count.
 */
@RunWith(RobolectricTestRunner.class)
public class DeepBoostTest {

    /**
     * The application context, shared by setUp, the install helper and nextStarted.
     */
    private Application app;

    @Before
    public void setUp() {
        // Each app gets a running service in a process named after the package; the whitelist pref
        // then leaves only game and video boostable.
        app = ApplicationProvider.getApplicationContext();
        List<ActivityManager.RunningServiceInfo> services = new ArrayList<>();
        int pid = 2000;
        for (String pkg : new String[]{"com.example.game", "com.example.video", "com.example.notes"}) {
            installLaunchableApp(pkg);
            ActivityManager.RunningServiceInfo service = new ActivityManager.RunningServiceInfo();
            // Distinct pids 2000, 2001 and 2002, one per fake process.
            service.pid = pid++;
            service.process = pkg;
            service.service = new ComponentName(pkg, pkg + ".SyncService");
            services.add(service);
        }
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setServices(services);
        // The whitelist is the string set "selected_app_name_set" in the "white_list" preferences,
        // written with commit so it is on disk before the activity starts.
        app.getSharedPreferences("white_list", Context.MODE_PRIVATE).edit()
                .putStringSet("selected_app_name_set", new HashSet<>(Collections.singletonList("com.example.notes")))
                .commit();
    }

    /**
     * Installs pkg with the label taken from after its last dot (e.g. "com.example.game" gives
     * "game"), plus a MAIN/LAUNCHER activity so the package resolves as launchable.
     */
    private void installLaunchableApp(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = pkg.substring(pkg.lastIndexOf('.') + 1);
        ShadowPackageManager spm = shadowOf(app.getPackageManager());
        spm.installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".MainActivity");
        spm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        spm.addIntentFilterForActivity(main, filter);
    }

    /** The next started activity matching, skipping others (ad popups). */
    private Intent nextStarted(java.util.function.Predicate<Intent> matches) throws InterruptedException {
        // A one-slot array because the lambda can only capture effectively final locals; the drain
        // stops at the first match, so later intents stay queued for the next call.
        final Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent intent;
            // Non-matching intents are consumed and discarded; waitFor repeats the drain until a
            // match shows up.
            while (found[0] == null && (intent = shadowOf(app).getNextStartedActivity()) != null) {
                if (matches.test(intent)) {
                    found[0] = intent;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void boostingTwoAppsOpensEachDetailsScreenAndEndsWithCountTwo() throws Exception {
        // setup() runs the activity through create, start and resume, so the scan begins at once.
        ActivityController<DeepBoostActivity> controller = Robolectric.buildActivity(DeepBoostActivity.class,
                new Intent(app, DeepBoostActivity.class).putExtra("source", "Leftside")).setup();
        DeepBoostActivity activity = controller.get();
        final RecyclerView grid = activity.findViewById(R.id.ce);
        // The boost button f4 is only checked once the grid holds two rows, so a click cannot come
        // before the list is ready.
        waitFor(() -> grid.getAdapter().getItemCount() == 2 && activity.findViewById(R.id.f4).isEnabled());
        // The short sleep and the looper drain let any late updates land, so the count assertion
        // sees the settled grid rather than a passing state.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("the whitelisted app is not listed", 2, grid.getAdapter().getItemCount());

        // A single click must walk through both apps; each one is opened after the activity
        // returns from the previous details screen.
        activity.findViewById(R.id.f4).performClick();

        List<String> detailsOpened = new ArrayList<>();
        for (int step = 0; step < 2; step++) {
            // The details intent carries a "package:" URI, so its scheme-specific part is the bare
            // package name, e.g. com.example.game.
            Intent details = nextStarted(intent -> "android.settings.APPLICATION_DETAILS_SETTINGS".equals(intent.getAction()));
            detailsOpened.add(details.getData().getSchemeSpecificPart());
            // The user force-stops the app and comes back.
            controller.pause().stop().restart().start().resume();
        }
        assertEquals(new HashSet<>(java.util.Arrays.asList("com.example.game", "com.example.video")),
                new HashSet<>(detailsOpened));

        // resultType 1 and resultSize "2" report two boosted apps, and the source extra is passed
        // through from the entry intent.
        Intent result = nextStarted(intent -> intent.getComponent() != null
                && CleanerResultActivity.class.getName().equals(intent.getComponent().getClassName()));
        assertEquals(1, result.getIntExtra("resultType", 0));
        assertEquals("2", result.getStringExtra("resultSize"));
        assertEquals("Leftside", result.getStringExtra("source"));
    }
}
