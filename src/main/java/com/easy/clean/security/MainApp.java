/*
 * Application subclass whose onCreate wires the whole app at startup: crash reporting, time zone,
 * referrer tracking, debug and log flags from marker files, config update, analytics, the ad
 * manager, broadcast receivers, the foreground listener, a background service, power data, ad
 * preloading and activity callbacks. The order matters, because analytics and AdManager read the
 * server host from the config updated just before them. A static battery snapshot is cached for
 * the whole process. On each return to the foreground, the listener picks between a splash ad and
 * a result ad and shows it after a short delay.
 */
package com.easy.clean.security;

import app.junk.PrefUtils;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;

import ads.mediation.AdManager;
import ads.mediation.AdPreloader;
import ads.mediation.AnalyticsSdk;
import ads.mediation.AppInitializer;
import ads.mediation.AppLogger;
import ads.mediation.BannerAdConfig;
import ads.mediation.BannerAdLoader;
import ads.mediation.BaseApplication;
import ads.mediation.CompatHelper;
import ads.mediation.DebugEvents;
import ads.mediation.DebugSwitch;
import io.reactivex.functions.Consumer;
import ads.mediation.InterstitialAdHelper;
import ads.mediation.ReferrerTracker;
import ads.mediation.ResultAdManager;
import io.reactivex.plugins.RxJavaPlugins;
import ads.mediation.ScreenStatus;
import ads.mediation.SplashAdManager;

