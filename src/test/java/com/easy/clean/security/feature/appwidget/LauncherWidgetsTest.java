package com.easy.clean.security.feature.appwidget;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.RemoteViews;

import com.easy.antivirus.clean.security.R;
import com.easy.clean.security.feature.main.MainTabActivity;
import com.easy.clean.security.feature.storage.JunkScanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home-screen widget: its update binds layout b5, and tapping it opens the home screen with
 * action 0x1001, which the home screen, new or running (single task), turns into a junk scan.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LauncherWidgetsTest.ShadowProviderAppWidgetManager.class)
public class LauncherWidgetsTest {

    /**
     * Robolectric's AppWidgetManager leaves out the update by provider component, which the widget
     * uses: here it updates every widget id of that provider.
     */
    @Implements(AppWidgetManager.class)
    public static class ShadowProviderAppWidgetManager extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    @Test
    public void updateBindsLayoutAndClickStartsMainTabThenJunkScan() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int widgetId = widgets.createWidget(LauncherWidgets.class, R.layout.b5);
        View widget = widgets.getViewFor(widgetId);
        assertNotNull(widget.findViewById(R.id.lf));

        widget.findViewById(R.id.lf).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainTabActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(0x1001, opened.getIntExtra("action", 0));

        // With no home running, the widget's intent creates it and the junk scan opens.
        MainTabActivity created = Robolectric.buildActivity(MainTabActivity.class, opened).setup().get();
        assertEquals(JunkScanActivity.class.getName(), shadowOf(created).getNextStartedActivity().getComponent().getClassName());

        // The home is one instance: a launcher's intent brings the running one forward (onNewIntent).
        ActivityController<MainTabActivity> home = Robolectric.buildActivity(MainTabActivity.class).setup();
        shadowOf(home.get()).getNextStartedActivity();
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, app.getPackageManager().getActivityInfo(opened.getComponent(), 0).launchMode);
        home.newIntent(opened);
        assertEquals(JunkScanActivity.class.getName(), shadowOf(home.get()).getNextStartedActivity().getComponent().getClassName());
    }
}
