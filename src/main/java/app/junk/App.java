/*
 * Holds the running Application in a static field that onCreate sets and getApplication reads. The
 * other static flags are plain globals, and isDebugBuild returns false in every case.
 */
package app.junk;

import android.app.Application;

public class App extends Application {

    public static boolean logEnabled;
    public static boolean strictMode;

    private static Application application;
    private static boolean debug;

    @Override
    public void onCreate() {
        super.onCreate();

        application = this;
    }

    public static Application getApplication() {
        return application;
    }


    public static void setDebug(boolean debug) {
        App.debug = debug;
    }

    public static boolean isDebugBuild() {
        return false;
    }
}
