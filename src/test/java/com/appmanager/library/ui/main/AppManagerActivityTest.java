/*
 * Drives the app manager screen on a Robolectric device whose package manager and storage stats
 * hold three fake apps from setUp. Each test opens AppManagerActivity, finds its pages by fragment
 * type, then clicks rows and reads texts through helpers that lay the RecyclerView out at a fixed
 * size. Lists fill from background loads, so each check first waits in real time, idling the main
 * looper, until a list reaches the expected row count. The uninstall history comes from
 * AppDataManager's record store, which the second test seeds before the activity starts.
 */
package com.appmanager.library.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import app.junk.ApkFilesFragment;
import app.junk.AppDataManager;
import app.junk.StorageUtils;
import app.junk.UninstallFragment;
import app.junk.UninstallHistoryFragment;
import app.junk.UninstallRecord;

import com.easy.antivirus.clean.security.R;
import com.easy.clean.security.StandInServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AppManagerActivityTest {

    /**
     * 1024 * 1024 = 1048576 is computed as int, well inside its range, then widened to long, so 30
     * * MB is long arithmetic.
     */
    private static final long MB = 1024 * 1024;

    private Application app;
    /**
     * Starts the test API server and points the app's config at it before setUp runs, while the
     * lazily loaded application is not yet created.
     */
    @Rule
    public final StandInServer standIn = new StandInServer();

    @Before
    public void setUp() throws Exception {
        app = ApplicationProvider.getApplicationContext();
        // Grants both storage permissions and sets the usage-stats app op to allowed for this
        // app's uid, the access StorageStatsManager needs to report other packages' sizes.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // Code sizes are 30, 10 and 20 MB, and only Medium has data (2 MB), so its row total is 22
        // MB.
        install("com.example.large", "Large", 30 * MB, 0);
        install("com.example.small", "Small", 10 * MB, 0);
        install("com.example.medium", "Medium", 20 * MB, 2 * MB);
    }

    @Test
    public void uninstallHistoryAndApkBackupTabsWork() throws Exception {
        AppManagerActivity activity = Robolectric.buildActivity(AppManagerActivity.class,
                new Intent(app, AppManagerActivity.class).putExtra("source", "Leftside")).setup().get();
        View uninstallPage = page(activity, UninstallFragment.class).getView();
        RecyclerView apps = uninstallPage.findViewById(R.id.app_recyclerview);
        // Three rows appear first and sizes arrive after them, hence the second wait.
        waitFor(apps, 3);
        waitForSizes(apps);

        // Sorted by size: the user apps from the smallest up, each showing code plus data.
        ((android.view.ViewGroup) uninstallPage.findViewById(R.id.sort_view)).getChildAt(1).performClick();
        assertEquals(names("Small", "Medium", "Large"), texts(apps, R.id.app_name));
        // Each size is codeBytes plus dataBytes from install, for example Medium 20 MB + 2 MB =
        // 22.0MB, with one decimal and an MB unit.
        assertEquals(names("10.0MB", "22.0MB", "30.0MB"), texts(apps, R.id.app_size));

        // Uninstalling sends ACTION_DELETE; once the package is removed the history shows it.
        row(apps, R.id.app_name, "Large").findViewById(R.id.app_selected).performClick();
        // The click only starts an activity, and the package stays installed until the shadow
        // package manager removes it below.
        Intent delete = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:com.example.large", delete.getDataString());
        shadowOf(app.getPackageManager()).deletePackage("com.example.large");
        // The package is removed first and then PACKAGE_REMOVED is broadcast, so anything
        // reloading on the broadcast no longer finds it installed.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.large")));
        RecyclerView history = page(activity, UninstallHistoryFragment.class).getView().findViewById(R.id.rv_app_uninstall_history);
        waitFor(history, 1);
        assertEquals(names("Large"), texts(history, R.id.tv_app_name));
        assertEquals(names("Small", "Medium"), texts(apps, R.id.app_name));

        // Backing up writes the APK and the APK tab lists it; deleting it removes the file.
        row(apps, R.id.app_name, "Small").findViewById(R.id.tv_backup_install_package).performClick();
        // The backup is named packageName-versionName.apk in StorageUtils' backup dir, and its
        // expected 10 MB equals Small's zero-filled APK from install.
        File backup = new File(StorageUtils.getBackupDir(app), "com.example.small-1.0.apk");
        View apkPage = page(activity, ApkFilesFragment.class).getView();
        RecyclerView apks = apkPage.findViewById(R.id.apk_recyclerview);
        // The APK list holds two items, yet texts finds a single app_name below, so the other item
        // shows no app_name view.
        waitFor(apks, 2);
        assertTrue(backup.exists());
        assertEquals(10 * MB, backup.length());
        assertEquals(names("Small"), texts(apks, R.id.app_name));
        row(apks, R.id.app_name, "Small").findViewById(R.id.app_selected).performClick();
        // Selecting the row and pressing clean deletes the file and brings the list down to zero
        // items.
        apkPage.findViewById(R.id.button_clean).performClick();
        waitFor(apks, 0);
        assertFalse(backup.exists());
    }

    @Test
    public void historyDropsRecordsOfAppsInstalledAgain() throws Exception {
        // Small is still installed from setUp, so its record is the one the history must drop,
        // while Gone has no package and stays.
        AppDataManager.getInstance().getRecordStore().putRecord(new UninstallRecord("Small", null, "com.example.small",
                null, "1.0", 10 * MB, System.currentTimeMillis(), 0));
        AppDataManager.getInstance().getRecordStore().putRecord(new UninstallRecord("Gone", null, "com.example.gone",
                null, "2.0", MB, System.currentTimeMillis(), 0));
        AppManagerActivity activity = Robolectric.buildActivity(AppManagerActivity.class,
                new Intent(app, AppManagerActivity.class).putExtra("source", "Push")).setup().get();
        RecyclerView history = page(activity, UninstallHistoryFragment.class).getView().findViewById(R.id.rv_app_uninstall_history);
        waitFor(history, 1);
        assertEquals(names("Gone"), texts(history, R.id.tv_app_name));
        assertFalse(AppDataManager.getInstance().getRecordStore().hasRecord("com.example.small"));
    }

    /**
     * Registers a fake installed app: a zero-filled file of size bytes as its APK, version 1.0,
     * and storage stats with codeBytes = size and dataBytes = data for the default volume and this
     * user. The (int) cast holds up to Integer.MAX_VALUE bytes, and setUp's 30 MB fits.
     */
    private void install(String packageName, String label, long size, long data) throws Exception {
        File apk = new File(app.getCacheDir(), packageName + ".apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(new byte[(int) size]);
        }
        ApplicationInfo applicationInfo = new ApplicationInfo();
        applicationInfo.packageName = packageName;
        applicationInfo.nonLocalizedLabel = label;
        applicationInfo.sourceDir = apk.getAbsolutePath();
        applicationInfo.publicSourceDir = apk.getAbsolutePath();
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = packageName;
        packageInfo.versionName = "1.0";
        packageInfo.firstInstallTime = System.currentTimeMillis();
        packageInfo.applicationInfo = applicationInfo;
        shadowOf(app.getPackageManager()).installPackage(packageInfo);
        StorageStats stats = new StorageStats();
        stats.codeBytes = size;
        stats.dataBytes = data;
        StorageStatsManager statsManager = (StorageStatsManager) app.getSystemService(Context.STORAGE_STATS_SERVICE);
        shadowOf(statsManager).addStorageStats(StorageManager.UUID_DEFAULT, packageName, Process.myUserHandle(), stats);
    }

    /**
     * Returns the first attached fragment of the given type and fails the test if there is none.
     */
    private static Fragment page(AppManagerActivity activity, Class<? extends Fragment> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment;
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    /** Lets the background loads finish until the list shows count rows. */
    private static void waitFor(RecyclerView list, int count) throws InterruptedException {
        // The deadline is 20 s of wall time, and each pass idles the main looper so posted results
        // reach the adapter, then sleeps 20 ms for background threads.
        long end = System.currentTimeMillis() + 20_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (list.getAdapter() != null && list.getAdapter().getItemCount() == count) {
                break;
            }
            Thread.sleep(20);
        }
        // Once the count matches, a short sleep and one more idle let trailing updates land before
        // the final assertion.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(count, list.getAdapter().getItemCount());
    }

    /** The sizes load after the list; a row shows its size once it has one. */
    private static void waitForSizes(RecyclerView list) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        // An empty size text marks a row still waiting for its size, and rows outside the laid-out
        // area are not checked.
        while (System.currentTimeMillis() < end && texts(list, R.id.app_size).contains("")) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertFalse(texts(list, R.id.app_size).contains(""));
    }

    /**
     * An exact 1080 x 1920 measure and layout makes the RecyclerView bind child views without a
     * window, and only rows that fit that height become children.
     */
    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    /**
     * Reads view textId's text from each laid-out row in display order and skips rows that lack
     * that view.
     */
    private static List<String> texts(RecyclerView list, int textId) {
        layout(list);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(textId);
            if (text != null) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    /**
     * Returns the whole row whose textId text equals text exactly, so clicks can reach controls
     * inside that row.
     */
    private static View row(RecyclerView list, int textId, String text) {
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = list.getChildAt(i).findViewById(textId);
            if (view != null && text.equals(view.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    /**
     * Builds an ArrayList so List.equals compares with texts element by element, order included.
     */
    private static List<String> names(String... names) {
        List<String> list = new ArrayList<>();
        for (String name : names) {
            list.add(name);
        }
        return list;
    }
}
