package ads.mediation;

import android.content.Context;

import androidx.appcompat.app.AppCompatDelegate;

/**
 * Start-up fixes for devices below API 24: vector drawables used from resources go through
 * AppCompat there.
 */
public class CompatHelper {

    public static void initCompat(Context context) {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }
}
