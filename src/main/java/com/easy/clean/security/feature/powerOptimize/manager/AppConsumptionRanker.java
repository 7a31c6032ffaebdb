/*
 * Ranks installed apps by recorded usage kept in per-day tables, over today, the last two days or
 * the last three days. loadRanking lists the installed package names, picks one ranking method by
 * its limit argument and runs it on a background pool. The chosen method reads rows through
 * AppConsProxy, sums each app's CPU time and run time across the days, and turns each app's CPU
 * time into a share of the total. It then sorts the list with the largest share first and passes
 * it to the RankCallback, on the background thread that ran the query.
 */
package com.easy.clean.security.feature.powerOptimize.manager;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import app.junk.AppConsInfo;
import app.junk.AppConsProxy;
import app.junk.DateTableNames;
import ads.mediation.TaskRunner;
import ads.mediation.AppLogger;
import ads.mediation.ThreadPools;

import com.easy.clean.security.feature.powerOptimize.data.AppPowerInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 用来在数据库内的用户增量数据集中 计算出用户设备耗电量排行。
 */
public class AppConsumptionRanker {
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context context;
    /**
     * Storage wrapper over the per-day tables, created once per ranker with the given context.
     */
    private AppConsProxy usageStore ;

    public AppConsumptionRanker(Context context) {
        this.context = context;
        usageStore = new AppConsProxy(context);
    }


