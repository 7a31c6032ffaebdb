/*
 * Builds a list of installed apps ranked by recorded power use, looking back over one, two or
 * three day tables. loadAppPowerRanking collects every installed package name on the calling
 * thread, picks a builder by the duration code, and runs that builder through RxManager on the IO
 * scheduler. The builder queries AppConsProxy, sums CPU time and run time per app, sets each app's
 * share of the total, sorts by power with the highest first, and passes the list to the caller's
 * RankCallback. The callback is called from inside the scheduled runnable, not through
 * mainHandler.
 */
package com.easy.clean.security.feature.powerOptimize.manager;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import app.junk.AppConsInfo;
import app.junk.AppConsProxy;
import app.junk.AppPowerInfo;
import app.junk.DateTableNames;
import app.junk.IoScheduler;
import app.junk.Logger;
import app.junk.RxManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AppConsRankManager {
   private Context context;
   private AppConsProxy powerDataSource;
   private Handler mainHandler = new Handler(Looper.getMainLooper());

   public AppConsRankManager(Context context) {
      this.context = context;
      this.powerDataSource = new AppConsProxy(context);
   }

   /**
    * duration is a code, not a length: 0 reads today's table, 1 reads today plus yesterday, and 2
    * adds the day before that. Any other value leaves r null, so nothing is scheduled and callback
    * is never called.
    */
   public void loadAppPowerRanking(final int duration,final RankCallback callback) {
      Logger.logDebug("AppConsRankManager2", "加载应用耗电列表 " + duration + "以内");

      List<PackageInfo> packageInfos = new ArrayList<>();
      PackageManager pm = context.getPackageManager();
      try {
         // If the package query throws, the name list stays empty, and the two- and three-day
         // builders then produce an empty ranking.
         packageInfos = pm.getInstalledPackages(0);
      } catch (Exception e) {
         e.printStackTrace();
      }

      // Names are collected before scheduling, so the runnable only works from this final list.
      final List<String> packageNames = new ArrayList<>();
      for (PackageInfo packageInfo : packageInfos) {
         packageNames.add(packageInfo.packageName);
      }

      Runnable r = null;
      switch (duration) {
         case 0:
            r = new Runnable() {
               public void run() {
                  List<AppPowerInfo> appPowerInfos = buildRankingFromDb(packageNames);
                  callback.onRanked(appPowerInfos);
               }
            };
            break;

         case 1:
            r = new Runnable() {
               @Override
               public void run() {
                  List<AppPowerInfo> appPowerInfos = buildRankingFromTwoSources(packageNames);
                  callback.onRanked(appPowerInfos);
               }
            };
            break;
         case 2  :
            r = new Runnable() {
               @Override
               public void run() {
                  List<AppPowerInfo> appPowerInfos = buildRankingFromThreeSources(packageNames);
                  callback.onRanked(appPowerInfos);
               }
            };
            break;

      }
      if(r!=null)
         RxManager.execute(r, IoScheduler.get());

   }

   /**
    * Unlike the other builders, this one fetches today's rows for all names in a single query and
    * uses every row returned, so apps without a row simply don't appear. Power is the row's CPU
    * time.
    */
   private List<AppPowerInfo> buildRankingFromDb(List<String> packageNames) {
      List<AppPowerInfo> appPowerInfos = new ArrayList<AppPowerInfo>();
      String tableName = DateTableNames.getTodayTableName();
      List<AppConsInfo> appConsInfoInDatabase = this.powerDataSource.queryAppConsList(tableName, packageNames);

      double sumPower = 0;
      for (AppConsInfo appConsInfo : appConsInfoInDatabase) {
         double powerConsume = appConsInfo.getCpuTime();
         int runTime = appConsInfo.getRunTime();
         appPowerInfos.add(new AppPowerInfo(context, appConsInfo.getPackageName(), powerConsume, runTime, 0));
         sumPower += powerConsume;
      }

      for (AppPowerInfo appPowerInfo : appPowerInfos) {
         // Percent is a fraction, not a 0 to 100 value: CPU times 30 and 10 give a sum of 40, so
         // the percents are 0.75 and 0.25. If every value is 0, sumPower is 0 and each percent is
         // 0.0/0.0, which is NaN.
         appPowerInfo.setPercent(appPowerInfo.getPower() / sumPower);
      }
      sortByPower(appPowerInfos);
      Logger.logDebug("AppConsRankManager2","从数据库都到数据 size "+appPowerInfos.size());
      return appPowerInfos;
   }

   private List<AppPowerInfo> buildRankingFromTwoSources(List<String> packageNames) {
      List<AppPowerInfo> appPowerInfos = new ArrayList<AppPowerInfo>();

      String todayTableName = DateTableNames.getTodayTableName();
      String yesterdayTableName = DateTableNames.getYesterdayTableName();

      double sumPower = 0;
      // Each package costs two separate lookups, so this runs twice as many queries as there are
      // installed packages.
      for (String packageName : packageNames) {
         AppConsInfo today = this.powerDataSource.queryAppConsInfo(todayTableName, packageName);
         AppConsInfo yesterday = this.powerDataSource.queryAppConsInfo(yesterdayTableName, packageName);
         // An app is ranked if it has a row in at least one table, and a missing day adds 0. For
         // example, today's CPU time 4 with no row for yesterday gives power 4 and today's run
         // time alone.
         if (today != null || yesterday != null) {
            double powerConsume = 0 + (today != null ? today.getCpuTime() : 0)
                  + (yesterday != null ? yesterday.getCpuTime() : 0);
            int runTime = 0 + (today != null ? today.getRunTime() : 0)
                  + (yesterday != null ? yesterday.getRunTime() : 0);
            sumPower += powerConsume;
            appPowerInfos.add(new AppPowerInfo(context, packageName, powerConsume, runTime, 0));
         }
      }

      for (AppPowerInfo appPowerInfo : appPowerInfos) {
         appPowerInfo.setPercent(appPowerInfo.getPower() / sumPower);
      }
      sortByPower(appPowerInfos);
      return appPowerInfos;
   }

   private List<AppPowerInfo> buildRankingFromThreeSources(List<String> packageNames) {
      List<AppPowerInfo> appPowerInfos = new ArrayList<AppPowerInfo>();

      String todayTableName = DateTableNames.getTodayTableName();
      String yesterdayTableName = DateTableNames.getYesterdayTableName();
      String twoDayAgo = DateTableNames.getTwoDaysAgoTableName();

      double sumPower = 0;
      // Each package costs three lookups here, and a record from any one of the three days is
      // enough to include the app.
      for (String packageName : packageNames) {
         AppConsInfo today = this.powerDataSource.queryAppConsInfo(todayTableName, packageName);
         AppConsInfo yesterday = this.powerDataSource.queryAppConsInfo(yesterdayTableName, packageName);
         AppConsInfo twoDays =this.powerDataSource.queryAppConsInfo(twoDayAgo,packageName);

         if (today != null || yesterday != null || twoDays!=null) {
            double powerConsume = 0 + (today != null ? today.getCpuTime() : 0)
                  + (yesterday != null ? yesterday.getCpuTime() : 0)
                     + (twoDays!=null ? twoDays.getCpuTime() : 0);
            int runTime = 0 + (today != null ? today.getRunTime() : 0)
                  + (yesterday != null ? yesterday.getRunTime() : 0)
                     + (twoDays!=null ? twoDays.getRunTime() : 0);
            sumPower += powerConsume;
            appPowerInfos.add(new AppPowerInfo(context, packageName, powerConsume, runTime, 0));
         }
      }

      for (AppPowerInfo appPowerInfo : appPowerInfos) {
         appPowerInfo.setPercent(appPowerInfo.getPower() / sumPower);
      }
      sortByPower(appPowerInfos);
      return appPowerInfos;
   }


   /**
    * Sorts in place with the highest power first. Returning only the sign of the difference keeps
    * fractional gaps such as 0.4 from being cut to 0 as an int cast would. Powers 3.0 and 5.0 give
    * diff -2 and result 1, so 5.0 is placed first. Equal powers keep their order because
    * Collections.sort is stable.
    */
   private static void sortByPower(List<AppPowerInfo> appPowerInfos) {
      Collections.sort(appPowerInfos, new Comparator<AppPowerInfo>() {
         @Override
         public int compare(AppPowerInfo appPowerInfo, AppPowerInfo t1) {
            double p1 = appPowerInfo.getPower();
            double p2 = t1.getPower();
            double diff = p1 - p2;
            int result = 0;
            if (diff < 0) {
               result = 1;
            } else if (diff > 0) {
               result = -1;
            }
            return result;
         }
      });
   }

   /**
    * Receives the sorted list from whichever builder ran.
    */
   public interface RankCallback{
      public void onRanked(List<AppPowerInfo> powerInfos);
   }
}
