/*
 * Keeps the top three power-ranked apps from today's data in a process-wide singleton and tells
 * listeners when they are refreshed. Each addListener call starts a new load through
 * AppConsRankManager with duration 0. Its callback replaces the three slots, rebuilds items, calls
 * onUpdated on each listener, and then marks the cache loaded.
 */
package com.easy.clean.security.feature.powerOptimize.manager;

import android.content.Context;

import app.junk.AppContext;
import app.junk.Logger;
import app.junk.AppPowerInfo;

import java.util.ArrayList;
import java.util.List;

public class AppPowerCache {

   public interface CacheListener {
      void onUpdated();
   }

   private Context context;
   public AppPowerInfo firstItem;
   public AppPowerInfo secondItem;
   public AppPowerInfo thirdItem;
   private List<AppPowerInfo> items = new ArrayList<AppPowerInfo>();
   private List<CacheListener> listeners = new ArrayList<>();
   private static AppPowerCache instance;
   private boolean loaded = false;

   private AppPowerCache(Context context) {
      this.context = context;
   }

   /**
    * Created on first use with the context from AppContext.getApplication, and later calls return
    * the same instance.
    */
   public static AppPowerCache getInstance() {
      if (instance == null) {
         instance = new AppPowerCache(AppContext.getApplication());
      }

      return instance;
   }

   /**
    * Rebuilds items in rank order from the three slots and skips null ones. It returns false when
    * all three are null, which happens when the ranking was empty.
    */
   private boolean collectItems() {
      this.items.clear();
      boolean hasItem = false;

      if (this.firstItem != null) {
         this.items.add(this.firstItem);
         hasItem = true;
      }

      if (this.secondItem != null) {
         this.items.add(this.secondItem);
         hasItem = true;
      }

      if (this.thirdItem != null) {
         this.items.add(this.thirdItem);
         hasItem = true;
      }

      return hasItem;
   }

   public void addListener(CacheListener listener) {
      if (listener != null) {
         this.listeners.add(listener);
      }

      // Every call reloads, even when listener is null, so adding several listeners runs several
      // queries and each completed query notifies all of them.
      this.loadFromDatabase();
   }

   public void removeListener(CacheListener listener) {
      this.listeners.remove(listener);
   }

   private void loadFromDatabase() {
      final long time = System.currentTimeMillis();
      AppConsRankManager rankManager = new AppConsRankManager(context);
      rankManager.loadAppPowerRanking(0, new AppConsRankManager.RankCallback() {
         @Override
         public void onRanked(List<AppPowerInfo> appPowerInfos) {

            Logger.logDebug("cachemanager","读取到 内容 appPowerConsInfoShowings size"+appPowerInfos.size());
            AppPowerCache.this.firstItem = appPowerInfos.size() > 0 ? appPowerInfos.get(0) : null;
            AppPowerCache.this.secondItem = appPowerInfos.size() > 1 ? appPowerInfos.get(1) : null;
            AppPowerCache.this.thirdItem = appPowerInfos.size() > 2 ? appPowerInfos.get(2) : null;

            AppPowerCache.this.collectItems();
            // Looping over a copy lets a listener remove itself inside onUpdated without causing a
            // ConcurrentModificationException.
            for (CacheListener listener : new ArrayList<>(listeners)) {
               listener.onUpdated();
            }
            loaded = true;

            Logger.logDebug("timetest","db time " + (System.currentTimeMillis()-time));
         }
      });

   }

}
