package ads.mediation;

import app.junk.PrefUtils;

import android.content.Context;

/**
 * The stored counters of the Play rating dialog: page entries since it last showed, which step of
 * the configured interval list is in use, and whether the user has rated.
 */
public class ScoreDialogHelper {

    public static int getEnterTimes(Context context) {
        return PrefUtils.getIntWithDefault("gp_score_enter_times", 0);
    }

    public static void setEnterTimes(Context context, int times) {
        PrefUtils.putInt("gp_score_enter_times", times);
    }

    public static int getGpScoreIndex(Context context) {
        return PrefUtils.getIntWithDefault("gp_score_index", 0);
    }

    public static void setGpScoreIndex(Context context, int index) {
        PrefUtils.putInt("gp_score_index", index);
    }

    public static boolean isRated(Context context) {
        return PrefUtils.getBooleanWithDefault("gp_score_rated", false);
    }

    public static void setRated(Context context, boolean rated) {
        PrefUtils.putBoolean("gp_score_rated", rated);
    }
}
