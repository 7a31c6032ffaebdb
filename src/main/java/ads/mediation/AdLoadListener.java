package ads.mediation;

/**
 * What a network adapter reports about one load: the loaded ad or the failure, then the ad's
 * events. PlacementManager (app.junk.AdLoader) passes them on to the placement's AdListener.
 */
public interface AdLoadListener {

    void onAdLoaded(AdInstance ad);

    void onAdFailed(AdError2 error);

    void onAdClicked();

    void onAdShown();

    void onAdClosed();

    void onVideoCompleted();

    void onReward();

    /**
     * A click took the user out of the app; no placement event follows from it.
     */
    default void onAdLeftApplication() {
    }
}
