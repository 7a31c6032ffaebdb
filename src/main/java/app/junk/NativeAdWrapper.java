/*
 * Generic AdInstance around an already built ad view plus an optional SDK ad object, tagged with a
 * provider name and placement id. show does nothing because the caller places getAdView itself.
 * destroy frees the SDK object according to its type, and validity changes only through
 * invalidate.
 */
package app.junk;

import android.app.Activity;
import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdView;
import com.facebook.ads.NativeAdBase;
import ads.mediation.AdInstance;

public class NativeAdWrapper implements AdInstance {

    private View view;
    private Object adObject;
    private String provider;
    private String placementId;
    private boolean unavailable = false;

    public NativeAdWrapper(View view, Object adObject, String provider, String placementId) {
        this.view = view;
        this.adObject = adObject;
        this.provider = provider;
        this.placementId = placementId;
    }

    @Override
    public void show() {
        // Do nothing
    }

    public void onError(int errId) {
        // Do nothing
    }

    @Override
    public View getAdView() {
        return view;
    }

    /**
     * Dispatches on the SDK type. A Facebook Ad is destroyed and, for native ads and banners, its
     * listener is cleared. A Google UnifiedNativeAd is destroyed. A null object, as with AdMob
     * banners, leaves nothing to free.
     */
    @Override
    public void destroy() {
        if (adObject == null) {
            return;
        }
        if (adObject instanceof Ad) {
            ((Ad) adObject).destroy();
            if (adObject instanceof NativeAdBase) {
                ((NativeAdBase) adObject).setAdListener(null);
            }
            if (adObject instanceof AdView) {
                ((AdView) adObject).setAdListener(null);
            }
        } else if (adObject instanceof com.google.android.gms.ads.formats.UnifiedNativeAd) {
            ((com.google.android.gms.ads.formats.UnifiedNativeAd) adObject).destroy();
        }
    }

    @Override
    public String getAdID() {
        return placementId;
    }

    public String getProvider() {
        return provider;
    }

    @Override
    public boolean isInvalidated() {
        return unavailable;
    }

    @Override
    public void invalidate() {
        unavailable = true;
    }

    @Override
    public void show(Activity activity) {
        // Do nothing
    }

    /**
     * Sets the height of the ad view's layout, in pixels.
     */
    @Override
    public void setHeight(int height) {
        // A view with no layout params is left alone; requestLayout makes the new pixel height
        // take effect.
        if (view != null && view.getLayoutParams() != null) {
            view.getLayoutParams().height = height;
            view.requestLayout();
        }
    }
}
