/*
 * Adapts a Google rewarded video handle to AdInstance under a given zone id. The shown flag is its
 * invalidation state: show() or invalidate() set it and isInvalidated() reports it, so AdLoader's
 * cache check skips a used instance. getAdView returns null, so AdLoader's detached-view check
 * never skips this ad during refresh.
 */
package app.junk;

import android.app.Activity;
import android.view.View;
import ads.mediation.AdInstance;
import com.google.android.gms.ads.reward.RewardedVideoAd;

public class WrappedAd implements AdInstance {

    private RewardedVideoAd handle;
    private String zoneId;
    /**
     * Starts false and is only ever set to true, so an instance cannot become valid again.
     */
    boolean shown = false;

    public WrappedAd(RewardedVideoAd handle, String zoneId) {
        this.handle = handle;
        this.zoneId = zoneId;
    }

    @Override
    public void show() {
        shown = true;
        handle.show();
    }

    @Override
    public void show(Activity activity) {
        show();
    }

    public void onPause() {

    }

    @Override
    public void destroy() {
        handle.destroy();
    }

    @Override
    public String getAdID() {
        return zoneId;
    }

    public String getProvider() {
        return "admob";
    }

    public void onVisibilityChanged(int visibility) {

    }

    @Override
    public boolean isInvalidated() {
        // Logs the flag on every check, which AdLoader makes on each cachable load.
        AdLog.logDebug("shown:" + shown);
        return shown;
    }

    @Override
    public View getAdView() {
        return null;
    }

    @Override
    public void invalidate() {
        shown = true;
    }

    @Override
    public void setHeight(int height) {
    }
}
