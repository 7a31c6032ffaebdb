/*
 * Default AdInstance whose only state is the shown flag: show marks the ad used, after which
 * isInvalidated reports true. The remaining methods do nothing or return null or an empty
 * provider.
 */
package app.junk;

import android.app.Activity;
import android.view.View;
import ads.mediation.AdInstance;

/**
 * BaseAd中只实现AdInstance的基本接口和常用功能
 * 相应的广告实例，仅需要继承BaseAd。
 */
public class BaseAd implements AdInstance {

	/**
	 * Package-private so subclasses in this package, such as the Facebook interstitial adapter,
	 * can set it from their own show.
	 */
	boolean shown = false;

	@Override
	public void show() {
		shown = true;
	}

	/**
	 * Delegates to show(), so a subclass that overrides only show() covers both entry points.
	 */
	@Override
	public void show(Activity activity) {
		show();
	}

	@Override
	public boolean isInvalidated() {
		return shown;
	}

	public void onError(int errId) {
	}
	
	@Override
	public View getAdView() {
		return null;
	}
	
	public String getProvider() {
		return "";
	}

	@Override
	public void destroy() {
	}


	@Override
	public void invalidate() {
	}

	@Override
	public String getAdID() {
		return null;
	}

    @Override
    public void setHeight(int height) {
    }
}
