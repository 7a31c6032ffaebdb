package app.junk;

import android.content.Context;

import com.easy.antivirus.clean.security.R;

/**
 * The app's environment for the big-file manager: the running application's context and the app
 * icon.
 */
public class AppEnv {

    public static Context getContext() {
        return App.getApplication();
    }

    public static int getIconRes() {
        return R.mipmap.ic_launcher;
    }
}
