/*
 * Follows the app's start one activity at a time, checking each hop by the component of the intent
 * the previous screen started. The rule's test server and config are in place before
 * getApplication first creates MainApp. Splash and home get device time through the main looper,
 * and the home check counts only fragments that have views. Last, the queue of started services is
 * searched for EasySecurityService, which is then run to check that it goes foreground.
 */
package com.easy.clean.security;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.easy.clean.security.feature.main.HiddenSplashActivity;
import com.easy.clean.security.feature.main.MainFragment;
import com.easy.clean.security.feature.main.MainFragment2;
import com.easy.clean.security.feature.main.MainTabActivity;
import com.easy.clean.security.feature.main.SplashActivity;
import com.easy.clean.security.junk.EasySecurityService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.experimental.LazyApplication;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start as Android runs it: MainApp, the launcher HiddenSplashActivity, SplashActivity,
 * then the home screen MainTabActivity with both pages; MainApp has started EasySecurityService.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StartTest {
    @Rule
    public final StandInServer standIn = new StandInServer();

    @Test
    public void launcherReachesHomeWithBothTabsAndTheServiceRuns() {
        // This first call to getApplication creates MainApp, after the rule has already written
        // the config it reads.
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MainApp);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(HiddenSplashActivity.class.getName(), launch.getComponent().getClassName());

        Activity hidden = Robolectric.buildActivity(HiddenSplashActivity.class, launch).setup().get();
        // HiddenSplashActivity starts SplashActivity during setup itself, with no looper time
        // needed.
        Intent splashIntent = shadowOf(hidden).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splashIntent.getComponent().getClassName());

        Activity splash = Robolectric.buildActivity(SplashActivity.class, splashIntent).setup().get();
        Intent homeIntent = null;
        // Up to 40 steps of 500 ms, 20 s of device time, for the splash to open the home screen;
        // homeIntent stays null if it never does.
        for (int i = 0; i < 40 && homeIntent == null; i++) {
            shadowOf(app.getMainLooper()).idleFor(Duration.ofMillis(500));
            homeIntent = shadowOf(splash).getNextStartedActivity();
        }
        assertEquals(MainTabActivity.class.getName(), homeIntent.getComponent().getClassName());

        FragmentActivity home = Robolectric.buildActivity(MainTabActivity.class, homeIntent).setup().get();
        // Half a second of device time lets the fragment transactions finish, and pages then lists
        // only fragments whose view exists.
        shadowOf(app.getMainLooper()).idleFor(Duration.ofMillis(500));
        List<Class<?>> pages = new ArrayList<>();
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment.getView() != null) {
                pages.add(fragment.getClass());
            }
        }
        assertTrue(pages.contains(MainFragment.class));
        assertTrue(pages.contains(MainFragment2.class));

        Intent serviceIntent = null;
        // Drains the whole started-service queue and keeps the last EasySecurityService intent,
        // since other services may be started too.
        for (Intent started = shadowOf(app).getNextStartedService(); started != null; started = shadowOf(app).getNextStartedService()) {
            if (EasySecurityService.class.getName().equals(started.getComponent().getClassName())) {
                serviceIntent = started;
            }
        }
        assertNotNull(serviceIntent);
        // Creates the service and delivers one start command (flags 0, startId 1), as the system
        // would after startService, and a foreground notification must follow.
        ServiceController<EasySecurityService> service = Robolectric.buildService(EasySecurityService.class, serviceIntent).create().startCommand(0, 1);
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());
    }
}
