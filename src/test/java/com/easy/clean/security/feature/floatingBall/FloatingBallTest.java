/*
 * Exercises the floating ball under Robolectric by reading views out of the window manager.
 * showBallFromService turns the pref on and starts EasySecurityService with the open action; the
 * ball, panel, drag bar and freed-memory view are then found as window views by type. Virtual time
 * is advanced with idle, while the kill is polled with real sleeps. runLaunchableApp builds each
 * fake app as an installed package with a launcher activity and a running service, and keeps the
 * services in a list because setServices replaces the whole list on each call.
 */
package com.easy.clean.security.feature.floatingBall;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.easy.antivirus.clean.security.R;
import com.easy.clean.security.junk.EasySecurityService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.junk.BoostInfoProvider;
import app.junk.FloatingBallManager;
import app.junk.PrefUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The floating RAM ball: the background service adds it when the pref is on; a tap opens the
 * panel whose torch switch sends the torch broadcast; dropping it on the bottom bar kills the
 * background apps outside the whitelist and then shows the freed memory.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatingBallTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void serviceShowsBallWithRamPercent_tapOpensPanelWhoseTorchSwitchBroadcasts() {
        FloatingBallView ball = showBallFromService();
        // Advances two seconds of main-looper time so posted work that fills in the percentage has
        // run.
        idle(2000);
        TextView percent = (TextView) ball.findViewById(R.id.a11);
        // The expected text is the provider's usage percent with a percent sign, for example 63%.
        assertEquals(BoostInfoProvider.getMemoryInfo().getUsagePercent() + "%", percent.getText().toString());

        // A tap on the ball adds the panel window.
        ball.performClick();
        idle(100);
        FloatingBallActivityView panel = windowView(FloatingBallActivityView.class);
        FloatingBallSettingView torch = (FloatingBallSettingView) panel.findViewById(R.id.floating_switch_torch);
        ((CheckBox) torch.findViewById(R.id.em)).performClick();
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        // Only the latest broadcast is checked, so broadcasts sent earlier in the test do not
        // matter.
        assertEquals("com.easy.cleaner.action.torch", broadcasts.get(broadcasts.size() - 1).getAction());
    }

    @Test
    public void droppingBallOnTheBarKillsBackgroundAppsOutsideWhitelistAndShowsFreedMemory() throws Exception {
        runLaunchableApp("com.example.game");
        runLaunchableApp("com.example.keep");
        // com.example.keep is whitelisted, so only the game is expected to be killed; commit
        // writes before the service starts.
        app.getSharedPreferences("white_list", Context.MODE_PRIVATE).edit()
                .putStringSet("selected_app_name_set", Collections.singleton("com.example.keep")).commit();
        FloatingBallView ball = showBallFromService();
        idle(100);

        // A down and a small move start the drag, which adds the drag view holding the bar; its
        // height is read only after that view exists.
        touch(ball, MotionEvent.ACTION_DOWN, 10, 10);
        touch(ball, MotionEvent.ACTION_MOVE, 12, 12);
        idle(100);
        FloatingBallDragView drag = windowView(FloatingBallDragView.class);
        // Ten pixels above the drag view's bottom edge puts the ball over the bar, and the up
        // there is the drop that starts the kill.
        touch(ball, MotionEvent.ACTION_MOVE, 20, drag.getHeight() - 10);
        touch(ball, MotionEvent.ACTION_UP, 20, drag.getHeight() - 10);
        // Advances four seconds of main-looper time for the work that follows the drop.
        idle(4000);

        ActivityManager activityManager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // getBackgroundPackage holds the last package passed to killBackgroundProcesses; polled up
        // to 200 times at 20 ms, about 4 s, in real time rather than on the virtual clock.
        for (int i = 0; i < 200 && shadowOf(activityManager).getBackgroundPackage() == null; i++) {
            Thread.sleep(20);
        }
        assertEquals("com.example.game", shadowOf(activityManager).getBackgroundPackage());
        FloatingBallAdView freed = windowView(FloatingBallAdView.class);
        assertTrue(((TextView) freed.findViewById(R.id.floating_ad_clean_text)).getText().toString().contains("freed"));
        // The ball window is gone once the freed-memory view is shown.
        assertFalse(windowViews().contains(ball));
    }

    private FloatingBallView showBallFromService() {
        PrefUtils.putBoolean("floating_ball_enabled", true);
        Robolectric.buildService(EasySecurityService.class,
                new Intent(app, EasySecurityService.class).setAction("ACTION_OPEN_FLOATING_BALL")).create().startCommand(0, 1);
        // Fails with an AssertionError if the service did not add the ball window.
        return windowView(FloatingBallView.class);
    }

    private void runLaunchableApp(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
        // A MAIN/LAUNCHER activity makes the package show up as launchable.
        ComponentName launcher = new ComponentName(packageName, packageName + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);
        // A running background service of the app (the source the boost reads on this API level).
        ActivityManager activityManager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // Pids start at 2000 and grow with the list size, so two apps get 2000 and 2001; the new
        // ArrayList keeps later adds from changing the list already given to the shadow.
        runningServices.add(service(packageName, 2000 + runningServices.size()));
        shadowOf(activityManager).setServices(new ArrayList<>(runningServices));
    }

    /**
     * Accumulates services across runLaunchableApp calls; declared after its first use but
     * initialised with the instance, before any test method runs.
     */
    private final List<ActivityManager.RunningServiceInfo> runningServices = new ArrayList<>();

    private static ActivityManager.RunningServiceInfo service(String packageName, int pid) {
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.process = packageName;
        info.pid = pid;
        info.service = new ComponentName(packageName, packageName + ".Sync");
        return info;
    }

    private void touch(View view, int action, float x, float y) {
        // Times and meta state are left at 0; only the action and position are set.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        ((View.OnTouchListener) view).onTouch(view, event);
        event.recycle();
    }

    private List<View> windowViews() {
        WindowManager windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        ShadowWindowManagerImpl shadow = (ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(windowManager);
        return shadow.getViews();
    }

    /**
     * Returns the first window view of the given type in the window manager's order, or fails the
     * test.
     */
    private <T extends ViewGroup> T windowView(Class<T> type) {
        for (View view : windowViews()) {
            if (type.isInstance(view)) {
                return type.cast(view);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " window");
    }

    private void idle(long millis) {
        // idleFor advances the main looper's virtual clock and runs the tasks due within it; no
        // real time passes.
        shadowOf(app.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
