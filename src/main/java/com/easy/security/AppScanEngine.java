/*
 * Scans installed user apps for viruses and risks using a local app database (AppInfoDao) and a
 * cloud scanner (CloudScanner). scanInstalledApps walks installed non-system packages and asks
 * buildAppInfo which ones still need checking. It reports the rest to the listener and returns
 * those whose check status is FLAG_DISABLED, for a cloud scan. scanApp handles one package,
 * answering from the database when it can and otherwise calling scanInBackground, which runs a
 * ScanTask through classifyApps, runCloudScan and then finish. quickScan sends package names
 * straight to the cloud. Every path ends in IScanInstallApp.onScanEnd, with KNOWN_RISK apps in the
 * first list and KNOWN_SAFE apps in the second, and changed records are written back keyed by md5.
 */
package com.easy.security;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;

import app.junk.Analytics;
import app.junk.AppInfo2;
import app.junk.AppInfoUtils;
import app.junk.CloudScanner;
import app.junk.DebugLog;
import app.junk.PkgInfo;
import app.junk.Region;
import app.junk.ScanListener;
import app.junk.ThreadPools;

import com.easy.security.entity.config.AvlConfig;
import com.easy.security.entity.info.AppDbEntity;
import com.easy.security.entity.info.AvlAppInfo;
import com.easy.security.entity.info.VirusEntity;
import com.easy.security.model.db.dao.AppInfoDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AppScanEngine {

    private Context context = null;

    AppInfoDao appInfoDao;

    /**
     * Within this class entries are only removed, in updateAppStatus; nothing here adds to this
     * map or to resultCache.
     */
    private Map<String, AvlAppInfo> appCache = new HashMap();

    private Map<String, AvlAppInfo> resultCache = new HashMap();

    private Map<String, AvlScanMgr.IScanInstallApp> installScanListeners = new HashMap<>();

    CloudScanner cloudClient;

    /**
     * initDependencies runs here so that the DAO is initialised and the cloud client exists before
     * any scan method reads them.
     */
    public AppScanEngine(Context con){
        context = con;
        initDependencies();
    }

    private void initDependencies() {
        appInfoDao = AppInfoDao.getInstance(context);
        appInfoDao.init();
        // Connect and socket timeouts are 30 * 1000 = 30,000 ms each, and the client is set to the
        // INTL region.
        cloudClient = new CloudScanner.Builder(context)
                .setRegion(Region.INTL)
                .setConnectTimeout(30 * 1000)
                .setSocketTimeout(30 * 1000)
                .build();
    }


    /**
     * A listener registered under an id replaces the earlier one with that id; it is told the
     * result of every install scan (see notifyInstallScan).
     */
    public void registerInstallScan(String id, AvlScanMgr.IScanInstallApp listener) {
        installScanListeners.put(id, listener);
    }

    /**
     * The listeners are stored in a HashMap, so the order in which they are called is not defined.
     */
    public void notifyInstallScan(List<AvlAppInfo> virusApps, List<AvlAppInfo> riskApps) {
        for (AvlScanMgr.IScanInstallApp listener : installScanListeners.values()) {
            listener.onScanEnd(virusApps, riskApps);
        }
    }

    /**
     * 更新扫描状态
     */
    public boolean updateAppStatus(AvlAppInfo appInfo) {
        // Only a status above UNKNOWN_SAFE evicts the package from both caches. The database
        // update runs in every case, and its result is the return value.
        if (appInfo.getStatus() > AvlConstants.ScanStatusFlags.UNKNOWN_SAFE) {
            appCache.remove(appInfo.getPackageName());
            resultCache.remove(appInfo.getPackageName());
        }
        return  appInfoDao.updateItemStatusAndType(appInfo);
    }


    /**
     * Despite the name, this always asks for the same single state, NONE_SCAN, and returns
     * whatever map the DAO builds for it.
     */
    public Map<String, AvlAppInfo> getAppsByStatus() {
        return appInfoDao.queryAppByState(AvlConstants.ScanStatusFlags.NONE_SCAN);
    }

    /**
     * 获取版本号
     */
    private int getVersionCode(String pkg) {
        // Both a missing PackageManager and any lookup failure, such as an uninstalled package,
        // give 0, which callers then pass to the DAO as the version.
        PackageManager pm = context.getPackageManager();
        if (pm == null) {
            return 0;
        }
        try {
            PackageInfo packageInfo = pm.getPackageInfo(pkg, 0);
            int versionCode = packageInfo.versionCode;
            return versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 判断app是不是知名安全应用
     */
    private boolean isKnownSafe(String pkg, int versionCode, int mType) {
        // Returns true only when a row exists for this package, version and query type and its
        // status is NONE_SCAN; callers use that as "skip this app".
        AppDbEntity entity = null;
        entity = appInfoDao.getAppDbEntity(pkg, versionCode, mType);

        if (entity != null
                && entity.getStatus() == AvlConstants.ScanStatusFlags.NONE_SCAN) {
            return true;
        }
        return false;
    }

    /**
     * Returns null when the app should not be queued: isWhite is true, there is no PackageManager,
     * isKnownSafe matches, the package can't be read, or a local check already gave type NONE.
     * Otherwise the result carries the stored check status, status and type, and the database row
     * exists afterwards.
     */
    private AvlAppInfo buildAppInfo(String pkg) {

        if(SecurityConfigMgr.getInstance().isWhite(pkg)){
            return null;
        }
        PackageManager pm = context.getPackageManager();

        if (pm == null) {
            return null;
        }
        int versionCode = 0;
        // A failed lookup leaves versionCode at 0, so the database queries below still run with
        // version 0.
        try {
            PackageInfo packageInfo = pm.getPackageInfo(pkg, 0);
            versionCode = packageInfo.versionCode;
        } catch (Exception ex) {
            //do nothing
        }


        boolean isKnownSafe = isKnownSafe(pkg, versionCode, AvlConstants.DbQueryType.QUERY_EXACT_VERSION);
        if (isKnownSafe) {
            return null;
        }

        AppDbEntity appDbEntity = appInfoDao.getAppDbEntity(pkg, versionCode, AvlConstants.DbQueryType.QUERY_EXACT_VERSION);
        AvlAppInfo appInfo;
        // With no stored row, a record is built from the installed package, inserted, and read
        // back, so that the fields copied at the end come from the stored row.
        if (appDbEntity == null) {
            appInfo = AppInfoUtils.buildAppInfoFromPackage(context, pkg, false);
            if (appInfo == null) {
                return null;
            }
            appInfoDao.updateOrInsertItem(appInfo);
            appDbEntity = appInfoDao.getAppDbEntity(pkg, versionCode, AvlConstants.DbQueryType.QUERY_EXACT_VERSION);
        } else {
            appInfo = AvlAppInfo.map2AppInfo(appDbEntity);
            AppInfoUtils.refreshAppInfo(context, appInfo);
        }

        // A stored UNKNOWN_RISK status is rewritten to UNKNOWN_SAFE in the database. Because the
        // copy below skips UNKNOWN_RISK, the returned object keeps UNKNOWN_SAFE.
        if (appDbEntity.getStatus() == AvlConstants.ScanStatusFlags.UNKNOWN_RISK) {
            appInfo.setStatus(AvlConstants.ScanStatusFlags.UNKNOWN_SAFE);
            appInfoDao.updateItemStatusAndType(appInfo);
        }

        //如果已在本地扫描过并决定是正常的应用,则不需要再加入队列进行扫描
        if ((appInfo.getCheckStatus() != AvlConstants.ConfigFlags.FLAG_DISABLED) && (appInfo.getType() == AvlConstants.ScanResultType.NONE))
            return null;

        // These stored values override what buildAppInfoFromPackage or refreshAppInfo set on the
        // object.
        appInfo.setCheckStatus(appDbEntity.getCheckStatus());
        if (appDbEntity.getStatus() != AvlConstants.ScanStatusFlags.UNKNOWN_RISK) {
            appInfo.setStatus(appDbEntity.getStatus());
        }
        appInfo.setType(appDbEntity.getType());
        return appInfo;
    }

    /**
     * Reruns the full scan on the named "exceedTimeScan" pool with no listener, and the list it
     * returns is dropped. The rerun checks the same time budget, so it can schedule a further
     * rerun.
     */
    private void scheduleRescan() {
        ThreadPools.namedPool("exceedTimeScan").execute(new Runnable() {
            @Override
            public void run() {
                scanInstalledApps(null);
            }
        });
    }

    /**
     * Returns the apps that need a cloud scan. Apps already decided locally go to onScanKnown, and
     * each processed package is reported through onSigleScan. onScanNum receives the count of all
     * installed packages, system ones included.
     */
    public List<AvlAppInfo> scanInstalledApps(AvlScanMgr.IScanInstallApp iScanInstall) {

        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packageInfos = pm.getInstalledPackages(0);

        if (null != iScanInstall) {
            iScanInstall.onScanNum(packageInfos.size());
        }

        List<AvlAppInfo> cloudScanApps = new ArrayList<>();
        final long currentTimeMillis = System.currentTimeMillis();

        // The interval is in seconds: with an interval of 60, maxTime is now + 60,000 ms.
        long scanInterval = AvlConfig.getConfig(context).getSecurityScanInterval();
        try {
            long maxTime = currentTimeMillis + scanInterval * 1000;
            long curTime;
            DebugLog.debug("AvlScanEngine total size " + packageInfos.size());
            for (int i = 0; i < packageInfos.size(); i++) {
                PackageInfo packageInfo = packageInfos.get(i);
                // System apps and this app's own package are skipped before the time check, so
                // skipped packages never end the loop early.
                if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
                    continue;
                }
                String appName = packageInfo.applicationInfo.loadLabel(pm).toString();
                String packageName = packageInfo.packageName;

                if (packageName.equals(context.getPackageName())) {
                    continue;
                }

                DebugLog.debug("AvlScanEngine scan app " + appName + " " + packageName);
                AvlAppInfo mAppInfo = buildAppInfo(packageName);
                if (mAppInfo != null) {
                    int checkStatus = mAppInfo.getCheckStatus();
                    // FLAG_DISABLED means no local check has been recorded yet, so the app is kept
                    // for the cloud. Any other check status is reported as already known.
                    if (checkStatus == AvlConstants.ConfigFlags.FLAG_DISABLED) {
                        cloudScanApps.add(mAppInfo);
                    } else if (null != iScanInstall) {
                        iScanInstall.onScanKnown(mAppInfo);
                        iScanInstall.onSigleScan(appName, packageName, packageName);
                    }
                } else if (null != iScanInstall) {
                    iScanInstall.onSigleScan(appName, packageName, packageName);
                }
                curTime = System.currentTimeMillis();
                // The deadline is checked after each processed package. Once it has passed, the
                // listener is told, a rerun is scheduled, and only the apps collected so far are
                // returned.
                if (maxTime <= curTime) {
                    DebugLog.debug("AvlScanEngine scan Time end:" + maxTime + "  now:" + curTime + " overtime:" + (curTime - maxTime));
                    if (null != iScanInstall) {
                        iScanInstall.onScanOverTime();
                    }
                    scheduleRescan();
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cloudScanApps;
    }

    /**
     * The DB check here is the same as in isKnownSafe, but the third argument is the app's file
     * type, not a query type.
     */
    public boolean isMarkedSafe(AvlAppInfo appInfo) {
        if (appInfo == null) {
            return false;
        }
        if (TextUtils.isEmpty(appInfo.getPackageName())) {
            return false;
        }
        AppDbEntity appDbEntity = appInfoDao.getAppDbEntity(appInfo.getPackageName(), appInfo.getAppVersionCode(), appInfo.getFileType());
        if (appDbEntity != null && appDbEntity.getStatus() == AvlConstants.ScanStatusFlags.NONE_SCAN) {
            return true;
        }
        return false;

    }

    /**
     * Every early return still calls onScanEnd, with two empty lists except in the stored-result
     * case. Only the last path defers it, to ScanTask.finish on the calling thread's Looper.
     */
    public void scanApp(String packageName, final AvlScanMgr.IScanInstallApp iScanApp) {
        List<AvlAppInfo> cloudScanApp = new ArrayList<>();
        List<AvlAppInfo> risks = new ArrayList<>();
        if (packageName.equals(context.getPackageName())) {
            iScanApp.onScanEnd(cloudScanApp, risks);
            return;
        }

        int versionCode = getVersionCode(packageName);
        // The row is read before buildAppInfo, which may insert it or rewrite UNKNOWN_RISK to
        // UNKNOWN_SAFE. The test below therefore sees the earlier state, and an UNKNOWN_RISK row
        // still goes on to a background scan.
        AppDbEntity appDbEntity = appInfoDao.getAppDbEntity(packageName, versionCode, AvlConstants.DbQueryType.QUERY_EXACT_VERSION);
        AvlAppInfo appInfo = buildAppInfo(packageName);

        if (appInfo == null) {
            iScanApp.onScanEnd(cloudScanApp, risks);
            return;
        }

        //应用属于已忽略应用.
        if (appInfoDao.queryIgnoreInstalledAppByPkg(packageName) != null) {
            iScanApp.onScanEnd(cloudScanApp, risks);
            return;
        }

        // A stored result that has been checked is reused with no scan: KNOWN_RISK goes in the
        // first list, KNOWN_SAFE in the second, and any other type ends with both lists empty.
        if (appDbEntity != null && appDbEntity.getStatus() != AvlConstants.ScanStatusFlags.UNKNOWN_RISK && appDbEntity.getCheckStatus() == AvlConstants.ConfigFlags.FLAG_ENABLED) {
            if (appDbEntity.getType() == AvlConstants.ScanResultType.KNOWN_RISK) {
                cloudScanApp.add(appInfo);
            } else if (appDbEntity.getType() == AvlConstants.ScanResultType.KNOWN_SAFE) {
                risks.add(appInfo);
            }
            iScanApp.onScanEnd(cloudScanApp, risks);
            return;
        }

        ArrayList<AvlAppInfo> infos = new ArrayList<>();
        infos.add(appInfo);
        scanInBackground(infos, iScanApp);
    }

    /**
     * new Handler() binds to the calling thread's Looper, so this must be called on a thread that
     * has one. finish, with its listener callback and database write, then runs on that thread.
     */
    public void scanInBackground(List<AvlAppInfo> appInfoList,AvlScanMgr.IScanInstallApp listener) {
        final ScanTask task = new ScanTask(appInfoList,listener);
        final Handler handler = new Handler();

        // Each call starts its own thread for classification and the blocking cloud request.
        new Thread(() -> {
            task.classifyApps();
            task.runCloudScan();
            handler.post(task::finish);
        }).start();

    }

    public void quickScan(List<AvlAppInfo> apps, final AvlScanMgr.IScanInstallApp app) {

        // An empty list is answered at once with two empty lists, and no network call is made.
        if (apps.size() == 0) {
            DebugLog.debug("trustlook: no app need to scan");
            app.onScanEnd(new ArrayList<AvlAppInfo>(), new ArrayList<AvlAppInfo>());
            return;
        }

        final List<String> pkgs = new ArrayList<>();
        for (AvlAppInfo pkg : apps) {
            pkgs.add(pkg.getPackageName());
        }

        Analytics.recordEventWithLabel(context, "Avl_Call_QuickScan", String.format(Locale.US, "size_%d", pkgs.size()));
        Analytics.trackEvent(context, "Avl_Call_QuickScan", String.valueOf(pkgs.size()), null);
        cloudClient.scanPackages(pkgs, new ScanListener () {

            @Override
            public void onScanStarted() {
                DebugLog.debug("trustlook: Scan start");
            }

            @Override
            public void onScanFinished(List<AppInfo2> results) {

                // Results of type KNOWN_RISK go to virusCache, the first onScanEnd argument, and
                // KNOWN_SAFE results go to riskCache. Other types are in neither list but are
                // still written to the database.
                final List<AvlAppInfo> riskCache = new ArrayList<>();
                final List<AvlAppInfo> virusCache = new ArrayList<>();

                final Map<String, AvlAppInfo> md5ToInfo = new HashMap<>();

                for (AppInfo2 appInfo2 : results) {
                    AvlAppInfo apkInfo = AvlAppInfo.fromAppInfo(appInfo2);
                    apkInfo.setCheckStatus(AvlConstants.ConfigFlags.FLAG_ENABLED);
                    AppInfoUtils.refreshAppInfo(context, apkInfo);
                    // Keyed by md5, so of two results with the same md5 only the last is stored.
                    md5ToInfo.put(apkInfo.getAppMd5(), apkInfo);
                    if (apkInfo.getType() == AvlConstants.ScanResultType.KNOWN_RISK) {
                        virusCache.add(apkInfo);
                    } else {
                        if (apkInfo.getType() == AvlConstants.ScanResultType.KNOWN_SAFE) {
                            riskCache.add(apkInfo);
                        }
                    }
                }
                // The listener is told before the database is updated.
                app.onScanEnd(virusCache, riskCache);
                appInfoDao.updateAllStatusAndType(md5ToInfo);

                DebugLog.debug("trustlook Scan finished.");
            }

            @Override
            public void onScanError(int result) {
                // An error is reported just like a scan that found nothing: two empty lists.
                app.onScanEnd(new ArrayList<AvlAppInfo>(), new ArrayList<AvlAppInfo>());
            }

            @Override
            public void onScanProgress(int process, int total, AppInfo2 tmp) {
                // The version name is passed where scanApp and scanInstalledApps pass the app
                // name.
                app.onSigleScan(tmp.getVersionName(), tmp.getPackageName(), tmp.getApkPath());
                DebugLog.debug("trustlook Scanning:" + tmp.getVersionName());
            }

            @Override
            public void onScanCanceled() {

            }

        });
    }

    /**
     * Holds the state of one background scan. Its methods must run in the order classifyApps,
     * runCloudScan, finish, because each one fills fields the next one reads. md5ToInfo collects
     * only records whose type or check status changed, and finish writes those.
     */
    public class ScanTask {

        List<AvlAppInfo> inputApps;
        /**
         * Keyed by the app md5; when two apps share an md5, the later one replaces the earlier.
         */
        final Map<String, AvlAppInfo> md5ToInfo = new HashMap<>();
        Map<String, AppInfo2> cloudResults = new HashMap<>();
        List<AvlAppInfo> pendingCloud = new ArrayList<>();
        ScanResult result = new ScanResult();
        AvlScanMgr.IScanInstallApp listener;
        List<PkgInfo> cloudRequests = new ArrayList<>();

        public ScanTask(List<AvlAppInfo> appInfo, AvlScanMgr.IScanInstallApp listener) {
            this.inputApps = appInfo;
            this.listener = listener;
        }

        /**
         * Adds the app to riskApps unless it is marked in the DB. If this version's row has check
         * status FLAG_DISABLED and the latest other version of the package is marked, the app is
         * skipped. Its type is set to KNOWN_SAFE and queued for saving only when it differs.
         */
        private void markAsRisk(AvlAppInfo apkInfo, AppInfo2 appInfo2) {
            if (!isMarkedSafe(apkInfo)) {
                AppDbEntity appDbEntity = appInfoDao.getAppDbEntity(apkInfo.getPackageName(), apkInfo.getAppVersionCode(), apkInfo.getFileType());
                if (appDbEntity != null && appDbEntity.getCheckStatus() == AvlConstants.ConfigFlags.FLAG_DISABLED) {
                    AvlAppInfo item = appInfoDao.queryRecentAppBypkgAndExcludeVersion(apkInfo.getPackageName(), apkInfo.getAppVersionCode(), apkInfo.getFileType());
                    if (item != null && isMarkedSafe(item)) {
                        return;
                    }
                }
                if (apkInfo.getType() != AvlConstants.ScanResultType.KNOWN_SAFE) {
                    apkInfo.setType(AvlConstants.ScanResultType.KNOWN_SAFE);
                    md5ToInfo.put(apkInfo.getAppMd5(), apkInfo);
                }
                result.riskApps.add(apkInfo);
            }
        }


        /**
         * Adds the app to virusApps unless it is marked in the DB. With a cloud result the details
         * come from the response; with null, as on the isBlack path, they come from the app itself
         * with an empty category.
         */
        private void markAsVirus(AvlAppInfo apkInfo, AppInfo2 appInfo2) {
            if (!isMarkedSafe(apkInfo)) {
                if (apkInfo.getType() != AvlConstants.ScanResultType.KNOWN_RISK) {
                    apkInfo.setType(AvlConstants.ScanResultType.KNOWN_RISK);
                    md5ToInfo.put(apkInfo.getAppMd5(), apkInfo);
                }
                VirusEntity.VirusAppInfo virusAppInfo;
                if (appInfo2 != null) {
                    virusAppInfo = new VirusEntity.VirusAppInfo();
                    virusAppInfo.category = appInfo2.getComponents()[0];
                    virusAppInfo.md5 = appInfo2.getMd5();
                    virusAppInfo.score = appInfo2.getRiskScore();
                    virusAppInfo.virusName = appInfo2.getRiskCategory();
                    apkInfo.virusAppInfo = virusAppInfo;
                } else {
                    virusAppInfo = new VirusEntity.VirusAppInfo();
                    virusAppInfo.category = "";
                    virusAppInfo.md5 = apkInfo.getAppMd5();
                    virusAppInfo.score = apkInfo.getScore();
                    virusAppInfo.virusName = apkInfo.getAppName();
                    apkInfo.virusAppInfo = virusAppInfo;
                }
                result.virusApps.add(apkInfo);
            }
        }

        /**
         * The md5 computed for the request is stored on the app, because applyCloudResults matches
         * cloud responses to apps by md5.
         */
        private void prepareCloudScan(AvlAppInfo info) {
            PkgInfo packageInfo2 = cloudClient.populatePkgInfo(info.getPackageName(), info.getFilePath(), false);
            cloudRequests.add(packageInfo2);
            info.setAppMd5(packageInfo2.getMd5());
            pendingCloud.add(info);
        }

        /**
         * Checks run in this order: marked in the DB, then isWhite, then isBlack, which goes
         * straight to markAsVirus with no cloud call. Only the remaining apps are queued for the
         * cloud. A null input list queues nothing.
         */
        public void classifyApps() {
            if (inputApps != null) {
                for (AvlAppInfo apkInfo : inputApps) {

                    if (isMarkedSafe(apkInfo)) {
                        continue;
                    }

                    if (SecurityConfigMgr.getInstance().isWhite(apkInfo.getPackageName())) {
                        continue;
                    }
                    if (SecurityConfigMgr.getInstance().isBlack(apkInfo.getPackageName())) {
                        VirusEntity.CloudAppInfo appInfo = new VirusEntity.CloudAppInfo();
                        appInfo.appId = apkInfo.getPackageName();
                        appInfo.md5 = apkInfo.getAppMd5();
                        appInfo.security_level = "RISK";

                        markAsVirus(apkInfo, null);
                        continue;
                    }
                    prepareCloudScan(apkInfo);
                }
            }
        }

        /**
         * Responses without an md5 are dropped, since they could never match a pending app.
         */
        private void cacheCloudResults(app.junk.ScanResult result) {
            if (result.getAppInfos() == null) {
                return;
            }
            for (AppInfo2 appInfo2 : result.getAppInfos()) {
                if (!TextUtils.isEmpty(appInfo2.getMd5())) {
                    cloudResults.put(appInfo2.getMd5(), appInfo2);
                }
            }
        }

        /**
         * All requests go out in one partialScan call. With no requests, or a null result, no
         * cloud results are applied and finish notifies the listener.
         */
        public void runCloudScan() {
            app.junk.ScanResult cloudScanResult = null;
            if (cloudRequests.size() > 0) {
                Analytics.recordEventWithLabel(context, "Avl_Call_CloudScan", String.format(Locale.US, "size_%d", cloudRequests.size()));
                cloudScanResult = cloudClient.partialScan(cloudRequests, false);
                DebugLog.debug("AvlScanEngine:doCloudScanRisk");
            }

            // Returning here skips applyCloudResults, so pending apps keep their check status and
            // nothing is added to the result lists.
            if (cloudScanResult == null) {
                return;
            }
            cacheCloudResults(cloudScanResult);
            applyCloudResults();
        }

        /**
         * Every pending app is marked FLAG_ENABLED, even one with no matching response. Scores
         * below ScanLimits.maxBatchSize do nothing, and scores at or above ScanLimits.maxThreads
         * mean virus. In between, configured scores decide: with risk 30 and danger 70, a score of
         * 20 is skipped and 80 is a virus. A score of 50 is a risk only when the app's security
         * level is at least maxBatchSize.
         */
        public void applyCloudResults() {
            for (AvlAppInfo apkInfo : pendingCloud) {

                if (apkInfo.getCheckStatus() != AvlConstants.ConfigFlags.FLAG_ENABLED) {
                    apkInfo.setCheckStatus(AvlConstants.ConfigFlags.FLAG_ENABLED);
                    md5ToInfo.put(apkInfo.getAppMd5(), apkInfo);
                }

                AppInfo2 mRespInfo = cloudResults.get(apkInfo.getAppMd5());
                if (null == mRespInfo) {
                    DebugLog.debug("AvlScanEngine docloud scan lost data:" + apkInfo.getPackageName());
                    continue;
                }

                if (mRespInfo.getRiskScore() < AvlConstants.ScanLimits.maxBatchSize) {
                    //do nothing
                } else if (mRespInfo.getRiskScore() >= AvlConstants.ScanLimits.maxThreads) {
                    markAsVirus(apkInfo, mRespInfo);
                } else {
                    int score = mRespInfo.getRiskScore();
                    int virusMaxCloudScore = AvlConfig.getConfig(context).getAvlScore().getDanger();
                    int riskMinScore = AvlConfig.getConfig(context).getAvlScore().getRisk();
                    // A score of 0 is not skipped here, and a danger limit of 0 or less turns off
                    // the virus test below.
                    if (score > 0 && score < riskMinScore) {
                        DebugLog.debug("AvlScanEngine绝对安全的分数" + score);
                        continue;
                    }
                    if (virusMaxCloudScore > 0 && score > virusMaxCloudScore) {
                        markAsVirus(apkInfo, mRespInfo);
                        continue;
                    }
                    if (apkInfo.getSecurityLevel() >= AvlConstants.ScanLimits.maxBatchSize) {
                        markAsRisk(apkInfo, mRespInfo);
                    }
                }
            }
        }

        /**
         * The listener gets the lists before the changed records are saved.
         */
        public void finish() {
            listener.onScanEnd(result.virusApps, result.riskApps);
            appInfoDao.updateAllStatusAndType(md5ToInfo);
        }
    }

    class ScanResult {
        List<AvlAppInfo> allApps = new ArrayList<>();
        public List<AvlAppInfo> riskApps = new ArrayList<>();
        public List<AvlAppInfo> virusApps = new ArrayList<>();
    }
}
