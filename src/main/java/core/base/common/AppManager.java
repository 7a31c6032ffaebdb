/*
 * Keeps a list of activities that have been created but not yet destroyed, fed by lifecycle
 * callbacks registered on the first getInstance. Activities created before that call are never
 * listed. finishAllActivities finishes each listed activity that is not already finishing and
 * empties the list.
 */
package core.base.common;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import app.junk.AppHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracks the app's live activities (from the moment it is first asked for) so a screen can close
 * them all at once.
 */
public class AppManager implements Application.ActivityLifecycleCallbacks {
    private static AppManager instance;
    private final List<Activity> activities = new ArrayList<>();

    /**
     * Synchronized so that concurrent first calls create and register a single instance; a second
     * registration would add every activity twice.
     */
    public static synchronized AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
            AppHolder.getApplication().registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    public void finishAllActivities() {
        // Iterates over a copy so that list changes made by lifecycle callbacks can't disturb the
        // loop.
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // Cleared at once, so the later onActivityDestroyed removals find nothing, and removing an
        // absent item does nothing.
        activities.clear();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
