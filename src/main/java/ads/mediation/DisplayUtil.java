package ads.mediation;

import android.content.Context;

/**
 * The dp-to-px name the power-optimize finish screen uses.
 */
public class DisplayUtil {

    public static int toPx(Context context, int dp) {
        return ScreenUtils.dpToPx(context, dp);
    }
}
