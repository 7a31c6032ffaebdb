package ads.mediation;

import android.content.Context;

import app.junk.App;

/**
 * Process-wide state the ad helpers and the VIP manager share.
 */
public class AppState {

    /**
     * Lets the out-of-app interstitial skip its show interval; DebugSwitch sets it.
     */
    public static boolean ignoreShowInterval = false;

    private static boolean vipStatus = false;

    public static Context getAppContext() {
        return App.getApplication();
    }

    public static void setVipStatus(boolean isVip) {
        vipStatus = isVip;
    }
}
