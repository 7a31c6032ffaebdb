package com.easy.clean.security.feature.photomanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import app.junk.PhotoItem;
import app.junk.TaskRunner;
import app.junk.common.PhotoGroup;

import com.bumptech.glide.Glide;
import com.easy.antivirus.clean.security.R;
import com.easy.clean.security.StandInServer;
import com.easy.clean.security.feature.photomanager.recyclephoto.RecyclePhotoActivity;
import com.easy.clean.security.feature.photomanager.similarphoto.SimilarPhotoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Native graphics mode gives real pixel storage, JPEG encoding and decoding, which the similarity
 * and blur checks need in order to see the bitmaps drawn here.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoManagerActivityTest {

    /**
     * Base capture time in milliseconds: the pair is 10 s apart, the sharp photo 1 h later and the
     * blurry one 2 h later.
     */
    private static final long TAKEN = 1700000000000L;

    /**
     * Root of external storage; the recycle bin and restore folders are checked beneath it.
     */
    private File external;
    private File pairFirst;
    private File pairSecond;
    private File sharp;
    private File blurry;
    @Rule
    public final StandInServer standIn = new StandInServer();

    @Before
    public void setUp() throws Exception {
        // Registering under MediaStore.AUTHORITY routes the app's resolver calls on MediaStore
        // URIs to the in-memory images table, which must exist before addPhoto inserts rows.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        // The native graphics runtime looks up its JNI classes on first use; doing that here on the
        // main thread keeps the scan's worker threads from being the first (they can't load them).
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(java.nio.ByteBuffer.allocate(4));
        external = Environment.getExternalStorageDirectory();
        File dcim = new File(external, "DCIM");
        dcim.mkdirs();
        // Same seed, so the same block layout; the second photo is 4 grey levels brighter in every
        // block, so the two are close but not identical files.
        pairFirst = addPhoto(new File(dcim, "pair_1.jpg"), blocks(1, 0), TAKEN);
        pairSecond = addPhoto(new File(dcim, "pair_2.jpg"), blocks(1, 4), TAKEN + 10_000);
        // A different seed gives a different block layout that still has hard edges, so this photo
        // should be neither similar to the pair nor blurry.
        sharp = addPhoto(new File(dcim, "sharp.jpg"), blocks(2, 0), TAKEN + 3_600_000);
        blurry = addPhoto(new File(dcim, "blurry.jpg"), gradient(), TAKEN + 7_200_000);
    }

    /**
     * Set by startPhotoManager so tearDown can stop and destroy the activity even when a test
     * fails midway.
     */
    private ActivityController<PhotoManagerActivity> controller;

    /** Leaving the photo cleaner ends the scan's listeners; Glide's thumbnail decodes finish first. */
    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        Glide.tearDown();
    }

    @Test
    public void scanFindsTheSimilarPairAndTheBlurryPhoto() throws Exception {
        ActivityController<PhotoManagerActivity> controller = startPhotoManager();

        // Results are read from the PhotoManager singleton, which the scan fills before the result
        // layout becomes visible.
        List<PhotoGroup> groups = PhotoManager.getInstance().getSimilarDetector().getDuplicateGroups();
        assertEquals(1, groups.size());
        // Both sides are sets of absolute paths, so the order of photos within the group does not
        // matter.
        assertEquals(paths(pairFirst, pairSecond), pathsOf(groups.get(0).getPhotos()));
        Set<String> blurryPaths = pathsOf(PhotoManager.getInstance().getBlurryDetector().getPhotos());
        assertTrue(blurryPaths.contains(blurry.getAbsolutePath()));
        assertFalse(blurryPaths.contains(sharp.getAbsolutePath()));
        assertEquals("2 photos", ((android.widget.TextView) controller.get().findViewById(R.id.pm_similar_count)).getText().toString());
    }

    @Test
    public void deletedSimilarPhotoMovesToTheRecycleBinAndRestores() throws Exception {
        ActivityController<PhotoManagerActivity> controller = startPhotoManager();
        // Robolectric only records the started intent, so the test builds SimilarPhotoActivity
        // itself from that intent to keep any extras the card passed.
        controller.get().findViewById(R.id.pm_similar_card).performClick();
        Intent similarIntent = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(SimilarPhotoActivity.class.getName(), similarIntent.getComponent().getClassName());
        SimilarPhotoActivity similar = Robolectric.buildActivity(SimilarPhotoActivity.class, similarIntent).setup().get();

        // Clicks a0m, then ds in the newest dialog; flushTaskRunner waits until TaskRunner has run
        // a task queued after the delete work, then drains the main looper.
        similar.findViewById(R.id.a0m).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ds).performClick();
        flushTaskRunner();

        // The best photo of the pair stays; the other one is in the recycle bin, out of MediaStore.
        File deleted = pairFirst.exists() ? pairSecond : pairFirst;
        assertFalse(deleted.exists());
        // The bin keeps each file under spc/picRecycler as its name plus ".dat", e.g. pair_1.jpg
        // becomes pair_1.jpg.dat.
        assertTrue(new File(external, "spc/picRecycler/" + deleted.getName() + ".dat").exists());
        assertEquals(0, countMediaRows(deleted.getAbsolutePath()));

        // Kt, then e0, then ds in the newest dialog drive the restore, and the task runner is
        // flushed again before checking.
        RecyclePhotoActivity recycle = Robolectric.buildActivity(RecyclePhotoActivity.class).setup().get();
        recycle.findViewById(R.id.kt).performClick();
        recycle.findViewById(R.id.e0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ds).performClick();
        flushTaskRunner();

        // Restored files land in spc/picRecovery under their own name, not in DCIM, and exactly
        // one MediaStore row must point at the new path.
        File restored = new File(external, "spc/picRecovery/" + deleted.getName());
        assertTrue(restored.exists());
        assertEquals(1, countMediaRows(restored.getAbsolutePath()));
    }

    /**
     * Starts the activity with source "Leftside", then polls for up to 20 s until the result
     * layout is visible, and fails if it never appears.
     */
    private ActivityController<PhotoManagerActivity> startPhotoManager() throws InterruptedException {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), PhotoManagerActivity.class)
                .putExtra("source", "Leftside");
        controller = Robolectric.buildActivity(PhotoManagerActivity.class, intent).setup();
        View result = controller.get().findViewById(R.id.pm_result_layout);
        long end = System.currentTimeMillis() + 20_000;
        // Each round drains the main looper so posted scan callbacks run, then sleeps 20 ms so
        // worker threads can progress in real time.
        while (result.getVisibility() != View.VISIBLE && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(View.VISIBLE, result.getVisibility());
        return controller;
    }

    static void flushTaskRunner() throws InterruptedException {
        final CountDownLatch latch = new CountDownLatch(1);
        // The latch only counts down once TaskRunner reaches this no-op; waiting longer than 10 s
        // fails the test.
        TaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                latch.countDown();
            }
        });
        assertTrue(latch.await(10, TimeUnit.SECONDS));
        // Callbacks that background work posted to the main thread run here, before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** MediaStore rows whose file is path (the stored path may hold a doubled "/"). */
    private static int countMediaRows(String path) {
        int count = 0;
        try (Cursor cursor = ApplicationProvider.getApplicationContext().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            while (cursor.moveToNext()) {
                // File.getPath collapses repeated separators, so a stored "/sdcard//spc/x.jpg"
                // counts for "/sdcard/spc/x.jpg".
                if (new File(cursor.getString(0)).getPath().equals(new File(path).getPath())) {
                    count++;
                }
            }
        }
        return count;
    }

    private static Set<String> paths(File... files) {
        Set<String> paths = new HashSet<>();
        for (File file : files) {
            paths.add(file.getAbsolutePath());
        }
        return paths;
    }

    private static Set<String> pathsOf(List<PhotoItem> photos) {
        Set<String> paths = new HashSet<>();
        for (PhotoItem photo : photos) {
            paths.add(photo.getPath());
        }
        return paths;
    }

    /** A sharp photo: 8 px blocks of random grey, all made a little brighter by lift. */
    private static Bitmap blocks(long seed, int lift) {
        // 256×256 pixels laid out as a 32×32 grid of 8×8 solid blocks, which gives sharp edges at
        // every block border.
        Bitmap bitmap = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
        Random random = new Random(seed);
        for (int by = 0; by < 32; by++) {
            for (int bx = 0; bx < 32; bx++) {
                // nextInt(240) yields 0 to 239, so with lift 4 a drawn 239 becomes 243; the cap at
                // 255 only matters for lifts above 16.
                int grey = Math.min(255, random.nextInt(240) + lift);
                for (int y = 0; y < 8; y++) {
                    for (int x = 0; x < 8; x++) {
                        bitmap.setPixel(bx * 8 + x, by * 8 + y, Color.rgb(grey, grey, grey));
                    }
                }
            }
        }
        return bitmap;
    }

    /** A blurry photo: a smooth gradient with no edges. */
    private static Bitmap gradient() {
        Bitmap bitmap = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 256; y++) {
            for (int x = 0; x < 256; x++) {
                // Red and green rise from 40 to 167 across x and blue stays 120; every row is
                // identical, so neighbouring pixels differ by at most one level.
                bitmap.setPixel(x, y, Color.rgb(x / 2 + 40, x / 2 + 40, 120));
            }
        }
        return bitmap;
    }

    /**
     * Writes the bitmap as a quality-95 JPEG, stamps the EXIF date and inserts a matching
     * MediaStore row; the file is returned so tests can compare paths.
     */
    private static File addPhoto(File file, Bitmap bitmap, long taken) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        ExifInterface exif = new ExifInterface(file.getAbsolutePath());
        // The EXIF date is formatted in the default time zone, so it agrees with the DATE_TAKEN
        // column only as the same instant rendered locally.
        exif.setAttribute(ExifInterface.TAG_DATETIME, new SimpleDateFormat("yyyy:MM:dd HH:mm:ss").format(new Date(taken)));
        exif.saveAttributes();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        // The size is read after saveAttributes rewrote the file, so it includes the EXIF data.
        values.put(MediaStore.MediaColumns.SIZE, file.length());
        values.put(MediaStore.MediaColumns.DATE_TAKEN, taken);
        // DATE_MODIFIED is in seconds while DATE_TAKEN is in milliseconds, e.g. 1700000000000
        // becomes 1700000000.
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, taken / 1000);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.ImageColumns.ORIENTATION, 0);
        ApplicationProvider.getApplicationContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return file;
    }
}
