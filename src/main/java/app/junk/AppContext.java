package app.junk;

import android.app.Application;
import android.content.Context;

/**
 * The running application for code that holds no context of its own; the one App holds.
 */
public class AppContext {

    public static Application getApplication() {
        return App.getApplication();
    }

    public static Context get() {
        return App.getApplication();
    }
}
