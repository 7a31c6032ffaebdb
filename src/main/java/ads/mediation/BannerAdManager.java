package ads.mediation;

/**
 * Loads banner and native placements ahead of use: the ad is fetched fresh into AdManager's cache
 * in the given size, where the screen that shows the placement takes it from.
 */
public class BannerAdManager {

    private static final BannerAdManager INSTANCE = new BannerAdManager();

    private BannerAdManager() {
    }

    public static BannerAdManager getInstance() {
        return INSTANCE;
    }

    public void loadBanner(String placement, AdSize2 adSize) {
        AdManager.getInstance().loadBanner(placement, adSize, null, false);
    }
}
