/*
 * Process-wide registry that hands out one AdNetworkAdapter per ad network name. Each adapter is
 * created the first time it is asked for, and the cached instance is returned afterwards.
 */
package app.junk;

import ads.mediation.AdNetworkAdapter;
import ads.mediation.FacebookAdapter;
import ads.mediation.MopubAdapter;
import ads.mediation.UnityAdapter;

public class AdPlatformRegistry {

    private FacebookAdapter facebookProvider;
    private AdMobProvider admobProvider;
    private UnityAdapter unityProvider;
    private AppLovinProvider applovinProvider;
    private MopubAdapter mopubProvider;

    private AdPlatformRegistry(){
    }

    /**
     * The holder class is initialised on the first getInstance call, so the JVM creates the single
     * registry lazily and only once.
     */
    private static class InstanceHolder {
        private static AdPlatformRegistry INSTANCE = new AdPlatformRegistry();
    }

    public static AdPlatformRegistry getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Matches providerName exactly and case-sensitively. "admob" and "adx" share the same
     * AdMobProvider, any unlisted name returns null, and a null name throws NullPointerException.
     */
    public AdNetworkAdapter getProvider(String providerName) {
        if (providerName.equals("facebook")) {
            // Facebook
            if (facebookProvider == null) {
                facebookProvider = new FacebookAdapter();
            }
            return facebookProvider;
        } else if (providerName.equals("admob") || providerName.equals("adx")) {
            // Admob
            if (admobProvider == null) {
                admobProvider = new AdMobProvider();
            }
            return admobProvider;
        } else if (providerName.equals("unity")) {
            // Unity
            if (unityProvider == null) {
                unityProvider = new UnityAdapter();
            }
            return unityProvider;
        } else if (providerName.equals("applovin")) {
            // Applovin
            if (applovinProvider == null) {
                applovinProvider = new AppLovinProvider();
            }
            return applovinProvider;
        } else if (providerName.equals("mopub")) {
            // MoPub
            if (mopubProvider == null) {
                mopubProvider = new MopubAdapter();
            }
            return mopubProvider;
        }
        return null;
    }

}