    /**
     * limit selects the window: 0 is today only, 1 is today plus yesterday, and 2 is today plus
     * the two previous days; any other value starts no work and the callback is never called.
     */
    public void loadRanking(int limit, final RankCallback callback) {
        AppLogger.log("AppConsRankManager2", "加载应用耗电列表 " + limit + "以内");
        List<PackageInfo> packageInfos = new ArrayList<>();
        final PackageManager pm = context.getPackageManager();

        // If the package query throws, the list stays empty and the ranking proceeds with no
        // names.
        try {
            packageInfos = pm.getInstalledPackages(0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        final List<String> packageNames = new ArrayList<>();
        for (PackageInfo pack : packageInfos) {
            packageNames.add(pack.packageName);
        }
        Runnable loadAction = null;
        switch (limit) {
            case 0:
                loadAction = new Runnable() {
                    @Override
                    public void run() {
                        List<AppPowerInfo> result = rankFromDatabase(packageNames);

                        callback.onRanked(result);
                    }
                };
                break;
            case 1:
                loadAction = new Runnable() {
                    @Override
                    public void run() {
                        List<AppPowerInfo> result = rankWithTwoSources(packageNames);

                        callback.onRanked(result);
                    }
                };
                break;
            case 2:
                loadAction = new Runnable() {
                    @Override
                    public void run() {
                        List<AppPowerInfo> result = rankWithThreeSources(packageNames);
                        callback.onRanked(result);
                    }
                };
                break;
        }
        if (loadAction != null) {
            // Runs off the calling thread, so code in onRanked must not touch views directly.
            TaskRunner.runOn(loadAction, ThreadPools.background());
        }
    }

    /**
     * 从私人数据库内提取数据
     * @param packageNames 应用列表
     */
    private List<AppPowerInfo> rankFromDatabase(List<String> packageNames) {
        List<AppPowerInfo> dataResult = new ArrayList<>();
        double totalPowerCount = 0;
        String table=  DateTableNames.getTodayTableName();
        // A single batch query over today's table, unlike the other two methods, which query once
        // per package and table.
        List<AppConsInfo> list = usageStore.queryAppConsList(table,packageNames);
        for(AppConsInfo usageInfoEntity:list){
            // CPU time is used as the power value and run time as the time value of each entry;
            // the final 0 is passed through unchanged.
            int hour = usageInfoEntity.getCpuTime();
            int minuts = usageInfoEntity.getRunTime();
            AppPowerInfo entry = new AppPowerInfo(context, usageInfoEntity.getPackageName(), (double) hour,
                    minuts, 0);
            totalPowerCount += hour;
            dataResult.add(entry);
        }
        for (AppPowerInfo a : dataResult) {
            // Each share is CPU time over the summed CPU time; e.g. values 30 and 10 give a total
            // of 40 and shares of 0.75 and 0.25.
            a.setPowerRatio(a.getPower() / totalPowerCount);
        }
        sortByPower(dataResult);
        AppLogger.log("AppConsRankManager2", "从数据库都到数据 size " + dataResult.size());

        return dataResult;
    }

    private List<AppPowerInfo> rankWithTwoSources(List<String> packageNames ) {

        List<AppPowerInfo> result = new ArrayList<>();

        double totalPowerCount = 0;
        String table=  DateTableNames.getTodayTableName();
        String table2=  DateTableNames.getYesterdayTableName();
        for(String packageName:packageNames){
            // Two lookups per installed package, so the cost grows with the number of installed
            // apps times the days covered.
            AppConsInfo usageInfoEntity =usageStore.queryAppConsInfo(table  ,packageName);
            AppConsInfo usageInfoEntity2 =usageStore.queryAppConsInfo(table2,packageName);

            // Apps with no row on either day are left out rather than ranked at zero.
            if(usageInfoEntity==null && usageInfoEntity2 == null){
                continue;
            }
            // A day without a row counts as zero; e.g. 5 today and no row yesterday give 5.
            int power1 = usageInfoEntity != null ? usageInfoEntity.getCpuTime() : 0;
            int power2 = usageInfoEntity2 != null ? usageInfoEntity2.getCpuTime() : 0;
            int powerHour = power1 +power2;
            int time1 = usageInfoEntity != null ? usageInfoEntity.getRunTime() : 0;
            int time2 = usageInfoEntity2 != null ? usageInfoEntity2.getRunTime() : 0;
            int time = time1+time2;

            totalPowerCount += powerHour;

            AppPowerInfo powerInfo = new AppPowerInfo(context, packageName, (double) powerHour,
                    time, 0);
            result.add(powerInfo);
        }

        for (AppPowerInfo a : result) {
            a.setPowerRatio((a.getPower() / totalPowerCount));
        }
        sortByPower(result);

        return result;
    }
    private List<AppPowerInfo> rankWithThreeSources(List<String> packageNames) {

        List<AppPowerInfo> result = new ArrayList<>();
        double totalPowerCount = 0;
        String table=  DateTableNames.getTodayTableName();
        String table2=  DateTableNames.getYesterdayTableName();
        String table3= DateTableNames.getTwoDaysAgoTableName();
        for(String packageName:packageNames){
            AppConsInfo usageInfoEntity =usageStore.queryAppConsInfo(table  ,packageName);
            AppConsInfo usageInfoEntity2 =usageStore.queryAppConsInfo(table2,packageName);
            AppConsInfo usageInfoEntity3 =usageStore.queryAppConsInfo(table3,packageName);

            // An app is skipped only when none of the three days has a row for it.
            if(usageInfoEntity==null &&
                    usageInfoEntity2 == null &&
                    usageInfoEntity3 == null){
                continue;
            }
            int power1 = usageInfoEntity != null ? usageInfoEntity.getCpuTime() : 0;
            int power2 = usageInfoEntity2 != null ? usageInfoEntity2.getCpuTime() : 0;
            int power3 = usageInfoEntity3 != null ? usageInfoEntity3.getCpuTime() : 0;
            int powerHour = power1 +power2 + power3;
            int time1 = usageInfoEntity != null ? usageInfoEntity.getRunTime() : 0;
            int time2 = usageInfoEntity2 != null ? usageInfoEntity2.getRunTime() : 0;
            int time3 = usageInfoEntity3 != null ? usageInfoEntity3.getRunTime() : 0;
            int time = time1+time2+time3;

            totalPowerCount += powerHour;

            AppPowerInfo powerInfo = new AppPowerInfo(context, packageName, (double) powerHour,
                    time, 0);
            result.add(powerInfo);
        }
        for (AppPowerInfo a : result) {
            a.setPowerRatio(a.getPower() / totalPowerCount);
        }
        sortByPower(result);

        return result;
    }
    /**
     * Sorts the given list in place by power ratio, highest first.
     */
    private static void sortByPower(List<AppPowerInfo> webApps) {
        Collections.sort(webApps, new Comparator<AppPowerInfo>() {
            @Override
            public int compare(AppPowerInfo appPowerInfo, AppPowerInfo t1) {
                // A larger ratio in the first argument returns -1 and puts it earlier; equal
                // ratios return 0, and because Collections.sort is stable they keep their input
                // order.
                double diff = appPowerInfo.getPowerRatio() - t1.getPowerRatio();
                if (diff < 0) {
                    return 1;
                } else if (diff > 0) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });
    }
    public interface RankCallback {
        void onRanked(List<AppPowerInfo> ranked);
    }
}
