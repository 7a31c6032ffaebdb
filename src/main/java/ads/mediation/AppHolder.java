package ads.mediation;

import android.content.Context;

/**
 * The accessor name the scan card uses for the application that {@link AppInitializer} handed to
 * app.junk.AppHolder.
 */
public class AppHolder {

    public static Context get() {
        return app.junk.AppHolder.getApplication();
    }
}
