package app.junk;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * Unit conversions and screen size from the context's display metrics.
 */
public class DimenUtil {

    public static int dpToPx(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    public static int spToPx(Context context, float sp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics()));
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    /** How many uninstall records the app manager's history keeps (the newest ones). */
    public static int getUninstallLimit(Context context) {
        return context.getResources().getInteger(com.easy.antivirus.clean.security.R.integer.am_uninstall_limit);
    }
}
