/*
 * Checks that an app ticked in IgnoreListActivity is left out of the next phone-boost scan. Two
 * launcher apps are installed on the package-manager shadow, and the test waits until the grid
 * holds both. One row's check view is clicked, then a second view whose click must finish the
 * screen. PhoneOptimizeActivity is built next, and its scanned package names are gathered from
 * PhoneOptimizeActivity.pendingItems and from any ScanFragment.
 */
package com.easy.clean.security.feature.whitelist;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.easy.clean.security.Waits.waitFor;

import android.app.Application;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;

import com.easy.antivirus.clean.security.R;
import com.easy.clean.security.feature.phoneBoost.PhoneBoostTest;
import com.easy.clean.security.feature.phoneBoost.PhoneOptimizeActivity;
import com.easy.clean.security.feature.phoneBoost.ScanFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.List;

import app.junk.MemoryJunkItem;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneBoostTest.ProcessMemoryShadow.class)
public class IgnoreListActivityTest {
    /**
     * Application context whose package manager shadow receives the installed apps.
     */
    private final Application app = ApplicationProvider.getApplicationContext();

    @Test
    public void appCheckedInTheIgnoreListIsSkippedByThePhoneBoostScan() throws Exception {
        // reset runs before any screen is built, since pendingItems, read below, is held on the
        // class rather than on an instance.
        PhoneOptimizeActivity.reset();
        installLauncherApp("com.example.notes", "Notes");
        installLauncherApp("com.example.radio", "Radio");

        IgnoreListActivity ignoreList = Robolectric.buildActivity(IgnoreListActivity.class).setup().get();
        final GridView grid = ignoreList.findViewById(R.id.ic);
        // The count must be exactly 2, matching the two installed apps; any other listed package
        // would keep this wait from ending.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        // rowLabelled builds a new row view through the adapter rather than using the one on
        // screen, so the click depends on listeners the adapter attaches to that view.
        View notesRow = rowLabelled(grid, "Notes");
        notesRow.findViewById(R.id.nn).performClick();
        ignoreList.findViewById(R.id.kp).performClick();
        assertTrue(ignoreList.isFinishing());

        PhoneOptimizeActivity boost = Robolectric.buildActivity(PhoneOptimizeActivity.class).setup().get();
        final List<String> scanned = new ArrayList<>();
        waitFor(() -> {
            // The list is cleared on every poll so names from earlier rounds are not counted
            // twice. The wait ends once any name is found.
            scanned.clear();
            for (MemoryJunkItem item : PhoneOptimizeActivity.pendingItems) {
                scanned.add(item.packageName);
            }
            for (Fragment fragment : boost.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof ScanFragment) {
                    for (MemoryJunkItem item : ((ScanFragment) fragment).getScannedItems()) {
                        scanned.add(item.packageName);
                    }
                }
            }
            return !scanned.isEmpty();
        });
        assertTrue(scanned.toString(), scanned.contains("com.example.radio"));
        // The ticked app must be missing even though the other app was scanned.
        assertFalse(scanned.toString(), scanned.contains("com.example.notes"));
    }

    private void installLauncherApp(String packageName, String label) {
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        ApplicationInfo appInfo = new ApplicationInfo();
        appInfo.packageName = packageName;
        appInfo.nonLocalizedLabel = label;
        // The label is set both as nonLocalizedLabel and as name, so either one read as the app's
        // label gives the same text.
        appInfo.name = label;
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = packageName;
        packageInfo.applicationInfo = appInfo;
        pm.installPackage(packageInfo);
        ComponentName main = new ComponentName(packageName, packageName + ".MainActivity");
        pm.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter("android.intent.action.MAIN");
        launcher.addCategory("android.intent.category.LAUNCHER");
        // A MAIN action with the LAUNCHER category on MainActivity makes the package show up in
        // launcher-activity queries.
        pm.addIntentFilterForActivity(main, launcher);
    }

    private static View rowLabelled(GridView grid, String label) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View row = grid.getAdapter().getView(i, null, grid);
            // contentEquals compares the CharSequence from getText with the label; the first
            // matching row is returned and an AssertionError is thrown when none matches.
            if (label.contentEquals(((TextView) row.findViewById(R.id.zi)).getText())) return row;
        }
        throw new AssertionError("no row " + label);
    }
}
