/*
 * Gates, loads and shows interstitial ads for the "pop_int" slot, keeping the counters that gate
 * them in PrefUtils. canLoadAd and shouldShowAd apply nearly the same checks to shared state:
 * install time, last-show time, a daily counter and lifetime fill and show totals. canLoadAd uses
 * slightly earlier thresholds so an ad can be loaded before showing is allowed. loadAd records
 * each fill and shows the ad unless silent. On show it updates the last-show time and daily count,
 * and on close it reloads silently so another ad is cached.
 */
package ads.mediation;

import app.junk.PrefUtils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.easy.adlibrary.internal.bean.AdConfig;
import com.easy.clean.security.dialog.PopupTipsActivity;
import com.easy.clean.security.dialog.ShowupDialogActivity;
import com.easy.clean.security.util.DebugLog;
import com.easy.clean.security.util.EventLogger;
import com.easy.clean.security.util.PopupAdUtil;
import com.easy.common.config.ConfigManager;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 处理中插广告相关逻辑
 */
public class InterstitialAdHelper {

    /**
     * Most recently loaded ad, replaced on every fill including silent reloads; a delayed show
     * reads it when it runs, so it shows whichever ad loaded last.
     */
    private static AdInstance interstitialAd = null;

    /**
     * With silent true the ad is only cached, as happens after each close; otherwise it is shown
     * as soon as it loads.
     */
    public static void loadAd(final Context context, final boolean silent) {
        DebugLog.log("hlg: loadAd");
        if (context == null) {
            return;
        }
        AdManager.getInstance().loadAd("pop_int", new AdListener() {
            @Override
            public void onAdLoaded(AdInstance ad, boolean isCached) {
                DebugLog.log("hlg: onAdLoaded");
                // Lifetime fill total, which isNoShowBlocked compares against the lifetime show
                // total.
                PrefUtils.putInt("out_ad_fill", PrefUtils.getIntWithDefault("out_ad_fill", 0) + 1);
                interstitialAd = ad;
                if (!silent) {
                    // Ads whose class name contains NativeInt are shown at once; other ads first
                    // go through PopupAdUtil.beforeShow and are shown after show_hlg_delay, which
                    // postDelayed treats as milliseconds.
                    if (!isNotNativeInt(interstitialAd)) {
                        DebugLog.log("hlg:show interstitial ad");
                        interstitialAd.show();
                    } else {
                        prepareAd(context);
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                DebugLog.log("hlg:show interstitial ad(need foreground activity)");
                                interstitialAd.show();
                            }
                        }, ConfigManager.getInstance().getAppConfig().pop_ad.show_hlg_delay);
                    }
                }
            }

            @Override
            public void onAdShow(AdConfig.AdUnit adUnit) {
                // The last-show time feeds the interval checks, and passing true makes
                // checkDailyLimit add this show to today's count.
                PrefUtils.putLong("last_show_outint", System.currentTimeMillis());
                PrefUtils.putInt("out_ad_show", PrefUtils.getIntWithDefault("out_ad_show", 0) + 1);
                checkDailyLimit(true);
            }

