/*
 * Adapts a Google Mobile Ads interstitial to BaseAd: showing marks it shown, its ID is the ad unit
 * id, and its provider is "admob".
 */
package app.junk;

public class AdmobInterstitial extends BaseAd {

    com.google.android.gms.ads.InterstitialAd ad;

    public AdmobInterstitial(com.google.android.gms.ads.InterstitialAd ad) {
        this.ad = ad;
    }

    @Override
    public void show() {
        shown = true;
        ad.show();
    }

    @Override
    public String getAdID() {
        return ad.getAdUnitId();
    }

    @Override
    public String getProvider() {
        return "admob";
    }
}
