package com.easy.clean.security.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells whether one of the app's activities is on screen, from the activity lifecycle. The app
 * becomes foreground when the first activity starts and background when the last one stops;
 * listeners hear each change once. The activity stack holds the simple class names of the
 * created, not yet destroyed activities, oldest first.
 */
public class ForegroundMonitor implements Application.ActivityLifecycleCallbacks {

    public interface ForegroundListener {
        void onBecameForeground();

        void onBecameBackground();
    }

    private static ForegroundMonitor instance;

    private boolean registered;
    private final List<ForegroundListener> listeners = new CopyOnWriteArrayList<>();
    private final List<String> activityStack = new ArrayList<>();
    private int startedCount;

    /**
     * Registers the monitor once on the application; later calls return the same monitor.
     */
    public static synchronized ForegroundMonitor init(Application application) {
        if (instance == null) {
            instance = new ForegroundMonitor();
        }
        if (!instance.registered) {
            instance.registered = true;
            application.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    public static ForegroundMonitor getMonitor(Context context) {
        return init((Application) context.getApplicationContext());
    }

    /**
     * The monitor from init; before init, one that has seen no activity (background).
     */
    public static synchronized ForegroundMonitor getInstance() {
        if (instance == null) {
            instance = new ForegroundMonitor();
        }
        return instance;
    }

    public boolean isInForeground() {
        return startedCount > 0;
    }

    public List<String> getActivityStack() {
        synchronized (activityStack) {
            return new ArrayList<>(activityStack);
        }
    }

    public void addListener(ForegroundListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ForegroundListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        synchronized (activityStack) {
            activityStack.add(activity.getClass().getSimpleName());
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        if (startedCount == 1) {
            for (ForegroundListener listener : listeners) {
                listener.onBecameForeground();
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (startedCount == 0) {
            return;
        }
        startedCount--;
        if (startedCount == 0) {
            for (ForegroundListener listener : listeners) {
                listener.onBecameBackground();
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        synchronized (activityStack) {
            activityStack.remove(activity.getClass().getSimpleName());
        }
    }
}
