package app.junk;

import ads.mediation.ForegroundDetector;

/**
 * Switches of the ad library that follow the app's state: cached ads are not refreshed while the
 * app is in the background, and a full-screen ad opens from the current activity only while the
 * app is in the foreground (else from the application context, in a new task).
 */
public class AdSwitch {

    private static final AdSwitch INSTANCE = new AdSwitch();

    private AdSwitch() {
    }

    public static AdSwitch getInstance() {
        return INSTANCE;
    }

    public boolean isRefreshPaused() {
        return !ForegroundDetector.isForeground();
    }

    public boolean isShowInActivityEnabled() {
        return ForegroundDetector.isForeground();
    }

    public boolean isEnabled() {
        return ForegroundDetector.isForeground();
    }
}
