package com.easy.clean.security.feature.storage;

import static com.easy.clean.security.junk.JunkTestDevice.app;

import static org.junit.Assert.assertEquals;
import android.content.Intent;
import androidx.test.ext.junit.runners.AndroidJUnit4;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import java.io.File;

/** A scan with no junk on the device ends with zero (its own JVM: the scanner's state is process-wide). */
@RunWith(AndroidJUnit4.class)
public class JunkScanNoJunkTest {
    private final JunkScanActivityTest junk = new JunkScanActivityTest();

    @Before
    public void setUp() {
        junk.setUp();
    }

    @After
    public void tearDown() {
        junk.tearDown();
    }

    @Test
    public void scanWithNoJunkEndsWithZero() throws Exception {
        // Robolectric keeps the app's own external dirs outside the storage root's Android/data,
        // where a device has them, so the scan would list them as empty folders; an ordinary
        // file in each keeps them non-empty.
        new File(app().getExternalCacheDir(), "keep.dat").createNewFile();
        new File(app().getExternalFilesDir(null), "keep.dat").createNewFile();
        JunkScanActivity activity = junk.scan();
        Intent result = junk.cleanToResult(activity, new String[]{"0", "B"});
        assertEquals("0B", result.getStringExtra("resultSize"));
    }
}
