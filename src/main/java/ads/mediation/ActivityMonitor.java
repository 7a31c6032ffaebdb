package ads.mediation;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Follows the application's activities: whether any is started (foreground), which one was
 * resumed last, and tells its listeners when the app moves to the foreground or the background.
 */
public class ActivityMonitor implements Application.ActivityLifecycleCallbacks {

    public interface ActivityMonitorListener {
        void onForeground();

        void onBackground();
    }

    private static ActivityMonitor instance;

    private final Application application;
    private final List<ActivityMonitorListener> listeners = new ArrayList<>();
    private int startedCount = 0;
    private String topActivity = "";

    private ActivityMonitor(Application application) {
        this.application = application;
    }

    /**
     * Registers the lifecycle callbacks once per application; later calls with the same
     * application return the same monitor.
     */
    public static synchronized ActivityMonitor init(Application application) {
        if (instance == null || instance.application != application) {
            instance = new ActivityMonitor(application);
            application.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    /**
     * Before init this is a monitor that has seen no activity, so it reports background.
     */
    public static synchronized ActivityMonitor getInstance() {
        if (instance == null) {
            instance = new ActivityMonitor(null);
        }
        return instance;
    }

    public void addListener(ActivityMonitorListener listener) {
        listeners.add(listener);
    }

    public boolean isForeground() {
        return startedCount > 0;
    }

    /**
     * Class name of the last resumed activity, "" before any.
     */
    public String getTopActivity() {
        return topActivity;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        if (startedCount == 1) {
            for (ActivityMonitorListener listener : new ArrayList<>(listeners)) {
                listener.onForeground();
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        topActivity = activity.getClass().getName();
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (startedCount > 0) {
            startedCount--;
            if (startedCount == 0) {
                for (ActivityMonitorListener listener : new ArrayList<>(listeners)) {
                    listener.onBackground();
                }
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
