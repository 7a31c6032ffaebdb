/*
 * Loads ads for named placements by walking each placement's ordered unit list, one layer at a
 * time, and reports results to a per-placement listener. load() and refreshExpired() post a
 * MSG_LOAD_LAYER at layer 0. handleMessage skips disabled units and calls loadUnit, which starts
 * the network request and arms a timeout. Failures, unknown platforms and timeouts advance to the
 * next layer; the last layer ends in onLoadFailed, which schedules retries. Progress lives in
 * placementStates (keyed by name) and loaded ads in placementCache (keyed by Placement). A
 * 5-second MSG_CHECK_REFRESH tick reloads cached placements older than their refresh interval.
 */
package app.junk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.easy.adlibrary.internal.bean.AdConfig;
import com.easy.adlibrary.internal.bean.AdConfig.AdUnit;
import com.easy.adlibrary.internal.bean.AdConfig.Placement;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.WeakHashMap;
import ads.mediation.AdError2;
import ads.mediation.AdInstance;
import ads.mediation.AdListener;
import ads.mediation.AdLoadListener;
import ads.mediation.AdManager;
import ads.mediation.AdNetworkAdapter;
import ads.mediation.AdSize2;

public class AdLoader {

    /**
     * Used for analytics, SharedPreferences and every adapter load except rewarded units.
     */
    private Context context;
    /**
     * Milliseconds; the constructor always overwrites this default. Zero means no refresh tick
     * runs.
     */
    private int refreshInterval = 60000;
    /**
     * Milliseconds each unit gets before its timeout message fires, unless the unit sets its own
     * load_timeout.
     */
    private int loadTimeout = 20000;
    /**
     * Created with the no-argument Handler constructor, so it binds to the Looper of the thread
     * that builds this AdLoader. Layer steps, timeouts, retries and refresh ticks all run as
     * messages on it.
     */
    private LoaderHandler handler = new LoaderHandler();
    /**
     * Names allowed to auto-refresh. refreshExpired skips every other cache entry, and
     * onLoadFailed only leaves a null cache slot for names in this set.
     */
    private HashSet<String> refreshPlacements = new HashSet<>();
    /**
     * Rewarded units need a live activity here. When it is null or cleared, loadUnit treats the
     * unit as a unit error and moves to the next layer.
     */
    private WeakReference<Activity> activityRef;

    /**
     * While true, dispatchEvent drops events, and load callbacks stop the waterfall and destroy
     * late ads. resume() clears it.
     */
    private boolean shutdown = false;

    /**
     * Both arguments are in seconds. For example, refreshInterval 30 becomes 30000 ms and loadSpan
     * 8 becomes 8000 ms.
     */
    public AdLoader(Context context, int refreshInterval, int loadSpan) {
        this.context = context;
        this.refreshInterval = refreshInterval * 1000;
        this.loadTimeout = loadSpan * 1000;

        AdLog.logInfo("AdLoader:refresh interval:%d, load timeout:%d", this.refreshInterval, this.loadTimeout);

        // Starts the self-rescheduling refresh tick 5 s later, only for a positive interval.
        if (this.refreshInterval > 0) {
            handler.sendEmptyMessageDelayed(MSG_CHECK_REFRESH, 5 * 1000);
        }
    }

    public void load(Placement placement, AdSize2 container, AdListener listener, boolean cachable) {
        final PlacementState state = placementStates.get(placement.name);

        // A second load while one is in flight only swaps listener and container, so the pending
        // result goes to the newest caller.
        if (state != null && state.loading) {
            state.listener = listener;
            state.container = container;
            AdLog.logInfo("too frequent load request(%s), ignore...", placement.name);
            return;
        }

        // A fresh state replaces any earlier one, so layer and retry tracking start over for this
        // request.
        final PlacementState newState = new PlacementState();
        newState.listener = listener;
        newState.container = container;
        newState.loadStartTime = System.currentTimeMillis();
        newState.loading = true;

        placementStates.put(placement.name, newState);

        if (cachable) {
            final AdInstance ad = placementCache.get(placement);

            // Ads that report themselves invalidated, for example already shown, are not reused
            // and fall through to a network load. A cache hit answers with the cached flag true
            // and never reaches dispatchEvent.
            if (ad != null && !ad.isInvalidated()) {
                AdLog.logInfo("load ad from cache:" + placement.name);
                placementStates.get(placement.name).loading = false;
                if (listener != null) {
                    listener.onAdLoaded(ad, true);
                }
                return;
            }
        }

        // arg1 carries the layer index (0, the first unit) and obj the Placement.
        handler.sendMessage(Message.obtain(handler, MSG_LOAD_LAYER, 0, 0, placement));
    }

