package ads.mediation;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts of the home screen, made on the application context so they outlive the screen.
 */
public class ToastHelper {

    public static Toast makeText(Context context, int resId, int duration) {
        return Toast.makeText(context.getApplicationContext(), resId, duration);
    }

    public static Toast makeText(Context context, CharSequence text, int duration) {
        return Toast.makeText(context.getApplicationContext(), text, duration);
    }
}
