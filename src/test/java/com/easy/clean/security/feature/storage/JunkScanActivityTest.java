/*
 * Runs JunkScanActivity end to end on files and packages planted through JunkTestDevice.
 * EasySecurityService is created before each test and destroyed after it. scan waits for the scan
 * to finish, and find and describe read the JunkItem children of the list's groups. cleanToResult
 * clicks clean, follows the StorageTransActivity start and returns the CleanerResultActivity
 * intent that follows. One test checks which planted items land in which group and which files
 * survive the clean; the other checks that a running labelled app shows up in the memory group.
 */
package com.easy.clean.security.feature.storage;

import static com.easy.clean.security.junk.JunkTestDevice.app;
import static com.easy.clean.security.junk.JunkTestDevice.plant;
import static com.easy.clean.security.junk.JunkTestDevice.plantDir;
import static com.easy.clean.security.junk.JunkTestDevice.plantResource;
import static com.easy.clean.security.junk.JunkTestDevice.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import androidx.test.ext.junit.runners.AndroidJUnit4;

import app.junk.CleanRecordStore;
import app.junk.JunkItem;

import com.easy.antivirus.clean.security.R;
import com.easy.clean.security.feature.phoneBoost.PhoneBoostTest;
import com.easy.clean.security.feature.result.CleanerResultActivity;
import com.easy.clean.security.junk.EasySecurityService;
import com.easy.clean.security.junk.JunkTestDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;
import java.util.Collections;

@RunWith(AndroidJUnit4.class)
public class JunkScanActivityTest {
    /**
     * Kept so that tearDown destroys the same service instance setUp created.
     */
    private ServiceController<EasySecurityService> service;

    @Before
    public void setUp() {
        // Storage access is granted before the service starts, so the scan can read the planted
        // files.
        JunkTestDevice.grantStorage();
        service = Robolectric.buildService(EasySecurityService.class).create();
    }