import com.easy.clean.security.feature.phoneBoost.PhoneOptimizeActivity;
import com.easy.clean.security.feature.powerOptimize.data.BatteryInfo;
import com.easy.clean.security.feature.powerOptimize.manager.PowerConsumptionCache;
import com.easy.clean.security.feature.powerOptimize.manager.PowerOptimizeManager;
import com.easy.clean.security.junk.EasySecurityService;
import com.easy.clean.security.receiver.HiBroadCastReceiver;
import com.easy.clean.security.util.DebugLog;
import com.easy.clean.security.util.EventLogger;
import com.easy.clean.security.util.ForegroundMonitor;
import com.easy.common.config.ConfigManager;
import com.easy.common.config.ConfigUpdater;
import com.easy.security.AvlScanMgr;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.TimeZone;
import java.util.WeakHashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MainApp extends BaseApplication {
    /**
     * A process-wide cache, filled lazily by getBatteryInfo or replaced through setBatteryInfo; it
     * is volatile so writes from one thread are seen by others.
     */
    private static volatile BatteryInfo batteryInfo;
    private Handler handler = new Handler();

    public static void initAnalytics(Application application) {
        AnalyticsSdk.initSdk(application, 7, ConfigManager.getInstance().getAppConfig().getConsts().getApiServerHost());
    }

    public static BatteryInfo getBatteryInfo() {

        // Registering a null receiver for ACTION_BATTERY_CHANGED returns the last sticky battery
        // intent without keeping any registration, which is enough to build a snapshot.
        if (batteryInfo == null) {
            IntentFilter ifilter = new IntentFilter();
            ifilter.addAction(Intent.ACTION_BATTERY_CHANGED);
            Intent batteryStatus = getContext().registerReceiver(null, ifilter);
            batteryInfo = new BatteryInfo(batteryStatus);
        }
        AppLogger.log("SYJ BatteryInfo " + batteryInfo.getLevel());
        return batteryInfo;
    }

    public static void setBatteryInfo(BatteryInfo batteryInfo) {
        MainApp.batteryInfo = batteryInfo;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppInitializer.init(this);

        CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", false);

        // Sets the default time zone for the whole process to GMT+8, so all later default date
        // handling uses it regardless of the device setting.
        TimeZone timeZone = TimeZone.getTimeZone("GMT+8");
        TimeZone.setDefault(timeZone);
        // The crash user id is set only when the analytics user id is non-zero.
        if (AnalyticsSdk.getUserId(this) != 0) {
            CrashReport.setUserId(String.valueOf(AnalyticsSdk.getUserId(this)));
        }

        ReferrerTracker.getInstance().startReferrerTracking(this);

        initDebugMode();

        // Loaded before the analytics start, which reads its server host from the config; this
        // also schedules the periodic config updates and fetches them now.
        ConfigUpdater.getInstance().update();

        initAnalytics(this);

        initAdEvents();

        // Formatting with Locale.US keeps the digits ASCII whatever the device locale is.
        AdManager.getInstance().init(this, String.format(Locale.US, "%d", AnalyticsSdk.getUserId(this)),
                ConfigManager.getInstance().getAppConfig().getConsts().getApiServerHost());

        initBackgroundTasks();

        initForegroundListener();

        // Installing a global handler makes RxJava log errors it cannot deliver instead of passing
        // them to the thread's uncaught-exception handler, which would crash the process.
        RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                AppLogger.error("RxJavaError", throwable);
            }
        });

        // The compat setup runs only below Android N (API 24).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            CompatHelper.initCompat(getApplicationContext());
        }

        // On a US-locale device, the first run switches the temperature unit to 1 and records that
        // in temperature_unit_default, so later launches don't override a unit the user picks.
        if (Locale.getDefault().getCountry().equals(Locale.US.getCountry()) && PrefUtils.getIntWithDefault("temperature_unit_default", 0) == 0) {
            PrefUtils.putInt("temperature_unit_default", 1);
            PrefUtils.putInt("temperature_unit", 1);
        }

        EasySecurityService.init(this);
        // startService can throw, for example when the app is not allowed to start services from
        // the background on Android O and later; the failure is logged and reported as a caught
        // exception instead of crashing startup.
        try {
            startService(new Intent(this, EasySecurityService.class));
        } catch (Exception e) {
            AppLogger.error(e.getLocalizedMessage());
            Throwable throwable = new Throwable("startService failed:" + e.getLocalizedMessage());
            CrashReport.postCatchedException(throwable);
        }

        initPowerOptimize();
        initBannerAd();
        initInterstitialAd();

        registerActivityCallbacks();

        // debugMode here holds the marker-file result, or a value set earlier by a DebugModeEvent.
        DebugSwitch.apply(debugMode);

        AvlScanMgr.init(this);

        if (debugMode) {
            logSigningKeyHashes();
        }

        // The package receiver is registered only on Android O (API 26) and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerPackageReceiver();
        }
    }

    private void initAdEvents() {
        AdManager.getInstance().setListener(new AdManager.Callback() {
            @Override
            public void onResult(String event) {
                // Ad-show milestones set the event sampling rate, from ad_show at 0.01 up to
                // ad_show100 at 0.5; any other event leaves the rate unchanged. Every event is
                // still logged to EventLogger and to Firebase with method=ad.
                if (event.equals("ad_show")) {
                    EventLogger.setShowRate(0.01d);
                } else if (event.equals("ad_show5")) {
                    EventLogger.setShowRate(0.04d);
                } else if (event.equals("ad_show20")) {
                    EventLogger.setShowRate(0.15d);
                } else if (event.equals("ad_show50")) {
                    EventLogger.setShowRate(0.3d);
                } else if (event.equals("ad_show100")) {
                    EventLogger.setShowRate(0.5d);
                }

                EventLogger.logEvent(event);

                Bundle bundle = new Bundle();
                bundle.putString("method", "ad");
                FirebaseAnalytics.getInstance(MainApp.this).logEvent(event, bundle);
            }
        });
    }

    void initDebugMode() {
        // Marker files in external storage switch the modes on: the debug file sets debugMode and
        // saves it to preferences, and the log file turns on logging in AdManager, AppLogger and
        // AnalyticsSdk. A missing file does not clear a flag set earlier.
        File fdebug = new File(Environment
                .getExternalStorageDirectory(), "xxspacecleanertestmodexx");
        if (fdebug.exists()) {
            debugMode = true;
            PrefUtils.putBoolean("debug_mode_enabled", true);
        }

        File flog = new File(Environment
                .getExternalStorageDirectory(), "xxspacecleanerlogmodexx");
        if (flog.exists()) {
            logMode = true;
            AdManager.getInstance().setLogEnabled(true);
            AppLogger.setEnabled(true);
            AnalyticsSdk.setDebugEnabled(true);
        }
        // This registration is what lets onEventMainThread receive DebugModeEvent; greenrobot
        // EventBus throws if the same subscriber registers twice, so this method must run once.
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onEventMainThread(DebugEvents.DebugModeEvent event) {
        // Only the field is updated; DebugSwitch.apply is not run again here.
        debugMode = event.enabled;
    }

    private void initPowerOptimize() {
        PowerOptimizeManager.getInstance(this).loadResultAsync();
        PowerConsumptionCache.getInstance().addListener(null);
    }

    private void initBannerAd() {
        BannerAdConfig config = new BannerAdConfig("app_banner", "app_banner", "result_int", ConfigManager.getInstance().getAppConfig().getSegmentId());
        BannerAdLoader.loadAd(this, config, true);
    }

    private void initInterstitialAd() {
        AdPreloader.preload(this, "app_banner", "result_int", ConfigManager.getInstance().getAppConfig().getInterval().getBigFile().getMaxHlgCounts(), "");
    }

    private void registerActivityCallbacks() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                // On resume the channel is set to the activity's simple class name, and on pause
                // the campaign is set the same way.
                AnalyticsSdk.setChannel(activity, activity.getClass().getSimpleName());
            }

            @Override
            public void onActivityPaused(Activity activity) {
                AnalyticsSdk.setCampaign(activity, activity.getClass().getSimpleName());
            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    private void registerPackageReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction("com.pulse.test");
        filter.addAction("com.pulse.test2");
        // With a data scheme in the filter, only intents carrying a package: URI match, and that
        // includes the two custom actions.
        filter.addDataScheme("package");
        registerReceiver(new HiBroadCastReceiver(), filter);
    }

    private void initForegroundListener() {
        final ForegroundMonitor.ForegroundListener foregroundListener = new ForegroundMonitor.ForegroundListener() {
            @Override
            public void onBecameForeground() {
                // Readiness is read before the stack check; if SplashActivity is in the activity
                // stack, nothing is shown over it.
                boolean isLoadedSplashInt = SplashAdManager.getInstance().isReady();
                if (ForegroundMonitor.getInstance().getActivityStack().contains("SplashActivity")) {
                    return;
                }

                // The splash ad needs to be both loaded and allowed; only when it is not used does
                // the || call tryShow(true) on the result ad.
                boolean showSplash = isLoadedSplashInt && SplashAdManager.getInstance().canShow();
                if (showSplash
                        || ResultAdManager.getInstance().tryShow(true)) {
                    int resumeDelay;
                    // The delay is 600 ms when a splash ad is loaded and MyAdActivity is in the
                    // stack, and 200 ms otherwise.
                    if (isLoadedSplashInt && ForegroundMonitor.getInstance().getActivityStack().contains("MyAdActivity")) {
                        resumeDelay = 600;
                    } else {
                        resumeDelay = 200;
                    }
                    // The event name follows isLoadedSplashInt rather than showSplash, so a loaded
                    // splash that canShow refused still logs ga_showchance_splashint.
                    EventLogger.logEvent(isLoadedSplashInt ? "ga_showchance_splashint" : "ga_showchance_splashint_inner");
                    // showSplash is captured by the lambda and passed as showAd's argument, which
                    // selects the splash path or the result-ad path.
                    handler.postDelayed(() -> showAd(showSplash), resumeDelay);
                }

                AppLogger.error("MainApp", "onBecameForeground", "");
            }

            private void showAd(boolean isLoadedSplashInt) {
                if (isLoadedSplashInt) {
                    SplashAdManager.getInstance().show();
                } else {
                    // The screen lock is checked when the delayed show runs, not when the app came
                    // to the foreground.
                    if (!ScreenStatus.isLocked(MainApp.this)) {
                        ResultAdManager.getInstance().showAd();
                    }
                }
            }

            @Override
            public void onBecameBackground() {
                PhoneOptimizeActivity.reset();
                // If a splash ad is ready, only a showing splash is dismissed and a cached result
                // ad is left open; the result ad is closed only when no splash ad is ready.
                if (SplashAdManager.getInstance().isReady()) {
                    if (SplashAdManager.getInstance().isShowing()) {
                        SplashAdManager.getInstance().dismiss();
                    }
                } else if (ResultAdManager.getInstance().hasCachedAd()) {
                    ResultAdManager.getInstance().closeAd();
                }

                AppLogger.error("MainApp", "onBecameBackground", "");
            }
        };
        ForegroundMonitor.getMonitor(this).addListener(foregroundListener);
    }

    public void initBackgroundTasks() {
        // ForegroundMonitor.init runs here, before initForegroundListener adds its listener in
        // onCreate.
        registerScreenReceiver();
        showOutAdIfDue();

        ForegroundMonitor.init(this);
    }


    private void registerScreenReceiver() {
        final HiBroadCastReceiver receiver = new HiBroadCastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        receiver.init(this);
        try {
            // A failed registration is only printed, and the interstitial load below is still
            // attempted.
            registerReceiver(receiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (InterstitialAdHelper.canLoadAd(this)) {
            InterstitialAdHelper.loadAd(this, true);
        }
        DebugLog.log("cover action register success");
    }

    private void showOutAdIfDue() {
        long lastOutAdShowTime = EventLogger.getLastOutAdTime();
        long now = System.currentTimeMillis();
        //是否满24小时
        boolean showOutAd = now - lastOutAdShowTime >= 3600 * 24 * 1000;
        if (showOutAd) {
            int showTimes = PrefUtils.getIntWithDefault("out_ad_show", 0);
            // A count of 0 logs outad_show_zero and a count of 1 or 2 logs outad_show_few; 3 or
            // more logs nothing. This method only logs events and changes no counters.
            if (showTimes < 3) {
                WeakHashMap<String, String> eventMap = new WeakHashMap<>();
                eventMap.put("id", String.valueOf(AnalyticsSdk.getUserId(this)));
                if (showTimes == 0) {
                    EventLogger.logEventWithParams("outad_show_zero", Build.MODEL, eventMap);
                } else if (showTimes < 3) {
                    EventLogger.logEventWithParams("outad_show_few", Build.MODEL, eventMap);
                }
            }
        }
    }

    private void logSigningKeyHashes() {
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : packageInfo.signatures) {
                // "SHA" yields a SHA-1 digest of each signing certificate, Base64-encoded with
                // DEFAULT flags, which ends in a newline; lookup and digest exceptions are
                // ignored, so nothing is logged on failure.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String signatureKey = Base64.encodeToString(md.digest(), 0);
                Log.d("KeyHash", signatureKey);
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
        }
    }
}
