package ads.mediation;

/**
 * The "result_int" interstitial offered when the user comes back to the app: tryShow tells whether
 * a cached, unshown ad is there (and starts a load when it is not and asked to), showAd shows it,
 * closeAd drops the cached ad when the app goes to the background, so a stale ad is not shown
 * later, and loads the next one.
 */
public class ResultAdManager {

    private static final String PLACEMENT = "result_int";
    private static final ResultAdManager INSTANCE = new ResultAdManager();

    private ResultAdManager() {
    }

    public static ResultAdManager getInstance() {
        return INSTANCE;
    }

    public boolean hasCachedAd() {
        AdInstance ad = AdManager.getInstance().getAd(PLACEMENT);
        return ad != null && !ad.isInvalidated();
    }

    public boolean tryShow(boolean loadIfMissing) {
        if (hasCachedAd()) {
            return true;
        }
        if (loadIfMissing) {
            AdManager.getInstance().preloadAd(PLACEMENT);
        }
        return false;
    }

    public void showAd() {
        if (hasCachedAd()) {
            AdManager.getInstance().getAd(PLACEMENT).show();
        }
    }

    public void closeAd() {
        AdInstance ad = AdManager.getInstance().getAd(PLACEMENT);
        if (ad != null) {
            ad.invalidate();
            AdManager.getInstance().preloadAd(PLACEMENT);
        }
    }
}