    /**
     * Convenience load with no container and the cache allowed.
     */
    public void loadAd(Placement placement, AdListener listener) {
        load(placement, null, listener, true);
    }

    public void refreshExpired() {
        if (AdSwitch.getInstance().isRefreshPaused()) {
            return;
        }

        // An explicit iterator lets it.remove() drop an entry during the walk without a
        // concurrent-modification error.
        final Iterator<Entry<Placement, AdInstance>> it = placementCache.entrySet().iterator();
        while (it.hasNext()) {
            Entry<Placement, AdInstance> entry = it.next();
            Placement placement = entry.getKey();
            if (!refreshPlacements.contains(placement.name)) {
                continue;
            }
            AdInstance adInstance = entry.getValue();
            // A cached ad whose view is not attached anywhere is kept and not refreshed. Null
            // entries left by onLoadFailed pass through and are reloaded.
            if(adInstance != null) {
                View view = adInstance.getAdView();
                if(view != null && view.getParent() == null) {
                    AdLog.logInfo("cached ad view(%s) not attached to window, ignore...", placement.name);
                    continue;
                }
            }
            PlacementState state = placementStates.get(placement.name);
            if (state == null) {
                AdLog.logInfo("no listener(%s), ignore...", placement.name);
                continue;
            }

            if (state.loading) {
                AdLog.logInfo("ad placement(%s) is loading, ignore...", placement.name);
                continue;
            }

            // A negative per-placement interval opts that placement out of refresh.
            if (placement.refresh_interval < 0) {
                continue;
            }
            int refreshInterval = this.refreshInterval;
            // Per-placement values of 10 s or more override the global interval; 0–9 fall back to
            // it. For example, 30 gives 30000 ms and 5 uses this.refreshInterval.
            if (placement.refresh_interval >= 10) {
                refreshInterval = placement.refresh_interval * 1000;
            }
            if (System.currentTimeMillis() - state.loadStartTime < refreshInterval) {
                continue;
            }

            // The old entry is removed and destroyed before reloading, so getCachedAd returns null
            // until the new ad arrives. Setting loading makes onAdLoaded cache and dispatch that
            // new ad.
            state.loadStartTime = System.currentTimeMillis();
            it.remove();
            if(adInstance != null) {
                adInstance.destroy();
            }
            state.loading = true;
            AdLog.logDebug("refresh ad placement(%s)...", placement.name);
            handler.sendMessage(Message.obtain(handler, MSG_LOAD_LAYER, 0, 0, placement));
        }
    }

    /**
     * The state stays, so a later result is still cached. dispatchEvent then only clears the
     * loading flags.
     */
    public void clearListener(Placement placement) {
        if (placementStates.containsKey(placement.name)) {
            placementStates.get(placement.name).listener = null;
        }
    }

    /**
     * Config values are seconds. A zero refresh stops the tick; a change from zero to nonzero
     * restarts it; otherwise the running tick continues with the new interval.
     */
    public void applyConfig(AdConfig config) {
        final int oldRefresh = refreshInterval;
        loadTimeout = config.getAd_load_timeout() * 1000;
        refreshInterval = config.getAd_refresh_interval() * 1000;

        if (refreshInterval == 0) {
            handler.removeMessages(MSG_CHECK_REFRESH);
        } else if (oldRefresh == 0) {
            handler.sendEmptyMessageDelayed(MSG_CHECK_REFRESH, 5 * 1000);
        }
        // Emptying the cache makes the next cachable load fetch a fresh ad.
        placementCache.clear();
    }

