/*
 * Keeps the one splash ad delivered through AdManager in a field, along with whether it is on
 * screen and when it last showed. The load listener writes these fields, and the readiness and
 * interval checks read them. Callers call preloadSplashAd first, then showSplashAd for the paced
 * path or show to skip the interval. dismiss destroys the ad and empties the field.
 */
package ads.mediation;

import android.content.Context;
import android.content.pm.PackageManager;

import com.easy.adlibrary.config.ConfigManager;
import com.easy.adlibrary.internal.bean.AdConfig;
import com.easy.common.config.bean.AppConfig;

/**
 * The "splash_int" interstitial: loaded while the splash screen runs, shown when the home screen
 * opens or when the app comes back to the foreground. It is enabled when its placement is enabled
 * and the app was installed more than splash_ad.show_after_minutes ago (unless the caller ignores
 * the install time), and shown at most once per splash_ad.show_interval minutes.
 */
public class SplashAdManager {

    private static final String PLACEMENT = "splash_int";
    private static final int SPLASH_DELAY_SECONDS = 3;
    private static final SplashAdManager INSTANCE = new SplashAdManager();

    private AdInstance splashAd;
    private boolean showing = false;
    /**
     * Starts at 0, so the first canShow passes the interval check whenever an ad is ready.
     */
    private long lastShowTime = 0;

    private SplashAdManager() {
    }

    public static SplashAdManager getInstance() {
        return INSTANCE;
    }

    public boolean isSplashEnabled(boolean ignoreInstallTime) {
        boolean placementEnabled = false;
        // Any matching enabled entry turns the placement on; the loop does not stop early, and a
        // disabled duplicate of the same name does not turn it off.
        for (AdConfig.Placement p : ConfigManager.getInstance().getConfig().placements) {
            if (PLACEMENT.equals(p.name) && p.enable) {
                placementEnabled = true;
            }
        }
        if (!placementEnabled) {
            return false;
        }
        if (ignoreInstallTime) {
            return true;
        }
        // With show_after_minutes 30 the limit is 1,800,000 ms; when the install time cannot be
        // read it is 0, so the app counts as installed long ago.
        return System.currentTimeMillis() - getInstallTime() > splashConfig().show_after_minutes * 60 * 1000L;
    }

    public int getSplashDelaySeconds() {
        return SPLASH_DELAY_SECONDS;
    }

    public void preloadSplashAd() {
        AdManager.getInstance().loadAd(PLACEMENT, new AdListener() {
            @Override
            public void onAdLoaded(AdInstance ad, boolean fromCache) {
                // fromCache is not read; a cached ad is held the same way as a fresh one.
                splashAd = ad;
            }

            @Override
            public void onAdShow(AdConfig.AdUnit unit) {
                showing = true;
                lastShowTime = System.currentTimeMillis();
            }

            @Override
            public void onAdClose(AdConfig.AdUnit unit) {
                showing = false;
                // After a close the field is empty, so isReady stays false until the next
                // preloadSplashAd delivers an ad.
                splashAd = null;
            }
        });
    }

    public boolean isSplashAdReady() {
        return isReady();
    }

    public boolean isReady() {
        return splashAd != null && !splashAd.isInvalidated();
    }

    public boolean canShow() {
        // With show_interval 5, 300,000 ms must have passed since the last onAdShow.
        return isReady() && System.currentTimeMillis() - lastShowTime >= splashConfig().show_interval * 60 * 1000L;
    }

    public void showSplashAd() {
        if (canShow()) {
            show();
        }
    }

    public void show() {
        if (isReady()) {
            splashAd.show();
        }
    }

    public boolean isShowing() {
        return showing;
    }

    public void dismiss() {
        showing = false;
        if (splashAd != null) {
            splashAd.destroy();
            splashAd = null;
        }
    }

    private AppConfig.SplashAd splashConfig() {
        return com.easy.common.config.ConfigManager.getInstance().getAppConfig().splash_ad;
    }

    private long getInstallTime() {
        Context context = AdManager.getInstance().getAppContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
