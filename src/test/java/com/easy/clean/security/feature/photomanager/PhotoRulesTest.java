package com.easy.clean.security.feature.photomanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import androidx.test.core.app.ApplicationProvider;

import com.easy.clean.security.StandInServer;
import com.easy.clean.security.feature.photomanager.similarphoto.SimilarPhotoScanner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PhotoRulesTest {
    @Rule
    public final StandInServer standIn = new StandInServer();

    @Test
    public void recycledPhotoExpiresAfterSevenDays() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        File bin = new File(Environment.getExternalStorageDirectory(), "spc/picRecycler");
        bin.mkdirs();
        File fresh = new File(bin, "fresh.jpg.dat");
        File old = new File(bin, "old.jpg.dat");
        fresh.createNewFile();
        old.createNewFile();
        long day = 24 * 60 * 60 * 1000L;
        context.getSharedPreferences("file_dat_time", Context.MODE_PRIVATE).edit()
                .putLong(fresh.getAbsolutePath(), System.currentTimeMillis() - 2 * day)
                .putLong(old.getAbsolutePath(), System.currentTimeMillis() - 8 * day).commit();

        assertEquals(1, PhotoRecycler.getInstance(context).listRecycled().size());
        assertEquals(5, PhotoRecycler.getInstance(context).listRecycled().get(0).getRemainingDays());
        assertTrue(fresh.exists());
        assertFalse(old.exists());
    }

    @Test
    public void fingerprintsNeedFewerDifferencesTheFurtherApartPhotosWere() {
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
