package ads.mediation;

import android.content.Context;

import app.junk.App;

/**
 * The accessor name the battery data and power screens use for the running application.
 */
public class ContextHolder {

    public static Context getContext() {
        return App.getApplication();
    }
}
