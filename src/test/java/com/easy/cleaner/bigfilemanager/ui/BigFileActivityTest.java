/*
 * Exercises the big-file feature under Robolectric: the scanner over a temporary external storage,
 * the list screen's open, delete, ignore and restore actions, and the daily service scan that
 * marks the side menu. setUp builds a fresh storage tree with a 12 MB video, a 15 MB archive and a
 * 1 MB text file, and empties the ignore table, so only the two larger files should be listed.
 * Scans run off the main thread, so the helpers poll with short sleeps while idling the main
 * looper until the screen, the listener or a preference shows completion. Rows are read from the
 * adapter and clicked after a forced 1080 by 1920 layout.
 */
package com.easy.cleaner.bigfilemanager.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import app.junk.BigFile;
import app.junk.BigFileDb;
import app.junk.BigFileScanner;
import app.junk.PrefUtils;

import com.easy.antivirus.clean.security.R;
import com.easy.clean.security.StandInServer;
import com.easy.clean.security.feature.main.MainFragment2;
import com.easy.clean.security.feature.main.MainTabActivity;
import com.easy.clean.security.junk.EasySecurityService;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BigFileActivityTest {

    /**
     * long, so that products such as 20 * MB are computed in long arithmetic.
     */
    private static final long MB = 1024 * 1024;

    private File video;
    private File archive;
    private File small;
    /**
     * A JUnit rule, so it is set up and torn down around each test.
     */
    @Rule
    public final StandInServer standIn = new StandInServer();

    @Before
    public void setUp() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The shadow MimeTypeMap resolves only the mappings added to it, so the three extensions
        // the test files use are registered here.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("mp4", "video/mp4");
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("zip", "application/zip");
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("txt", "text/plain");
        // The scanner skips thumbnail folders by matching lower-cased paths against the storage
        // root, so the root here is a lower-case path; the video sits in an upper-case Movies
        // folder, as on a phone, and the scanner must walk it under its real name.
        File root = new File(System.getProperty("java.io.tmpdir"), "bigfile-test/sdcard");
        // The temp directory outlives each test, so it is wiped to keep leftovers such as the
        // thumbnails folder from changing the scan result.
        deleteTree(root);
        root.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
        new File(root, "Movies").mkdirs();
        // sizedFile sets the length without writing data, so large files are cheap to create.
        video = sizedFile(new File(root, "Movies/movie.mp4"), 12 * MB);
        archive = sizedFile(new File(root, "backup.zip"), 15 * MB);
        // The 1 MB file is expected never to be listed, and the first test checks at the end that
        // it still exists.
        small = sizedFile(new File(root, "notes.txt"), MB);
        // Emptied so that an ignore from an earlier test cannot hide a file.
        BigFileDb.getInstance().getIgnoreTable().deleteAll();
    }

    @Test
    public void scanListsBigFilesByTypeAndDeleteIgnoreAndRestoreWork() throws Exception {
        ActivityController<BigFileActivity> controller = Robolectric.buildActivity(BigFileActivity.class,
                new Intent().putExtra("source", "Leftside")).setup();
        BigFileActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.rv_files);
        waitForScan(activity);

        // The assertion fixes the order: the 15 MB archive row comes before the 12 MB video row.
        assertEquals(listOf(archive.getName() + " Archive", video.getName() + " Video"), rows(list));

        // Opening the video hands the player a content Uri that it may read, not a file Uri.
        clickInRow(list, video.getName(), R.id.rl_main_content);
        clickInRow(list, video.getName(), R.id.btn_open_file);
        // The started intent wraps the view intent in EXTRA_INTENT, as a chooser does, so the test
        // unwraps it before checking.
        Intent open = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("content", open.getData().getScheme());
        // Without the read-grant flag, the receiving app could not open the content Uri.
        assertTrue((open.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // Delete the video: gone from the list and from the disk.
        selectRow(list, video.getName());
        activity.findViewById(R.id.tv_delete).performClick();
        // Nothing is deleted until the confirmation dialog's delete button is clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_delete).performClick();
        // Deletion happens off the main thread, so the test polls the file for up to ten seconds
        // and then drains the main looper so that the list update posted afterwards is applied.
        long end = System.currentTimeMillis() + 10_000;
        while (video.exists() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(video.exists());
        assertEquals(listOf(archive.getName() + " Archive"), rows(list));

        // Ignore the archive: it moves to the ignore list and a rescan leaves it out.
        selectRow(list, archive.getName());
        activity.findViewById(R.id.tv_ignore).performClick();
        // The ignore is checked at once, with no wait, so it is written to the table on the click
        // itself.
        assertEquals(1, BigFileDb.getInstance().getIgnoreTable().loadAll().size());
        // iv_refresh is an options-menu item, so it is clicked through the shadow activity rather
        // than as a view.
        shadowOf(activity).clickMenuItem(R.id.iv_refresh);
        waitForScan(activity);
        // With the video deleted and the archive ignored, the rescan lists nothing.
        assertEquals(listOf(), rows(list));

        // Removing it from the ignore list brings it back.
        shadowOf(activity).clickMenuItem(R.id.iv_whiteList);
        // The ignore-list screen is built from the intent that the menu click queued.
        Intent ignoreIntent = shadowOf(activity).getNextStartedActivity();
        BigFileIgnoreListActivity ignoreList = Robolectric.buildActivity(BigFileIgnoreListActivity.class, ignoreIntent).setup().get();
        RecyclerView ignored = ignoreList.findViewById(R.id.bf_ignore_recyclerview);
        // The new list has no child views until it is laid out.
        layout(ignored);
        ignored.getChildAt(1).findViewById(R.id.btn_ignore).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, BigFileDb.getInstance().getIgnoreTable().loadAll().size());
        // Once the only ignored file is restored, the empty-list view is shown.
        assertEquals(View.VISIBLE, ignoreList.findViewById(R.id.ll_ignore_list_empty).getVisibility());
        // The first list is only laid out again, with no rescan, so the restored row must come
        // from the restore itself.
        layout(list);
        assertEquals(listOf(archive.getName() + " Archive"), rows(list));
        // It is back in the cached results too, which a reopen within a day lists.
        List<BigFile> cached = BigFileDb.getInstance().getCacheTable().loadAll();
        assertEquals(1, cached.size());
        assertEquals(archive.getAbsolutePath(), cached.get(0).getPath());
        // The delete removed only the selected video, so the unlisted 1 MB file is still there.
        assertTrue(small.exists());
    }

    @Test
    public void scanSkipsThumbnailFoldersAndNeedsStorageAccess() throws Exception {
        File thumbnails = new File(Environment.getExternalStorageDirectory(), "dcim/.thumbnails");
        thumbnails.mkdirs();
        // At 20 MB this would be the largest file if it were scanned, so its absence from the
        // result shows the folder is skipped.
        sizedFile(new File(thumbnails, "cache.mp4"), 20 * MB);
        final List<String> found = new ArrayList<>();
        BigFileScanner.getInstance().setListener(new BigFileScanner.ScanListener() {
            @Override
            public void onFound(BigFile bigFile) {
                found.add(bigFile.getName());
            }

            @Override
            public void onFinished() {
                found.add("finished");
            }
        });
        // subscribe() with no handlers only starts the scan; results arrive through the listener,
        // and "finished" marks the end.
        BigFileScanner.getInstance().startScan().subscribe();
        waitForFinish(found);
        // Both lists are sorted, so the check does not depend on the order in which files are
        // found.
        assertEquals(sorted(listOf(archive.getName(), video.getName(), "finished")), sorted(found));

        found.clear();
        // With write permission denied, a second scan must report finished without finding any
        // file.
        shadowOf((Application) ApplicationProvider.getApplicationContext()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        BigFileScanner.getInstance().startScan().subscribe();
        waitForFinish(found);
        assertEquals(listOf("finished"), found);
        // The scanner is a singleton, so its listener is cleared to keep it from outliving this
        // test.
        BigFileScanner.getInstance().setListener(null);
    }

    @Test
    public void dailyBigFileScanSetsTheSideMenuDotThatOpeningBigFilesClears() throws Exception {
        // The action is set on the build intent, and startCommand delivers it to onStartCommand
        // after create.
        Robolectric.buildService(EasySecurityService.class, new Intent().setAction("ACTION_SCAN_BIG_FILE"))
                .create().startCommand(0, 1);
        long end = System.currentTimeMillis() + 20_000;
        // The daily scan records its result in the is_trigger_big_file_red preference, so the test
        // polls that flag for up to 20 seconds.
        while (!PrefUtils.getBooleanWithDefault("is_trigger_big_file_red", false) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        MainTabActivity home = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        RecyclerView menu = null;
        // menu stays null unless a MainFragment2 is attached, in which case the scroll below fails
        // the test.
        for (Fragment page : home.getSupportFragmentManager().getFragments()) {
            if (page instanceof MainFragment2) {
                menu = page.getView().findViewById(R.id.wj);
            }
        }
        // Junk clean, app manager, then big files.
        menu.scrollToPosition(2);
        layout(menu);
        View bigFiles = menu.findViewHolderForAdapterPosition(2).itemView;
        // The title confirms that this is the big-files row before its a5q dot is checked.
        assertEquals(home.getString(R.string.ka), ((TextView) bigFiles.findViewById(R.id.a7c)).getText().toString());
        assertEquals(View.VISIBLE, bigFiles.findViewById(R.id.a5q).getVisibility());

        bigFiles.performClick();
        assertEquals(BigFileActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Opening big files from the menu clears the flag.
        assertFalse(PrefUtils.getBooleanWithDefault("is_trigger_big_file_red", false));
        // The row keeps its old dot until the adapter rebinds it.
        menu.getAdapter().notifyDataSetChanged();
        menu.scrollToPosition(2);
        layout(menu);
        assertEquals(View.GONE, menu.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.a5q).getVisibility());
    }

    private static void deleteTree(File file) {
        // listFiles returns null for a plain file or a missing path, which ends the recursion.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        // Children are deleted first because File.delete fails on a directory that is not empty.
        file.delete();
    }

    private static void waitForFinish(List<String> found) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        // Gives up silently after 20 seconds; the caller's assertion then reports what was found.
        while (!found.contains("finished") && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static List<String> sorted(List<String> items) {
        // Sorts a copy, so the caller's list keeps its order.
        List<String> copy = new ArrayList<>(items);
        java.util.Collections.sort(copy);
        return copy;
    }

    private static File sizedFile(File file, long size) throws Exception {
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            // setLength on a new file gives it that size without writing its bytes.
            raf.setLength(size);
        }
        return file;
    }

    private static void waitForScan(BigFileActivity activity) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        } while (!activity.findViewById(R.id.tv_delete).isEnabled() && activity.findViewById(R.id.rl_empty).getVisibility() != View.VISIBLE
                && System.currentTimeMillis() < end);
        // A last sleep and idle pick up posts that arrive just after the condition held.
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void layout(RecyclerView list) {
        // EXACTLY specs give the list a fixed 1080 by 1920 size, so it lays out its children even
        // without a window.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    /** "name type" of each listed file row, in list order. */
    private static List<String> rows(RecyclerView list) {
        layout(list);
        List<String> rows = new ArrayList<>();
        BigFileAdapter adapter = (BigFileAdapter) list.getAdapter();
        for (BigFile file : adapter.getItems()) {
            // Hidden entries stay in the adapter but are left out of the rows.
            if (!file.isHidden()) {
                rows.add(file.getName() + " " + file.getType());
            }
        }
        return rows;
    }

    private static void selectRow(RecyclerView list, String name) {
        clickInRow(list, name, R.id.iv_file_selected);
    }

    private static void clickInRow(RecyclerView list, String name, int viewId) {
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            View nameView = row.findViewById(R.id.tv_file_name);
            // Children without tv_file_name are skipped.
            if (nameView != null && name.equals(((android.widget.TextView) nameView).getText().toString())) {
                row.findViewById(viewId).performClick();
                return;
            }
        }
        // Only laid-out children are searched, so a row that falls outside the 1920-pixel height
        // also ends up here.
        throw new AssertionError("no row for " + name);
    }

    private static List<String> listOf(String... items) {
        List<String> list = new ArrayList<>();
        for (String item : items) {
            list.add(item);
        }
        return list;
    }
}
