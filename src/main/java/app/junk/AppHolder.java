/*
 * Static holder for an Application. getApplication returns null until a caller stores one with
 * setApplication. A Handler bound to the main looper is created when the class loads.
 */
package app.junk;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

public class AppHolder {

    private static Application application;

    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static Application getApplication() {
        return application;
    }

    public static void setApplication(Application application) {
        AppHolder.application = application;
    }

}
