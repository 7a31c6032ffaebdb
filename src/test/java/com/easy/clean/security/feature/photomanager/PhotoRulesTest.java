package com.easy.clean.security.feature.photomanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.test.core.app.ApplicationProvider;

import app.junk.PhotoItem;

import com.easy.clean.security.StandInServer;
import com.easy.clean.security.feature.photomanager.similarphoto.SimilarPhotoScanner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PhotoRulesTest {
    @Rule
    public final StandInServer standIn = new StandInServer();

    @Test
    public void recycledPhotoExpiresAfterSevenDays() throws Exception {
        // Move times live in the "file_dat_time" preferences, keyed by each bin file's absolute
        // path.
        Context context = ApplicationProvider.getApplicationContext();
        File bin = new File(Environment.getExternalStorageDirectory(), "spc/picRecycler");
        bin.mkdirs();
        File fresh = new File(bin, "fresh.jpg.dat");
        File old = new File(bin, "old.jpg.dat");
        fresh.createNewFile();
        old.createNewFile();
        // One day is 86,400,000 ms.
        long day = 24 * 60 * 60 * 1000L;
        context.getSharedPreferences("file_dat_time", Context.MODE_PRIVATE).edit()
                .putLong(fresh.getAbsolutePath(), System.currentTimeMillis() - 2 * day)
                .putLong(old.getAbsolutePath(), System.currentTimeMillis() - 8 * day).commit();

        // listRecycled drops the file moved 8 days ago, past the 7-day limit, and deletes it from
        // disk; only the fresh one is returned.
        assertEquals(1, PhotoRecycler.getInstance(context).listRecycled().size());
        // Moved 2 days ago with a 7-day limit leaves 7 − 2 = 5 days.
        assertEquals(5, PhotoRecycler.getInstance(context).listRecycled().get(0).getRemainingDays());
        assertTrue(fresh.exists());
        assertFalse(old.exists());
    }

    @Test
    public void sameNamedPhotosFromTwoFoldersAreBothKeptInTheBinAndBothRestored() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        List<PhotoItem> photos = new ArrayList<>();
        for (String folder : new String[]{"a", "b"}) {
            File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/" + folder + "/x.jpg");
            photo.getParentFile().mkdirs();
            // Each file holds its own folder's name as content, so the two x.jpg files differ in
            // bytes as well as in folder.
            Files.write(photo.toPath(), folder.getBytes());
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, photo.getAbsolutePath());
            context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            photos.add(new PhotoItem(0, null, true, photo.getAbsolutePath(), photo.length(), 0, 0, 0, 0));
        }
        PhotoRecycler recycler = PhotoRecycler.getInstance(context);

        // The move runs on TaskRunner, so the bin is only listed after the flush.
        recycler.moveToRecycler(photos);
        PhotoManagerActivityTest.flushTaskRunner();
        List<PhotoItem> recycled = recycler.listRecycled();
        // Two entries means the second x.jpg did not overwrite the first in the bin.
        assertEquals(2, recycled.size());

        // The recycler is one per process and keeps the storage folder of the test that first used it.
        File spc = new File(recycled.get(0).getPath()).getParentFile().getParentFile();
        for (PhotoItem item : recycled) {
            item.setSelected(true);
        }
        // Every recycled item is marked selected before the restore call.
        recycler.restoreFromRecycler(recycled);
        PhotoManagerActivityTest.flushTaskRunner();
        // Both restores must land in picRecovery as two separate files despite the shared original
        // name.
        assertEquals(2, new File(spc, "picRecovery").list().length);
    }

    @Test
    public void fingerprintsNeedFewerDifferencesTheFurtherApartPhotosWere() {
        // Fingerprints are 256 ints; here 20 of them differ. By the test's name, the third
        // argument is the gap between the photos: at 2,000 that much difference still counts as
        // similar, while at 10,000 it does not.
        SimilarPhotoScanner scanner = new SimilarPhotoScanner();
        int[] original = new int[256];
        int[] twentyDifferent = new int[256];
        for (int i = 0; i < 20; i++) {
            twentyDifferent[i] = 1;
        }
        assertTrue(scanner.isSimilar(original, twentyDifferent, 2_000));
        assertFalse(scanner.isSimilar(original, twentyDifferent, 10_000));
    }
}
