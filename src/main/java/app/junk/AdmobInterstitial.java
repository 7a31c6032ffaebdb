package app.junk;

public class AdmobInterstitial extends BaseAd {

    com.google.android.gms.ads.j ad;

    public AdmobInterstitial(com.google.android.gms.ads.j ad) {
        this.ad = ad;
    }

    @Override
    public void show() {
        // Set before the display call, so the flag stays set even if that call throws.
        shown = true;
        ad.b();
    }

    @Override
    public String getUnitId() {
        return ad.a();
    }

    @Override
    public String getPlatform() {
        return "admob";
    }
}
