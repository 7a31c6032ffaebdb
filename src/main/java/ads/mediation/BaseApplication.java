package ads.mediation;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import app.junk.App;

/**
 * Base of the running application. It is {@link App} itself, so App.getApplication() returns the
 * running application. It keeps the debug and log flags the application sets from its marker
 * files, and tracks whether any activity of the app is started.
 */
public class BaseApplication extends App {

    /**
     * True while at least one activity of the app is between onStart and onStop.
     */
    public static boolean isForeground = false;

    /**
     * Lets the out-of-app interstitial skip the wait after install; DebugSwitch sets it.
     */
    public static boolean ignoreFirstShowDelay = false;

    protected boolean debugMode = false;
    protected boolean logMode = false;

    private static Context context;
    private int startedActivities = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                startedActivities++;
                isForeground = true;
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedActivities--;
                if (startedActivities <= 0) {
                    startedActivities = 0;
                    isForeground = false;
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public static Context getContext() {
        return context;
    }
}
