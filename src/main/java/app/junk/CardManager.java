/*
 * Loads banner ads through AdManager and either shows them in a given container or keeps them as
 * preloads. Each load registers a listener that records the loaded ad by id and attaches it when a
 * container was given. When the ad is first shown, the listener drops that record, invalidating
 * the ad first if it was loaded with showImmediatly set. The instance must be obtained on the main
 * thread.
 */
package app.junk;

import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.easy.adlibrary.internal.bean.AdConfig;

import ads.mediation.AdInstance;
import ads.mediation.AdListener;
import ads.mediation.AdManager;

import java.util.HashMap;

public class CardManager {
    /**
     * Loaded ads by ad id until their first show; ads without an id are never stored.
     */
    private HashMap<String,AdEntry> adEntries = new HashMap<>();
    private HashMap<String, ViewGroup> containers=new HashMap<>();
    private HashMap<String,Integer> adCounts=new HashMap<>();
    /**
     * Throws off the main thread; the holder class creates the single instance on first use.
     */
    public static CardManager getInstance() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalThreadStateException("Must run on UI Thread");
        }
        return InstanceHolder.instance;
    }

    private static final class InstanceHolder {
        private static CardManager instance = new CardManager();
    }
    private CardManager() {

    }

    /**
     * Preload: with no container and isCache true, the ad is stored but not attached. Debug builds
     * load nothing.
     */
    public void loadAd(String gravitate, CardCallback cardCallback){
        if (App.isDebugBuild()){
            return;
        }
        loadAdInto(null,gravitate,cardCallback,true,null,true);
    }
    private void attachView(ViewGroup container, AdInstance ad) {
        View view = ad.getAdView();
        // A view can have only one parent, so it is detached first; otherwise addView would throw.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.removeAllViews();
        container.addView(view);
        container.setVisibility(View.VISIBLE);
    }
    public void loadAd(ViewGroup viewGroup,CardCallback cardCallback,String gravitate){
        loadAdInto(viewGroup,gravitate,cardCallback,false,null,true);
    }
    public void loadAd(ViewGroup viewGroup,CardCallback cardCallback,String gravitate,boolean showImmediatly){
        loadAdInto(viewGroup,gravitate,cardCallback,false,null,showImmediatly);
    }
    /**
     * callback must not be null, because its cardSlot is passed to loadBanner. When isCache is
     * false, container must not be null either, because the ad is attached to it.
     */
    public void loadAdInto(final ViewGroup container,final String gravitate,final CardCallback callback,final boolean isCache,
                           final AdCallback adCallback,final boolean showImmediatly){

        AdListener listener = new AdListener() {
            @Override
            public void onAdLoaded(AdInstance ad, boolean fromCache) {
                String adId=ad.getAdID();
                if (!TextUtils.isEmpty(adId)) {
                    AdEntry entry = new AdEntry();
                    entry.ad = ad;
                    entry.closeOnImpression = showImmediatly;
                    adEntries.put(adId, entry);
                }
                Logger.logDebug("loaded adid:" + adId);
                if (!isCache){
                    if (adCallback!=null){
                        adCallback.onLoaded();
                    }
                    ad.setHeight(callback.cardSlot.height);
                    attachView(container, ad);
                }
            }

            @Override
            public void onAdShow(AdConfig.AdUnit ad) {
                String adId = ad.ad_id;
                Logger.logDebug("impression adid:" + ad.ad_id);
                if (!TextUtils.isEmpty(adId)) {
                    AdEntry entry = adEntries.get(adId);
                    if (entry != null) {
                        // closeOnImpression comes from showImmediatly. The entry is removed either
                        // way, so a second show finds nothing.
                        if (entry.closeOnImpression) {
                            entry.ad.invalidate();
                        }
                        adEntries.remove(adId);
                    }
                }
            }
        };

        AdManager.getInstance().loadBanner(gravitate,callback.cardSlot,listener);
    }

    public void cancelAd(String gravitate){

    }
    private static class AdEntry {
        AdInstance ad;
        boolean closeOnImpression;
    }
    public interface AdCallback{
        public void onLoaded();
    }
}
