package ads.mediation;

/**
 * Applies debug mode (the test marker file) to the ad timing: in debug mode the out-of-app
 * interstitial skips the wait after install and its show interval.
 */
public class DebugSwitch {

    public static void apply(boolean debugMode) {
        BaseApplication.ignoreFirstShowDelay = debugMode;
        AppState.ignoreShowInterval = debugMode;
    }
}