    @After
    public void tearDown() {
        try {
            // Destroying the service can throw an IllegalArgumentException, which is swallowed so
            // tearDown still goes on to the thread wait below.
            service.destroy();
        } catch (IllegalArgumentException e) {
            // PowerReceiver's static "registered" guard is shared with the instance MainApp
            // registers, so the service's unregister finds nothing of its own to remove.
        }
        // The service waits only 2 s for its scan thread to end; a thread still running would take
        // the next test's scan task with its terminate code, so the test waits for it here.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if ("ScanTaskThread".equals(thread.getName())) {
                try {
                    thread.join(30000);
                } catch (InterruptedException ignored) {
                }
            }
        }
    }

    /**
     * Opens the scan with source "Main" and waits up to 60 s on the static
     * JunkScanActivity::onFinished check; a timeout fails the calling test.
     */
    JunkScanActivity scan() throws Exception {
        JunkScanActivity activity = Robolectric.buildActivity(JunkScanActivity.class,
                new Intent(app(), JunkScanActivity.class).putExtra("source", "Main")).setup().get();
        assertTrue("scan finished", waitFor(JunkScanActivity::onFinished, 60000));
        return activity;
    }

    /**
     * Returns the first child of the group whose name equals nameOrPath or whose path ends with
     * it, or null when none does. For example, "oldgame.apk" matches a path ending in
     * "/download/oldgame.apk".
     */
    static JunkItem find(ExpandableListAdapter adapter, int group, String nameOrPath) {
        for (int i = 0; i < adapter.getChildrenCount(group); i++) {
            JunkItem item = (JunkItem) adapter.getChild(group, i);
            if (nameOrPath.equals(item.getName()) || (item.getPath() != null && item.getPath().endsWith(nameOrPath))) {
                return item;
            }
        }
        return null;
    }

    /**
     * Lists every child as group:name@path=size followed by a space, such as "0:Facebook@/x=65536
     * ". The tests use it as their assertion message.
     */
    static String describe(ExpandableListAdapter adapter) {
        StringBuilder sb = new StringBuilder();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int i = 0; i < adapter.getChildrenCount(g); i++) {
                JunkItem item = (JunkItem) adapter.getChild(g, i);
                sb.append(g).append(':').append(item.getName()).append('@').append(item.getPath()).append('=').append(item.getSize()).append(' ');
            }
        }
        return sb.toString();
    }

    /** Clicks clean and follows StorageTransActivity to the result screen; returns its intent. */
    Intent cleanToResult(JunkScanActivity activity, String[] expectedSize) throws Exception {
        activity.findViewById(R.id.junk_clean).performClick();
        // Other starts (e.g. an interstitial ad screen) may come first; they are skipped.
        Intent[] started = new Intent[1];
        assertTrue(waitFor(() -> {
            Intent next;
            // Each poll drains every queued start and keeps the last StorageTransActivity intent;
            // any other starts are discarded.
            while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
                if (StorageTransActivity.class.getName().equals(next.getComponent().getClassName())) {
                    started[0] = next;
                }
            }
            return started[0] != null;
        }, 20000));
        Intent trans = started[0];
        assertEquals(StorageTransActivity.class.getName(), trans.getComponent().getClassName());
        assertArrayEquals(describe(((ExpandableListView) activity.findViewById(R.id.junk_list)).getExpandableListAdapter()),
                expectedSize, trans.getStringArrayExtra("resultSize"));
        assertEquals("Main", trans.getStringExtra("source"));

        StorageTransActivity transActivity = Robolectric.buildActivity(StorageTransActivity.class, trans).setup().get();
        // Three seconds of main-looper time let the transition screen start the result screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent result = shadowOf(transActivity).getNextStartedActivity();
        assertEquals(CleanerResultActivity.class.getName(), result.getComponent().getClassName());
        // A junk clean reports result type 2; 0 would mean the extra was missing.
        assertEquals(2, result.getIntExtra("resultType", 0));
        return result;
    }

    @Test
    public void scanListsPlantedJunkAndCleansOnlyTheSelected() throws Exception {
        // Installed apps with cache rules, and WhatsApp, whose folder is then no residual.
        JunkTestDevice.install("com.facebook.katana", 1);
        JunkTestDevice.install("com.instagram.android", 1);
        JunkTestDevice.install("com.whatsapp", 1);
        // Sizes are KiB multiples: 64 × 1024 = 65,536 bytes for this cache file.
        File cache = plant("Android/data/com.facebook.katana/cache/thumbs.bin", 64 * 1024);
        File cache2 = plant("Android/data/com.instagram.android/cache/feed.bin", 16 * 1024);
        File whatsApp = plant("WhatsApp/Media/voice.opus", 32 * 1024);
        File log = plant("logs/trace.log", 8 * 1024);
        File tmp = plant("logs/part.tmp", 4 * 1024);
        File empty = plantDir("empty/folder");
        // A newer version (4) of the apk's app (3) is installed, which makes the apk obsolete.
        JunkTestDevice.install("com.example.oldgame", 4);
        File apk = plantResource("/junk/oldgame.apk", "Download/oldgame.apk");
        // The scanner reads apks through their lowercased path, as a device's external storage
        // ignores case; the host's file system does not, so that path is planted as well.
        File lowerApk = new File(apk.getAbsolutePath().toLowerCase());
        lowerApk.getParentFile().mkdirs();
        // Files.copy throws if the target already exists. That does not happen here, because the
        // planted path contains the capital D of "Download" and so differs from its lowercased
        // copy.
        java.nio.file.Files.copy(apk.toPath(), lowerApk.toPath());
        File residual = plant("Telegram/Telegram Video/clip.mp4", 32 * 1024);

        JunkScanActivity activity = scan();
        ExpandableListAdapter adapter = ((ExpandableListView) activity.findViewById(R.id.junk_list)).getExpandableListAdapter();
        // Five groups are expected: group 0 holds the app caches, 1 logs, temp files and empty
        // folders, 2 residual folders, 3 apks and 4 memory items.
        assertEquals(5, adapter.getGroupCount());
        String found = describe(adapter);
        JunkItem cacheItem = find(adapter, 0, app().getString(R.string.qh));
        assertNotNull(found, cacheItem);
        // At least, not exactly, because the cache item may include more than the one planted
        // file.
        assertTrue(cacheItem.getSize() >= 64 * 1024);
        assertNotNull(found, find(adapter, 1, "Log files"));
        assertNotNull(found, find(adapter, 1, "Temp files"));
        assertNotNull(found, find(adapter, 1, "Empty folders"));
        assertNotNull(found, find(adapter, 0, "Facebook"));
        assertNotNull(found, find(adapter, 0, "Instagram"));
        // WhatsApp is installed, so its folder must not be listed in the residual group.
        assertNull(found, find(adapter, 2, "WhatsApp"));
        JunkItem residualItem = find(adapter, 2, "Telegram");
        assertNotNull(found, residualItem);
        assertTrue(residualItem.getSize() >= 32 * 1024);
        JunkItem apkItem = find(adapter, 3, "oldgame.apk");
        assertNotNull(found, apkItem);
        // The apk item's size must equal the planted file's length exactly.
        assertEquals(apk.length(), apkItem.getSize());
        assertTrue(apkItem.isSelected());

        // Leave the residual folder unselected; everything else is selected by default.
        residualItem.setSelected(false);
        // Adds up the sizes of the items still selected after the residual folder was deselected;
        // this is the total the clean should report.
        long selected = 0;
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int i = 0; i < adapter.getChildrenCount(g); i++) {
                JunkItem item = (JunkItem) adapter.getChild(g, i);
                selected += item.isSelected() ? item.getSize() : 0;
            }
        }
        // The expected resultSize is the sum split into parts by formatSizeParts.
        Intent result = cleanToResult(activity, app.junk.FileSizeUtils.formatSizeParts(selected));

        assertFalse(cache.exists());
        assertFalse(cache2.exists());
        // The lowercased copy is checked because that is the path the scanner reads.
        assertFalse(lowerApk.exists());
        assertTrue(whatsApp.exists());
        // A clean record must exist for each app whose cache was removed.
        assertNotNull(CleanRecordStore.getInstance().getDao().getRecord("com.facebook.katana"));
        assertNotNull(CleanRecordStore.getInstance().getDao().getRecord("com.instagram.android"));
        assertFalse(log.exists());
        assertFalse(tmp.exists());
        assertFalse(empty.exists());
        assertTrue(residual.exists());
        String[] parts = app.junk.FileSizeUtils.formatSizeParts(selected);
        // The result screen receives the parts joined into one string, so {"0", "B"} becomes "0B".
        assertEquals(parts[0] + parts[1], result.getStringExtra("resultSize"));
    }

    @Test
    @Config(shadows = PhoneBoostTest.ProcessMemoryShadow.class)
    public void scanListsARunningLabelledAppAsMemoryJunk() throws Exception {
        // A labelled app whose service is the only foreign process running.
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.game";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "com.example.game";
        info.applicationInfo.nonLocalizedLabel = "Game";
        // The package carries a non-localized label, which the test then looks for as the item
        // name.
        shadowOf(app().getPackageManager()).installPackage(info);
        ActivityManager.RunningServiceInfo service = new ActivityManager.RunningServiceInfo();
        // The service's process name equals the package name, which ties the running process to
        // the installed app.
        service.pid = 3000;
        service.process = "com.example.game";
        service.service = new ComponentName("com.example.game", "com.example.game.SyncService");
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(service));

        JunkScanActivity activity = scan();
        ExpandableListAdapter adapter = ((ExpandableListView) activity.findViewById(R.id.junk_list)).getExpandableListAdapter();
        // Running apps are expected in group 4.
        JunkItem memoryItem = find(adapter, 4, "Game");
        assertNotNull(describe(adapter), memoryItem);
        // 30L × 1024 × 1024 is 31,457,280 bytes; the L keeps the product in long arithmetic.
        assertTrue(memoryItem.getSize() >= 30L * 1024 * 1024);
    }
}
