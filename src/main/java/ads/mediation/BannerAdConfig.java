package ads.mediation;

/**
 * Which placements a banner slot uses: its banner placement, the interstitial placement loaded with
 * it, and the user segment of the app config the slot is loaded for.
 */
public class BannerAdConfig {

    public final String name;
    public final String bannerPlacement;
    public final String interstitialPlacement;
    public final String segmentId;

    public BannerAdConfig(String name, String bannerPlacement, String interstitialPlacement, String segmentId) {
        this.name = name;
        this.bannerPlacement = bannerPlacement;
        this.interstitialPlacement = interstitialPlacement;
        this.segmentId = segmentId;
    }
}