    /**
     * Per-name load progress: listener, container, loading flag, current and cached layer, retry
     * count and start time.
     */
    private HashMap<String, PlacementState> placementStates = new HashMap<>();
    /**
     * Keyed by the Placement object rather than its name, so lookups depend on Placement's own
     * equality.
     */
    private HashMap<Placement, AdInstance> placementCache = new HashMap<>();

    /**
     * These three codes are the only message kinds; the load and timeout messages carry the layer
     * in arg1 and the Placement in obj.
     */
    private static final int MSG_LOAD_LAYER = 1;
    private static final int MSG_LOAD_LAYER_TIMEOUT = 2;
    private static final int MSG_CHECK_REFRESH = 3;

    private class LoaderHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_LOAD_LAYER) {
                int layer = msg.arg1;
                Placement placement = (Placement) msg.obj;
                // An out-of-range layer, including layer 0 of an empty unit list, ends the load as
                // UNIT_DISABLED.
                if (layer >= placement.units.size()) {
                    AdLog.logError("no layer layer, check code");
                    onLoadFailed(AdError2.UNIT_DISABLED, placement, null);
                    return;
                }
                AdUnit unit = placement.units.get(layer);
                // Disabled or null units are skipped. If the last one is disabled, the whole load
                // fails.
                if(unit == null || !unit.enable) {
                    if(layer + 1 < placement.units.size()) {
                        sendMessage(Message.obtain(this, MSG_LOAD_LAYER, layer + 1, 0, placement));
                    } else {
                        onLoadFailed(AdError2.UNIT_DISABLED, placement, unit);
                    }
                    return;
                }
                loadUnit(placement, layer);
            } else if(msg.what == MSG_CHECK_REFRESH) {
                // Each tick posts the next one, so one chain of ticks runs until applyConfig
                // removes it.
                refreshExpired();
                sendEmptyMessageDelayed(MSG_CHECK_REFRESH, 5 * 1000);
            } else if (msg.what == MSG_LOAD_LAYER_TIMEOUT) {
                int layer = msg.arg1;
                Placement placement = (Placement) msg.obj;
                // Only acts if the placement is still at this layer. Stale timeouts from earlier
                // layers, or after a finished load reset currentLayer to -1, are ignored.
                if (placementStates.containsKey(placement.name) && isAtLayer(placement.name, layer)) {
                    if (layer + 1 < placement.units.size()) {
                        AdUnit unit = placement.units.get(layer);
                        AdLog.logInfo("%s %s(%s) ad load timeout, try next layer...", unit.platform, unit.type, placement.name);
                        // The timed-out request is not cancelled. A late success from it goes
                        // through onAdLoaded's cachedLayer comparison.
                        sendMessage(Message.obtain(this, MSG_LOAD_LAYER, layer + 1, 0, placement));
                    } else {
                        long elapseTime = elapsedSinceLoad(placement.name);
                        // The last layer is only failed once 60 s have passed since the load
                        // began. For example, a timeout at 25 s is re-armed for another 35 s; one
                        // at 60 s reports LOAD_TIMEOUT.
                        if (elapseTime < 60 * 1000) {
                            handler.sendMessageDelayed(Message.obtain(handler, MSG_LOAD_LAYER_TIMEOUT, layer, 0, placement), 60 * 1000 - elapseTime);
                        } else if (layer < placement.units.size()) {
                            AdUnit unit = placement.units.get(layer);
                            AdLog.logInfo("%s %s(%s) ad load timeout, all layers done.", unit.platform, unit.type, placement.name);
                            onLoadFailed(AdError2.LOAD_TIMEOUT, placement, placement.units.get(layer));
                        }
                    }
                }
            }
        }
    }

    // event: -1 request, 0 loaded, 1 click, 2 impression, 3 complete, 4 close, 5 reward
    private void dispatchEvent(final AdInstance ad, final Placement placement, final AdUnit unit, final int event) {
        // Event codes follow the list above; -1 and 0 are the request start and the load result.
        if (shutdown) {
            return;
        }

        if (!placementStates.containsKey(placement.name)) {
            return;
        }
        // The listener is read from the current state, so a listener swapped in by a repeated
        // load() receives the events.
        final AdListener listener = placementStates.get(placement.name).listener;
        // With no listener, a load result still clears loading and currentLayer, so pending
        // timeouts are ignored and refresh can pick the placement up again. retryCount is left
        // unchanged in this branch.
        if (listener == null) {
            if (event == 0) {
                placementStates.get(placement.name).loading = false;
                placementStates.get(placement.name).currentLayer = -1;
            }
            return;
        }

        // On a thread without a Looper, the dispatch is posted to the handler. On any thread with
        // one, it runs directly on the calling thread.
        if (Looper.myLooper() == null) {
            handler.post(() -> {
                if (event == 0) {
                    placementStates.get(placement.name).loading = false;
                    placementStates.get(placement.name).currentLayer = -1;
                    placementStates.get(placement.name).retryCount = 0;
                    listener.onAdLoaded(ad, false);
                } else if (event == 1) {
                    listener.onAdClick(unit);
                } else if (event == 2) {
                    listener.onAdShow(unit);
                } else if (event == 3) {
                    listener.onAdComplete(unit);
                } else if (event == 4) {
                    listener.onAdClose(unit);
                } else if (event == 5) {
                    listener.onAdReward(unit);
                }else if (event == -1) {
                    listener.onAdStart(unit);
                }
            });
            return;
        }

        if (event == -1) {
            listener.onAdStart(unit);
        } else if (event == 0) {
            placementStates.get(placement.name).loading = false;
            placementStates.get(placement.name).currentLayer = -1;
            placementStates.get(placement.name).retryCount = 0;
            listener.onAdLoaded(ad, false);
        } else if (event == 1) {
            listener.onAdClick(unit);
        } else if (event == 2) {
            listener.onAdShow(unit);
        } else if (event == 3) {
            listener.onAdComplete(unit);
        } else if (event == 4) {
            listener.onAdClose(unit);
        } else if (event == 5) {
            listener.onAdReward(unit);
        }
    }

    public void resume() {
        shutdown = false;
    }

    /**
     * Final failure for this load. It logs and records analytics even if the placement has no
     * state.
     */
    private void onLoadFailed(AdError2 error, final Placement placement, AdUnit unit) {
        AdLog.logError("%s %s ad(%s) load failed:%s", unit == null ? null : unit.platform, unit == null ? null : unit.type, placement.name, error.message);
        Analytics.recordEventWithLabel(context, "ad_event_" + placement.name, "fail_final");
        Analytics.recordEventWithLabel(context, "ad_event_all", "fail_final");
        if (!placementStates.containsKey(placement.name)) {
            return;
        }
        PlacementState state = placementStates.get(placement.name);
        AdListener listener = state.listener;
        state.loading = false;
        state.currentLayer = -1;
        // 9999 is above any real layer index, so the next late ad from any layer replaces the
        // cache.
        state.cachedLayer = 9999;
        if (listener != null) {
            listener.onAdFailed(error, unit);
            // A null cache slot makes refreshExpired see this placement and reload it on a later
            // tick.
            if (!placementCache.containsKey(placement) && refreshPlacements.contains(placement.name)) {
                placementCache.put(placement, null);
            }
        }

        // At most two automatic retries, each 3 s after a final failure. The count resets when a
        // loaded ad reaches a listener, or in retryLoad.
        if (state.retryCount < 2) {
            state.retryCount++;
            handler.postDelayed(() -> retryLoad(placement), 3 * 1000);
        }
    }

    private void retryLoad(Placement placement) {
        final PlacementState state = placementStates.get(placement.name);
        if (state != null) {
            // If another load began meanwhile, the retry is dropped and the counter reset.
            if (state.loading) {
                state.retryCount = 0;
                return;
            }
            Analytics.recordEventWithLabel(context, "ad_event_retry", placement.name);
            AdLog.logInfo("retry on error:" + placement.name);

            state.loading = true;
            state.loadStartTime = System.currentTimeMillis();
            // A retry restarts the waterfall from layer 0 with a fresh start time.
            handler.sendMessage(handler.obtainMessage(MSG_LOAD_LAYER, 0, 0, placement));
        }
    }

    /**
     * Used to ignore callbacks and timeouts from units that are no longer the current layer.
     */
    private boolean isAtLayer(String placementName, int layer) {
        return placementStates.containsKey(placementName) && placementStates.get(placementName).currentLayer == layer;
    }

    private boolean isLoading(String placementName) {
        return placementStates.containsKey(placementName) && placementStates.get(placementName).loading;
    }

    /**
     * Returns 0 when the placement has no state.
     */
    private long elapsedSinceLoad(String placementName) {
        if (placementStates.containsKey(placementName)) {
            return System.currentTimeMillis() - placementStates.get(placementName).loadStartTime;
        }
        return 0;
    }

    private void loadUnit(final Placement placement, final int layer) {
        final AdUnit unit = placement.units.get(layer);
        final String adId = unit.ad_id;
        AdLog.logDebug("load %s %s ad:%s(%s)", unit.platform, unit.type, placement.name, adId);

        // One callback per unit and layer, so each event knows which layer produced it.
        AdLoadListener callback = new AdLoadListener() {
            @Override
            public void onAdFailed(AdError2 error) {
                // Callbacks from other threads are re-posted so all state changes happen on the
                // handler's thread.
                if (Looper.myLooper() != handler.getLooper()) {
                    handler.post(() -> onAdFailed(error));
                    return;
                }
                WeakHashMap<String, String> params = new WeakHashMap<>();
                params.put("platform", unit.platform);
                Analytics.recordEventWithParams(context, "ad_event_" + placement.name, "fail", params);
                Analytics.recordEventWithParams(context, "ad_event_all", "fail", params);
                if (shutdown) {
                    AdLog.logInfo("AdLoader shutdown, don't request layer layer");
                    return;
                }
                // A failure from a layer already left behind, by timeout or a finished load, does
                // not move the waterfall.
                if (isAtLayer(placement.name, layer)) {
                    if (layer + 1 < placement.units.size()) {
                        AdLog.logError("%s %s ad(%s) load failed:%s", unit.platform, unit.type, placement.name, error.message);
                        handler.sendMessage(Message.obtain(handler, MSG_LOAD_LAYER, layer + 1, 0, placement));
                    } else {
                        onLoadFailed(error, placement, unit);
                    }
                }
            }

            @Override
            public void onAdLoaded(AdInstance ad) {
                if (Looper.myLooper() != handler.getLooper()) {
                    handler.post(() -> onAdLoaded(ad));
                    return;
                }
                AdLog.logInfo("%s %s ad loaded %s", unit.platform, unit.type, placement.name);
                WeakHashMap<String, String> params = new WeakHashMap<>();
                params.put("platform", unit.platform);
                Analytics.recordEventWithParams(context, "ad_event_" + placement.name, "fill", params);
                Analytics.recordEventWithParams(context, "ad_event_all", "fill", params);

                if (shutdown) {
                    AdLog.logInfo("AdLoader shutdown, ignore loaded ad");
                    ad.destroy();
                    return;
                }
                PlacementState state = placementStates.get(placement.name);
                // While loading, the first success wins: it is cached, its layer recorded, and
                // dispatchEvent clears loading and currentLayer.
                if (isLoading(placement.name)) {
                    placementCache.put(placement, ad);
                    if (state != null) {
                        state.cachedLayer = layer;
                    }
                    dispatchEvent(ad, placement, unit, 0);
                } else {
                    if (state != null) {
                        // A late ad replaces the cache only from a higher-priority (lower-index)
                        // layer. For example, with layer 2 cached, a late layer-0 ad replaces it
                        // and a layer-3 ad is destroyed. The listener is not told about a
                        // replacement.
                        if (layer < state.cachedLayer) {
                            AdLog.logInfo("%d layer %s %s (%s) ad loaded, replace current(%d layer) cache", layer, unit.platform, unit.type, placement.name, state.cachedLayer);
                            state.cachedLayer = layer;
                            placementCache.put(placement, ad);
                        }else {
                            ad.destroy();
                            AdLog.logInfo("%s %s (%s) ad loaded, but placement ad has been filled by higher layer ad, ignored",
                                    unit.platform, unit.type, placement.name);
                        }
                    }
                }
            }

            @Override
            public void onAdClicked() {
                WeakHashMap<String, String> params = new WeakHashMap<>();
                params.put("platform", unit.platform);
                Analytics.recordEventWithParams(context, "ad_event_" + placement.name, "click", params);
                Analytics.recordEventWithParams(context, "ad_event_all", "click", params);
                AdLog.logDebug("%s %s ad clicked %s", unit.platform, unit.type, placement.name);
                dispatchEvent(null, placement, unit, 1);
            }

            @Override
            public void onAdShown() {
                WeakHashMap<String, String> params = new WeakHashMap<>();
                params.put("platform", unit.platform);
                Analytics.recordEventWithParams(context, "ad_event_" + placement.name, "impression", params);
                Analytics.recordEventWithParams(context, "ad_event_all", "impression", params);
                AdLog.logDebug("%s %s ad impression %s", unit.platform, unit.type, placement.name);
                dispatchEvent(null, placement, unit, 2);
                // A lifetime impression counter kept in the "adsdk" preferences. It reports
                // milestones 5, 20, 50 and 100 through the AdManager listener; after 100 it is no
                // longer written, so each milestone fires once.
                final int showCount = context.getSharedPreferences("adsdk", Context.MODE_PRIVATE).getInt("ad_impression", 0) + 1;
                if (showCount == 5) {
                    AdManager.getInstance().getListener().onResult("ad_show5");
                } else if (showCount == 20) {
                    AdManager.getInstance().getListener().onResult("ad_show20");
                } else if (showCount == 50) {
                    AdManager.getInstance().getListener().onResult("ad_show50");
                } else if (showCount == 100) {
                    AdManager.getInstance().getListener().onResult("ad_show100");
                }
                if (showCount <= 100) {
                    context.getSharedPreferences("adsdk", Context.MODE_PRIVATE).edit().putInt("ad_impression", showCount).apply();
                }
            }

            @Override
            public void onAdClosed() {
                WeakHashMap<String, String> params = new WeakHashMap<>();
                params.put("platform", unit.platform);
                Analytics.recordEventWithParams(context, "ad_event_" + placement.name, "close", params);
                Analytics.recordEventWithParams(context, "ad_event_all", "close", params);
                AdLog.logDebug("%s %s ad closed %s", unit.platform, unit.type, placement.name);
                dispatchEvent(null, placement, unit, 4);
            }

            @Override
            public void onVideoCompleted() {
                WeakHashMap<String, String> params = new WeakHashMap<>();
                params.put("platform", unit.platform);
                Analytics.recordEventWithParams(context, "ad_event_" + placement.name, "complete", params);
                Analytics.recordEventWithParams(context, "ad_event_all", "complete", params);
                AdLog.logDebug("%s %s ad completed %s", unit.platform, unit.type, placement.name);
                dispatchEvent(null, placement, unit, 3);
            }
            @Override
            public void onReward() {
                WeakHashMap<String, String> params = new WeakHashMap<>();
                params.put("platform", unit.platform);
                Analytics.recordEventWithParams(context, "ad_event_" + placement.name, "reward", params);
                Analytics.recordEventWithParams(context, "ad_event_all", "reward", params);
                AdLog.logDebug("%s %s ad rewarded %s", unit.platform, unit.type, placement.name);
                dispatchEvent(null, placement, unit, 5);
            }
        };

        // An unknown platform is handled like a unit failure: next layer, or final failure on the
        // last one.
        AdNetworkAdapter platform = AdPlatformRegistry.getInstance().getProvider(unit.platform);
        if (platform == null) {
            if (layer + 1 < placement.units.size()) {
                AdLog.logError("%s %s ad(%s) load failed:%s", unit.platform, unit.type, placement.name, "unknown platform");
                handler.sendMessage(Message.obtain(handler, MSG_LOAD_LAYER, layer + 1, 0, placement));
            } else {
                onLoadFailed(AdError2.UNKNOWN_PLATFORM, placement, unit);
            }
            return;
        }

        boolean ok = true;

        // currentLayer is set before the request starts, so callbacks for this unit, even ones
        // delivered during the load call, pass isAtLayer.
        if(placementStates.containsKey(placement.name)) {
            placementStates.get(placement.name).currentLayer = layer;
        }

        // "int" loads an interstitial. Types starting with "native" build a NativeAdConfig from
        // the unit. Native and banner units take the container from the placement state, which
        // loadAd leaves null.
        if (unit.type.equals("int")) {
            platform.loadInterstitial(context, adId, callback);
        } else if (unit.type.startsWith("native")) {
            if (placementStates.containsKey(placement.name)) {
                platform.loadNativeAd(context, unit.ad_id, placementStates.get(placement.name).container, NativeAdType.fromType(unit.type), new NativeAdConfig(unit.clickable_area, unit.closebutton_size, unit.min_showtime, unit.action_color, unit.top_margin), callback);
            }else {
                ok = false;
            }
        } else if (unit.type.equals("banner")) {
            if (placementStates.containsKey(placement.name)) {
                platform.loadBanner(context, adId, placementStates.get(placement.name).container, callback);
            } else {
                ok = false;
            }
        } else if (unit.type.equals("reward")) {
            if (activityRef != null && activityRef.get() != null) {
                platform.loadRewardedVideo(activityRef.get(), adId, callback);
            } else {
                AdLog.logInfo("activity weak ref is null, don't load reward");
                ok = false;
            }
        } else if (unit.type.equals("offerwall")) {
            platform.loadOfferwall(context, adId, callback);
        } else {
            ok = false;
            AdLog.logError("unknown ad type");
        }

        // Only a request that was actually issued fires onAdStart and arms a timeout.
        if (ok) {
            WeakHashMap<String, String> params = new WeakHashMap<>();
            params.put("platform", unit.platform);
            Analytics.recordEventWithParams(context, "ad_event_" + placement.name, "request", params);
            Analytics.recordEventWithParams(context, "ad_event_all", "request", params);
            dispatchEvent(null, placement, unit, -1);
            int timeleft = loadTimeout;
            // A nonzero unit timeout in seconds overrides the global one. For example, 8 gives
            // 8000 ms.
            if (unit.load_timeout != 0) {
                timeleft = unit.load_timeout * 1000;
            }
            // Removing by the same Placement object leaves at most one pending timeout per
            // placement, the one for the latest layer.
            handler.removeMessages(MSG_LOAD_LAYER_TIMEOUT, placement);
            handler.sendMessageDelayed(Message.obtain(handler, MSG_LOAD_LAYER_TIMEOUT, layer, 0, placement), timeleft);
        } else {
            // A unit that could not be requested advances the waterfall, or fails as UNIT_DISABLED
            // on the last layer.
            if (layer + 1 < placement.units.size()) {
                AdLog.logError("%s %s ad(%s) load failed:%s", unit.platform, unit.type, placement.name, "unit error");
                handler.sendMessage(Message.obtain(handler, MSG_LOAD_LAYER, layer + 1, 0, placement));
            } else {
                onLoadFailed(AdError2.UNIT_DISABLED, placement, unit);
            }
        }
    }

    /**
     * Returns null both for an absent placement and for a null slot left by onLoadFailed. It does
     * not check isInvalidated.
     */
    public AdInstance getCachedAd(Placement placement) {
        if (placementCache.containsKey(placement)) {
            return placementCache.get(placement);
        }
        return null;
    }
}