            @Override
            public void onAdClose(AdConfig.AdUnit adUnit) {
                DebugLog.log("hlg: onAdClosed");
                // Reloads silently so the next ad is cached without being shown right away.
                loadAd(context, true);
                if (!adUnit.type.contains("nativeint")) {
                    preloadNextAd(context);
                }
            }
        });
    }

    /**
     * Returns false only when the ad's simple class name contains NativeInt, so loadAd shows
     * native interstitials directly.
     */
    private static boolean isNotNativeInt(AdInstance ad) {
        DebugLog.log(ad.getClass().getSimpleName());
        if (ad.getClass().getSimpleName().contains("NativeInt")) {
            return false;
        }
        return true;
    }

    private static void preloadNextAd(Context context) {
        PopupAdUtil.afterClose(context);
    }

    /**
     * Checks run in order and the first failing one returns false; checkDailyLimit(false) also
     * resets the stored day and counter when the day has changed.
     */
    public static boolean shouldShowAd(Context context) {
        if (!BaseApplication.ignoreFirstShowDelay) {
            // Config values are seconds, hence the multiplication: show_after_install 3600 blocks
            // shows for 3,600,000 ms after install unless ignoreFirstShowDelay is set.
            if (System.currentTimeMillis() - EventLogger.getInstallTime(context) < ConfigManager.getInstance().getAppConfig().pop_ad.show_after_install * 1000) {
                DebugLog.logSkip("first show time not reached");
                return false;
            }
        }
        if (isNoShowBlocked()) {
            DebugLog.logSkip("no show in 12 hours, don't load in next time");
            return false;
        }
        if (checkDailyLimit(false)) {
            DebugLog.logSkip("max times per day reached");
            return false;
        }

        // The interval since the last show is enforced only when check_interval_on_unlock is on
        // and AppState.ignoreShowInterval is off.
        if (ConfigManager.getInstance().getAppConfig().pop_ad.check_interval_on_unlock) {
            long lastShow = PrefUtils.getLongWithDefault("last_show_outint", 0L);
            if (!AppState.ignoreShowInterval) {
                if (System.currentTimeMillis() - lastShow < ConfigManager.getInstance().getAppConfig().pop_ad.show_interval * 1000) {
                    DebugLog.logSkip("show interval not reached");
                    return false;
                }
            }
        }
        // Even with every limit passed, no ad is shown while either popup activity is on screen.
        return !PopupTipsActivity.isShowing() && !ShowupDialogActivity.isShowing();
    }

    /**
     * Applies the same limits as shouldShowAd with earlier thresholds, 120 s off the install delay
     * and 60 s off the interval. With show_interval 1800, loading is allowed after 1740 s, so an
     * ad can be ready by 1800 s. This method has no ignore flags.
     */
    public static boolean canLoadAd(Context context) {
        if (!ConfigManager.getInstance().getAppConfig().pop_ad.enable) {
            return false;
        }
        if (checkDailyLimit(false)) {
            return false;
        }
        if (System.currentTimeMillis() - EventLogger.getInstallTime(context) < (ConfigManager.getInstance().getAppConfig().pop_ad.show_after_install - 120) * 1000) {
            DebugLog.logSkip("hlg:first show time not reached");
            return false;
        }
        if (isNoShowBlocked()) {
            DebugLog.logSkip("no show in 12 hours, don't load in next time");
            return false;
        }
        long lastShow = PrefUtils.getLongWithDefault("last_show_outint", 0L);

        if (ConfigManager.getInstance().getAppConfig().pop_ad.check_interval_on_unlock) {
            if (System.currentTimeMillis() - lastShow < (ConfigManager.getInstance().getAppConfig().pop_ad.show_interval - 60) * 1000) {
                return false;
            }
        }
        return true;
    }

    private static void prepareAd(final Context context) {
        PopupAdUtil.beforeShow(context);
    }

    /**
     * Returns true when today's count has reached pop_ad.max_times_day, and with count true it
     * first adds one. For example, with max 3, a stored count of 2 and count true, it stores 3 and
     * returns true, so the third show already reports the limit.
     */
    public static boolean checkDailyLimit(boolean count) {
        // Days are compared by day of year in GMT+8. The default stored day 0 never matches a real
        // day (1 to 366), so the first call takes the reset branch.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8:00"));
        final int today = calendar.get(Calendar.DAY_OF_YEAR);
        final int curday = PrefUtils.getIntWithDefault("outad_day", 0);
        boolean ret = false;
        AppLogger.log("CheckAd", String.format("today:%d, curday:%d", today, curday));
        if (today == curday) {
            int cur = PrefUtils.getIntWithDefault("today_outad_count", 0);
            if (count) {
                PrefUtils.putInt("today_outad_count", ++cur);
            }
            int max = ConfigManager.getInstance().getAppConfig().pop_ad.max_times_day;
            ret = cur >= max;
            AppLogger.log("CheckAd", String.format("cur count:%d, max count:%d", cur, max));
        } else {
            // Before resetting, the previous day's count is reported to both event loggers when it
            // is nonzero or once the first-show window since first launch has passed.
            int yesterdayCount = PrefUtils.getIntWithDefault("today_outad_count", 0);
            if (yesterdayCount != 0 || System.currentTimeMillis() - EventLogger.getFirstLaunchTime() > ConfigManager.getInstance().getAppConfig().pop_ad.show_after_install * 1000) {
                EventLogger.logEvent("show_outint_times_day", String.format(Locale.getDefault(), "ad_%d", yesterdayCount));
                AnalyticsSdk.trackEventWithParams(AppState.getAppContext(), "show_outint_times_day", String.format(Locale.getDefault(), "%d", yesterdayCount), null);
            }

            AppLogger.log("CheckAd", "New day, reset counter");
            PrefUtils.putInt("outad_day", today);
            // A new day starts at 1 when this call records a show and at 0 otherwise, and the
            // method returns false whatever the limit.
            if (count) {
                PrefUtils.putInt("today_outad_count", 1);
            } else {
                PrefUtils.putInt("today_outad_count", 0);
            }
        }
        return ret;
    }

    /**
     * When noshow_noload is on and 12 hours have passed since first launch, returns true if ads
     * have filled at least 10 times but never shown, which stops both loading and showing. These
     * totals are only ever incremented in this file.
     */
    private static boolean isNoShowBlocked() {
        if (ConfigManager.getInstance().getAppConfig().pop_ad.noshow_noload) {
            long curTime = System.currentTimeMillis();
            if (curTime - EventLogger.getFirstLaunchTime() >= 12 * 3600 * 1000) {
                int showCount = PrefUtils.getIntWithDefault("out_ad_show", 0);
                int fillCount = PrefUtils.getIntWithDefault("out_ad_fill", 0);
                if (showCount == 0 && fillCount >= 10) {
                    EventLogger.logEvent("noshow_noload");
                    return true;
                }
            }
        }
        return false;
    }
}
