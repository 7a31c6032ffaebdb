package ads.mediation;

import android.content.Context;

/**
 * The ad library's view of whether the app has a started activity. The application tracks it
 * ({@link BaseApplication#isForeground}); AdManager takes the detector at init.
 */
public class ForegroundDetector {

    private static final ForegroundDetector INSTANCE = new ForegroundDetector();

    private ForegroundDetector() {
    }

    public static ForegroundDetector fromContext(Context context) {
        return INSTANCE;
    }

    public static boolean isForeground() {
        return BaseApplication.isForeground;
    }
}
