package app.junk;

public class AdPlatformRegistry {

    private FacebookProvider facebookProvider;
    private AdMobProvider admobProvider;
    private UnityProvider unityProvider;
    private AppLovinProvider applovinProvider;

    private AdPlatformRegistry(){
    }

    /**
     * The JVM creates INSTANCE on the first getInstance call, and class initialization makes that
     * creation thread-safe.
     */
    private static class InstanceHolder {
        private static AdPlatformRegistry INSTANCE = new AdPlatformRegistry();
    }

    public static AdPlatformRegistry getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Providers are created lazily and cached, and "admob" and "adx" share one instance. Unknown
     * names return null, and a null name throws. The lazy creation is unsynchronized, so
     * concurrent first calls can create two instances.
     */
    public AdPlatform getProvider(String providerName) {
        if (providerName.equals("facebook")) {
            // Facebook
            if (facebookProvider == null) {
                facebookProvider = new FacebookProvider();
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
                unityProvider = new UnityProvider();
            }
            return unityProvider;
        } else if (providerName.equals("applovin")) {
            // Applovin
            if (applovinProvider == null) {
                applovinProvider = new AppLovinProvider();
            }
            return applovinProvider;
        }
        return null;
    }

}
