package ads.mediation;

import android.app.Application;

import app.junk.AppHolder;

/**
 * First step of the application's start: hands the application to the holders the rest of the
 * code reads it from.
 */
public class AppInitializer {

    public static void init(Application application) {
        AppHolder.setApplication(application);
    }
}
