/*
 * Base listener whose event methods all have empty bodies, so subclasses override only the events
 * they need; AdManager itself calls onAdFailed for disabled placements.
 */
package ads.mediation;

import com.easy.adlibrary.internal.bean.AdConfig;

public class AdListener {
    public void onAdLoaded(AdInstance ad, boolean needShow) {

    }

    public void onAdFailed(AdError2 error, AdConfig.AdUnit unit) {

    }

    public void onAdStart(AdConfig.AdUnit unit) {

    }

    public void onAdShow(AdConfig.AdUnit unit) {

    }

    public void onAdClick(AdConfig.AdUnit unit) {

    }

    public void onAdClose(AdConfig.AdUnit unit) {

    }

    public void onAdReward(AdConfig.AdUnit unit) {

    }

    public void onAdComplete(AdConfig.AdUnit unit) {
    }
}
