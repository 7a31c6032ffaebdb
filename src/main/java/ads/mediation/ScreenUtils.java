/*
 * Static, stateless helpers that read display metrics from a given context, from the application
 * context, or from an activity's window.
 */
package ads.mediation;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.DisplayMetrics;

/**
 * Screen sizes and dp/px conversion for the home, power-optimize and ad views.
 */
public class ScreenUtils {

    public static int dpToPx(Context context, int dp) {
        // Rounds rather than truncates: 3 dp at density 1.5 is 4.5, which rounds to 5 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int pxToDp(Context context, int px) {
        // At density 1.5, 7 px is 4.67 and rounds to 5 dp, which converts back to 8 px, so a round
        // trip can drift by a pixel.
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }

    /**
     * The screen of the running application, in pixels.
     */
    public static Point getScreenSize() {
        DisplayMetrics metrics = AppContext.get().getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    public static void getScreenSize(Activity activity, Point outSize) {
        // Fills the caller's Point instead of returning a new one.
        activity.getWindowManager().getDefaultDisplay().getSize(outSize);
    }

    public static int getStatusBarHeight(Activity activity) {
        return getSystemDimen(activity, "status_bar_height");
    }

    public static int getNavBarHeight(Activity activity) {
        return getSystemDimen(activity, "navigation_bar_height");
    }

    private static int getSystemDimen(Context context, String name) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier(name, "dimen", "android");
        // getIdentifier returns 0 when the platform has no dimension of that name, and the height
        // is then reported as 0.
        return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
    }
}
