/*
 * Singleton that sets up the ad SDKs and routes ad requests by placement name. The first init
 * loads the config, starts each network's SDK, builds the AdLoader and only then starts tracking
 * the resumed activity; later init calls do nothing. loadBanner, loadAd, getAd and preloadAd find
 * placements by name in the current config and hand enabled ones to the AdLoader. refreshConfig
 * swaps in the latest config and pushes it to the loader. Load, preload and get calls made before
 * init return early or return null.
 */
package ads.mediation;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.adcolony.sdk.AdColony;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.easy.adlibrary.internal.bean.AdConfig;
import com.facebook.ads.AudienceNetworkAds;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.logging.MoPubLog;
import app.junk.AdLoader;
import app.junk.AdLog;
import app.junk.AdPlatformRegistry;
import com.easy.adlibrary.config.ConfigManager;
import com.google.android.gms.ads.MobileAds;

public class AdManager {
    /**
     * Checked by init, loadBanner, loadAd and getAd; preloadAd relies instead on adConfig still
     * being null before init.
     */
    private boolean initialized = false;
    private String appId = "";
    private String channelId = "";
    private Context appContext;
    private AdLoader adManager;
    private AdConfig adConfig;
    private Callback listener;
    /**
     * Written only by the lifecycle callbacks, so it is null until some activity resumes; callers
     * of getCurrentActivity must handle null.
     */
    private Activity currentActivity;

    private AdManager() {
    }

    public static AdManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void setLogEnabled(boolean enabled) {
        AdLog.setEnabled(enabled);
    }

    public void init(Application app, String appId, String channelId) {
        if (!initialized) {
            setAppId(appId);
            this.appContext = app.getApplicationContext();
            initialized = true;

            ConfigManager.getInstance().loadConfig(appContext);
            ForegroundDetector.fromContext(appContext);

            // Read after loadConfig and before initMopub and the AdLoader constructor, which both
            // read adConfig; assigning it later would hand them null.
            adConfig = ConfigManager.getInstance().getConfig();
            ConfigManager.getInstance().scheduleUpdate(appContext, channelId);

            AudienceNetworkAds.initialize(appContext);
            // Google Mobile Ads starts on its own thread, so init does not wait for it; the other
            // SDK calls are made on the calling thread.
            new Thread(() -> initGoogleAds(app)).start();

            try {
                // An exception from AppLovin setup is printed and swallowed, so the SDKs after it
                // are still set up.
                AppLovinSdk.initializeSdk(app, config -> onAppLovinInitialized(config));
            } catch (Exception e) {
                e.printStackTrace();
            }

            ((UnityAdapter) AdPlatformRegistry.getInstance().getProvider("unity")).initialize();

            AdColony.configure(app, "YOUR_ADCOLONY_APP_ID",
                    AdConfig.obtainAdColonyZoneIds(adConfig.placements));

            initMopub();

            adManager = new AdLoader(appContext, adConfig.getAd_refresh_interval(),
                    adConfig.getAd_load_timeout());

            adManager.resume();

            // Registered last, so currentActivity stays null for the whole of init. It holds the
            // last resumed activity after that, until that activity is destroyed.
            registerActivityCallbacks(app);
        }
    }

    private static void initGoogleAds(final Application context) {
        MobileAds.initialize(context);
    }

    private static void onAppLovinInitialized(AppLovinSdkConfiguration appLovinSdkConfiguration) {
        AdLog.logInfo("applovin sdk init successfully");
    }

