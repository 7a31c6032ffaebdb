/*
 * Checks two shared helpers: ForegroundMonitor reports the app coming to the foreground and
 * leaving it only once across two activities, and PrefUtils and BoosterPrefs return defaults for
 * absent keys and read back each other's writes.
 */
package com.easy.clean.security.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import app.junk.BoosterPrefs;
import app.junk.PrefUtils;

/** The shared rules the jobs rest on: the app's foreground state and its one preferences file. */
@RunWith(RobolectricTestRunner.class)
public class SharedHelpersTest {

    @Test
    public void foregroundMonitorReportsTheAppComingAndGoingOnce() {
        ForegroundMonitor monitor = ForegroundMonitor.getInstance();
        final List<String> events = new ArrayList<>();
        monitor.addListener(new ForegroundMonitor.ForegroundListener() {
            @Override
            public void onBecameForeground() {
                events.add("foreground");
            }

            @Override
            public void onBecameBackground() {
                events.add("background");
            }
        });
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        // Both activities are resumed, so the app counts as being in the foreground.
        assertTrue(monitor.isInForeground());
        first.pause().stop();
        // Stopping one of two started activities leaves the other visible, so no background event
        // fires yet.
        assertTrue(monitor.isInForeground());
        second.pause().stop();
        assertFalse(monitor.isInForeground());
        // Two activities produce exactly one foreground event and one background event, in that
        // order.
        assertEquals(List.of("foreground", "background"), events);
    }

    @Test
    public void preferencesKeepDefaultsAndAreOneFileUnderEveryName() {
        // A key that was never written returns the given default.
        assertEquals(7, PrefUtils.getIntWithDefault("never_written", 7));
        BoosterPrefs.putInt("boost_count", 3);
        // A value written through BoosterPrefs is read back through PrefUtils, which shows that
        // both use one file.
        assertEquals(3, PrefUtils.getIntWithDefault("boost_count", 0));
    }
}
