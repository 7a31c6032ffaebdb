package ads.mediation;

import android.content.Context;

import app.junk.App;

/**
 * The accessor name the home screen uses for the running application.
 */
public class AppContextHolder {

    public static Context get() {
        return App.getApplication();
    }
}