    private void registerActivityCallbacks(Application app) {
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                currentActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Cleared only when the destroyed activity is the tracked one, so destroying a
                // background activity keeps the foreground reference.
                if (currentActivity == activity) {
                    currentActivity = null;
                }
            }
        });
    }

    private void setAppId(String appId) {
        this.appId = appId;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public Context getAppContext() {
        return appContext;
    }

    public void loadBanner(String label, AdSize2 adSize, AdListener listener) {
        loadBanner(label, adSize, listener, true);
    }

    /**
     * Every placement with this name is visited, so if two share a label each enabled one starts
     * its own load and each disabled one fires its own failure; the three-argument overload passes
     * needShow as true.
     */
    public void loadBanner(String label, AdSize2 adSize, AdListener listener, boolean needShow) {
        if (!initialized) {
            return;
        }

        boolean hasPlacement = false;
        for (AdConfig.Placement p : adConfig.placements) {
            if (p.name.equals(label)) {
                hasPlacement = true;
                if (p.enable) {
                    adManager.load(p, adSize, listener, needShow);
                } else {
                    if (listener != null) {
                        // Code 0 with a new empty AdUnit, as no unit was chosen; with a null
                        // listener the disabled placement is dropped without notice.
                        listener.onAdFailed(new AdError2(0, "placement disabled"), new AdConfig.AdUnit());
                    }
                }
            }
        }

        // An unknown label is only logged; the listener hears nothing, so a caller waiting for
        // onAdLoaded or onAdFailed gets neither.
        if (!hasPlacement) {
            AdLog.logInfo("no placement found:" + label);
        }
    }

    /**
     * Same lookup as loadBanner, including the duplicate, disabled and unknown-label cases, but
     * calls the loader's loadAd with no size or show flag.
     */
    public void loadAd(String label, AdListener listener) {
        if (!initialized) {
            return;
        }

        boolean hasPlacement = false;
        for (AdConfig.Placement p : adConfig.placements) {
            if (p.name.equals(label)) {
                hasPlacement = true;
                if (p.enable) {
                    adManager.loadAd(p, listener);
                } else {
                    if (listener != null) {
                        listener.onAdFailed(new AdError2(0, "placement disabled"), new AdConfig.AdUnit());
                    }
                }
            }
        }

        if (!hasPlacement) {
            AdLog.logInfo("no placement found:" + label);
        }
    }

    /**
     * Returns the loader's cached ad for the first placement with this name, enabled or not; null
     * when no placement matches.
     */
    public AdInstance getAd(String label) {
        if (!initialized) {
            return null;
        }

        for (AdConfig.Placement p : adConfig.placements) {
            if (p.name.equals(label)) {
                return adManager.getCachedAd(p);
            }
        }
        return null;
    }

    /**
     * adConfig is replaced before applyConfig, so later label lookups and the loader both use the
     * new placements.
     */
    public void refreshConfig() {
        AdLog.logInfo("ad config update...");
        adConfig = ConfigManager.getInstance().getConfig();
        adManager.applyConfig(adConfig);
    }

    /**
     * Loads with no size, no listener and needShow false, so the result is kept for getAd rather
     * than shown; disabled and unknown names are skipped without a log.
     */
    public void preloadAd(String name) {
        if (adConfig == null || adConfig.placements == null) {
            AdLog.logError("ad config placements == null");
            return;
        }
        for (AdConfig.Placement p : adConfig.placements) {
            if (p.name.equals(name)) {
                if (p.enable) {
                    adManager.load(p, null, null, false);
                }
            }
        }
    }

    public void setListener(Callback listener) {
        this.listener = listener;
    }

    public Callback getListener() {
        return listener;
    }

    /**
     * Uses the ad ID of the first enabled MoPub unit found in an enabled placement and returns at
     * once; the error is logged when the config is missing or no such unit exists.
     */
    private void initMopub() {
        if (adConfig == null || adConfig.placements == null) {
            AdLog.logError("Mopub initlialization failed: no valid unit id");
            return;
        }

        for (AdConfig.Placement p : adConfig.placements) {
            if (!p.enable) {
                continue;
            }
            for (AdConfig.AdUnit u : p.units) {
                if ("mopub".equals(u.platform) && u.enable) {
                    SdkConfiguration.Builder sdkConfiguration = new SdkConfiguration.Builder(u.ad_id);
                    sdkConfiguration.withLogLevel(MoPubLog.LogLevel.INFO);
                    MoPub.initializeSdk(currentActivity == null ? appContext : currentActivity,
                            sdkConfiguration.build(),
                            () -> onMopubInitialized());
                    return;
                }
            }
        }

        AdLog.logError("Mopub initlialization failed: no valid unit id");
    }

    private static void onMopubInitialized() {
        AdLog.logError("Mopub sdk initialized successfully");
    }

    public interface Callback {
        void onResult(String result);
    }

    private static class SingletonHolder {
        private static AdManager INSTANCE = new AdManager();
    }
}
