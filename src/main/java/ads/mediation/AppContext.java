package ads.mediation;

import android.content.Context;

import app.junk.App;

/**
 * The accessor name the power-optimize and main screens use for the running application.
 */
public class AppContext {

    public static Context get() {
        return App.getApplication();
    }
}
