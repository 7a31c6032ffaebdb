/*
 * Keeps a process-wide copy of today's top three power-consuming apps and tells registered
 * listeners when it has been refreshed. Each addListener call starts a new load through
 * AppConsumptionRanker with today's window. The first three ranked entries fill topApp, secondApp
 * and thirdApp, displayList is rebuilt from them, every listener's onChanged is called and loaded
 * becomes true. Listeners are notified on the ranker's background thread, not the main thread.
 */
package com.easy.clean.security.feature.powerOptimize.manager;

import android.content.Context;

import ads.mediation.AppContext;
import ads.mediation.AppLogger;

import com.easy.clean.security.feature.powerOptimize.data.AppPowerInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个很简单的缓存类。
 */
public class PowerConsumptionCache {
    private static PowerConsumptionCache instance = null;
    public AppPowerInfo topApp;
    public AppPowerInfo secondApp;
    public AppPowerInfo thirdApp;
    private List<AppPowerInfo> displayList = new ArrayList<AppPowerInfo>();
    private List<Listener> listeners = new ArrayList<Listener>();
    private Context context;
    private boolean loaded = false;

    private PowerConsumptionCache(Context a) {
        context = a;
    }

    /**
     * Created on first use with the context returned by AppContext.get().
     */
    public static PowerConsumptionCache getInstance() {
        if (instance == null) {
            instance = new PowerConsumptionCache(AppContext.get());
        }
        return instance;
    }

    /**
     * Adds the three entries in rank order, skipping nulls, and returns whether at least one was
     * added.
     */
    private boolean fillDisplayList() {
        displayList.clear();
        boolean result = false;
        if (topApp != null) {
            displayList.add(topApp);
            result = true;
        }
        if(secondApp !=null){
            displayList.add(secondApp);
            result=true;
        }
        if(thirdApp!=null){
            displayList.add(thirdApp);
            result=true;
        }
        return result;
    }
    public void addListener(Listener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
        // Reloads even when the listener is null, so each call costs a fresh ranking.
        loadFromDatabase();
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }
    private void loadFromDatabase(){
        long t = System.currentTimeMillis();
        final long tt = t;
        AppConsumptionRanker rankManager = new AppConsumptionRanker(context);
        rankManager.loadRanking(0,new AppConsumptionRanker.RankCallback(){
            @Override
            public void onRanked(List<AppPowerInfo> ranked){
                AppLogger.log("cachemanager", "读取到 内容 appPowerConsInfoShowings size" + ranked.size());

                // Fewer than three ranked apps leave the later slots null; e.g. two apps leave
                // thirdApp null.
                topApp = ranked.size() > 0 ? ranked.get(0) : null;
                secondApp = ranked.size() > 1 ? ranked.get(1) : null;
                thirdApp = ranked.size() > 2 ? ranked.get(2) : null;

                fillDisplayList();

                for (Listener listener : listeners) {
                    listener.onChanged();
                }
                loaded = true;
                AppLogger.log("timetest", "db time " + (System.currentTimeMillis() - tt));
            }

        });
    }

    public interface Listener {
        void onChanged();
    }

}
