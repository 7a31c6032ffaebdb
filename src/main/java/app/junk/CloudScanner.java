/*
 * Runs threat scans of installed apps or APK files by hashing each package, sending the hashes
 * with host and device details to a remote scan service, and reporting results to a ScanListener
 * on the main thread. scanPackages starts a background thread that checks server info, gathers
 * package details in collectScanInfos, hashes files on a thread pool in runMd5Tasks, and sends
 * each batch through partialScan and cloudScanInternal. Progress travels as numbered messages to a
 * main-looper handler, which clears the listener when a scan ends so that another can start. A
 * per-path package store and shared preferences persist between scans. hostUrls is static, so a
 * host chosen by checkServerInfo is shared by later instances for the same region.
 */
package app.junk;

import android.app.ActivityManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.trustlook.sdk.job.TlJobService;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigInteger;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Scans packages for viruses and other threats through the cloud scan service.
 */
public class CloudScanner {

    /**
     * Base service address per region. checkServerInfo rewrites the entry for the current region,
     * and because the map is static, any later instance's constructor picks up that rewritten
     * address.
     */
    private static final Map<Region, String> hostUrls = new HashMap<>();

    static {
        hostUrls.put(Region.INTL, "https://scan-global.example/");
        hostUrls.put(Region.CHN, "https://scan-cn.example/");
        hostUrls.put(Region.BAIDU, "https://scan-cloud.example/");
    }

    /**
     * Number of names passed to scanPackages, used as the total in progress callbacks; it includes
     * names that are later skipped as not installed.
     */
    private int totalCount = 0;
    /**
     * Incremented on the main thread by the handler for each per-app result message, and reset to
     * zero when scanPackages starts.
     */
    private int doneCount = 0;
    /**
     * Non-null while a scanPackages run owns the callbacks. The handler sets it back to null on
     * finish, error or confirmed cancel, which is what lets the next scanPackages call proceed.
     */
    private ScanListener listener;
    private Context context;
    private Region region;
    private String host;

    int connectTimeout;
    int socketTimeout;

    /**
     * Checked between the collection, hashing and result-delivery steps; when true, those steps
     * post message 7 and return null. It is reset to false when scanPackages or partialScan
     * begins.
     */
    private Boolean cancelled = false;

    private static boolean initialized = false;

    /**
     * Takes settings from the builder and resolves the host from hostUrls. A region with no entry,
     * or a null region, leaves host null, which cloudScanInternal later rejects with error code 1.
     */
    private CloudScanner(Builder builder) {
        this.context = builder.context;
        this.region = builder.region;
        this.host = hostUrls.get(region);
        this.connectTimeout = builder.connectTimeout;
        this.socketTimeout = builder.socketTimeout;

        // clear stored preferences
        SharedPreferences preferences = context.getSharedPreferences("trustlook_cloudscan_sdk_shared_pref", 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.commit();

        // These writes follow the clear, so they record this builder's region and timeouts rather
        // than those of any earlier instance.
        PrefsStore2.saveRegion(builder.context, builder.region);
        PrefsStore2.setInt(builder.context, "client_connection_timeout", builder.connectTimeout);
        PrefsStore2.setInt(builder.context, "client_socket_timeout", builder.socketTimeout);
    }

    /**
     * Collects the region and timeouts; the region stays null unless setRegion is called.
     */
    public static class Builder {

        /**
         * Default connect and socket timeouts, 10000 each, passed to every VirusScanner this
         * instance creates.
         */
        int connectTimeout = 10000;
        int socketTimeout = 10000;
        private Context context;
        private Region region;

        /**
         * Keeps the application context, but first records the simple class name of the passed
         * context in the static callerName. Every scan request sends that name as the ha field.
         */
        public Builder(Context context) {
            this.context = context.getApplicationContext();
            callerName = context.getClass().getSimpleName();
        }

        public Builder setRegion(Region region) {
            this.region = region;
            return this;
        }

        public Builder setConnectTimeout(int time) {
            this.connectTimeout = time;
            return this;
        }

        public Builder setSocketTimeout(int time) {
            this.socketTimeout = time;
            return this;
        }

        /**
         * Each build runs the constructor, which empties the stored preferences file again.
         */
        public CloudScanner build() {
            return new CloudScanner(this);
        }

    }

    /**
     * Static, so one value is shared by all instances and reflects whichever Builder was created
     * last.
     */
    private static String callerName;

    /**
     * Start scanning for threats based on a given list of packages.
     */
    public void scanPackages(final List<String> packages, final ScanListener scanListener) {

        // All work runs on a new thread, so the caller returns at once; results reach scanListener
        // only through messages posted to the main-thread handler.
        new Thread(new Runnable() {

            @Override
            public void run() {

                try {
                    // a scan is already running
                    synchronized (CloudScanner.this) {
                        // Only one scanPackages run may own the listener at a time; a second call
                        // while one is in progress returns without any callback.
                        if (listener != null) {
                            return;
                        }

                        listener = scanListener;
                    }
                    // Reset after taking ownership, so a cancel from an earlier scan does not stop
                    // this one.
                    cancelled = false;

                    // The server check is skipped when offline; the scan still goes ahead with
                    // whatever host is stored.
                    if (VirusScanner.isNetworkAvailable(context)) {
                        checkServerInfo();
                    }

                    postMessage(1, null);

                    // A null list reports error code 2 through onScanError, which also releases
                    // the listener.
                    if (packages == null) {
                        postMessage(4, 2); // package is null
                        return;
                    }

                    // totalCount takes the size of the requested list; for example, 10 names give
                    // progress values out of 10.
                    totalCount = packages.size();
                    doneCount = 0;
                    // Returns null when cancelled or when a single-batch hash and scan fails. Any
                    // error or cancel message is queued before the finish message posted next, and
                    // the handler clears the listener on those, so onScanFinished is not called
                    // afterwards.
                    List<AppInfo2> appInfoList = collectScanInfos(packages, false);
                    // deliver the list of appInfo to the listener
                    postMessage(5, appInfoList);
                    // On API 21 and later, with more than 1024 MB free as reported by
                    // getAvailMemory, a periodic job is scheduled after the scan. It uses job id
                    // 1, needs an unmetered network and charging, and repeats every 3 * 60 * 60 *
                    // 1000 = 10,800,000 ms. Scheduling again with the same id replaces the earlier
                    // job.
                    if (Build.VERSION.SDK_INT >= 21) {
                        if (getAvailMemory(context) > 1024) {
                            ComponentName serviceName = new ComponentName(context, TlJobService.class);
                            JobInfo jobInfo = new JobInfo.Builder(1, serviceName)
                                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_UNMETERED)
                                    .setRequiresCharging(true)
                                    .setPeriodic(3 * 60 * 60 * 1000)
                                    .build();
                            JobScheduler jobScheduler =
                                    (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
                            jobScheduler.schedule(jobInfo);
                        }
                    }

                } catch (Exception e) {
                    // Any failure on this thread becomes an onScanError code; for example, an
                    // ErrorCodeException carrying 403 is reported as 8.
                    int code = mapExceptionToCode(e);
                    postMessage(4, code);
                }

            }

        }).start();
    }

    /**
     * Sends one batch of hashed packages to the scan endpoint and returns a ScanResult. On success
     * it stores the returned AppInfo2 list in the scan database, runs the EICAR check on each
     * entry and posts a per-app progress message. It returns null only when cancelled while
     * delivering results.
     */
    private ScanResult cloudScanInternal(List<PkgInfo> pkgInfos, boolean isArchive) {
        ScanResult scanResult = new ScanResult();

        List<AppInfo2> newAppInfoList = new ArrayList<>();
        try {
            // ErrorCodeException(1) passes through mapExceptionToCode unchanged, so the result
            // carries status code 1.
            if (host == null || region == null) {
                throw new ErrorCodeException(1); //invalid input || host not defined
            }

            // Build REST API payload
            JSONArray packages = new JSONArray();
            // Each PkgInfo serialises itself; isArchive tells it whether it describes an installed
            // app or a file.
            for (PkgInfo pkgInfo : pkgInfos) {
                JSONObject pkg = pkgInfo.toJson(context, isArchive);
                packages.put(pkg);
            }

            JSONObject json = new JSONObject();

            // add host information
            json.put("sv", "5.0.5.20210118");
            // These fields describe the app embedding this scanner: package name, signing
            // certificate SHA-1, caller class name, version name and version code. The optional
            // ones are left out when they cannot be read.
            json.put("hpn", context.getPackageName());
            String strHcs = getCertSha1();
            if (strHcs != null)
                json.put("hcs1", strHcs);
            json.put("ha", callerName);
            String strHvn = getVersionName();
            if (strHvn != null)
                json.put("hvn", strHvn);
            Integer hvc = getVersionCode();
            if (hvc != null)
                json.put("hvc", hvc.toString());

            json.put("pks", packages);
            Log.d("TL", "Packages: " + json.getString("pks"));

            // add device info
            json.put("info", buildDeviceInfo());

            VirusScanner scanner = new VirusScanner(context, connectTimeout, socketTimeout);

            // The API version can be changed through preferences. With the default 5, the URL
            // becomes the host followed by v5/virus/scan.
            String apiVersion = PrefsStore2.getString(context, "sdk_info_api_version", "5");
            Log.d("TL", "apiVersion: " + apiVersion);

            // May add an exif object; its presence is checked after the response to mark the extra
            // info as sent.
            addExtraInfo(json);

            // The host stored by checkServerInfo, which may be the global fallback, overrides this
            // instance's field and is written back into it.
            host = PrefsStore2.getString(context, "host_url", host);
            String url = host + "v" + apiVersion + "/virus/scan";
            List<AppInfo2> appInfoList = scanner.virusScan(url, json.toString(), pkgInfos);

            Log.d("TL", "virusScan appInfoList size: " + (appInfoList == null ? 0 : appInfoList.size()));

            // An empty response counts as a failure with status 3, so nothing is cached and no
            // progress messages are posted.
            if (appInfoList == null || appInfoList.isEmpty()) {
                scanResult.setSuccess(false);
                scanResult.setStatusCode(3); // no result from the server
                return scanResult;
            }

            // The flag is set only after a non-empty response, so a failed request leaves every
            // extra field to be sent again next time.
            if (json.has("exif")) { // as json has exif field, we send them to server successfully
                PrefsStore2.setBoolean(context, "extra_info_sent", true);
            }

            // Results for installed apps also go to the installed store; archive results go only
            // to the general cache below.
            if (!isArchive) {
                //store info
                ScanDatabase.getInstance(context).getStore().saveInstalled(appInfoList);
            }
            // cache info
            ScanDatabase.getInstance(context).getStore().save(appInfoList);

            // Results are cached before this loop, so a cancel partway through still leaves every
            // returned entry stored, although only the earlier ones were reported.
            for (AppInfo2 appInfo2 : appInfoList) {
                if (cancelled) {
                    postMessage(7, 0);
                    return null;
                }
                // Entries the server marks with deep scan 1 are gathered and passed to
                // PackageUtil.saveInterestList in one call after the loop.
                if (appInfo2.getDeepScan() == 1) {
                    Log.d("TL", "Add to interestedList: " + appInfo2.getPackageName() + ", " + appInfo2.getMd5());
                    newAppInfoList.add(appInfo2);
                }

                // detectEicar may raise the risk score before the entry is posted, so listeners
                // see the adjusted value.
                detectEicar(appInfo2);
                postMessage(3, appInfo2);
            }

            if (newAppInfoList.size() > 0) {
                PackageUtil.saveInterestList(context, newAppInfoList);
            }

            Log.d("TL", "BD AppInfo number :" + DatabaseManager.getInstance(context).getPkgInfoStore().count());

            scanResult.setSuccess(true);
            scanResult.setAppInfos(appInfoList);
            return scanResult;
        } catch (Exception e) {
            // Exceptions from building the payload, the request or storage become a failed result
            // instead of propagating, using the same code mapping as scanPackages.
            Log.d("TL", "cloudScanInternal exception " + e.getLocalizedMessage());
            int code = mapExceptionToCode(e);
            scanResult.setSuccess(false);
            scanResult.setStatusCode(code);
            return scanResult;
        }
    }

    /**
     * Public entry for scanning already-hashed packages. Null or empty input returns null without
     * contacting the server, and runMd5Tasks treats that as nothing to add.
     */
    public ScanResult partialScan(List<PkgInfo> pkgInfos, boolean isArchive) {

        if (pkgInfos == null || pkgInfos.size() == 0)
            return null;

        Log.i("TL", "partialScan apps size:  " + pkgInfos.size());

        // Clears any earlier cancel, so a cancel raised before this call does not stop the batch.
        cancelled = false;
        // Per-app messages posted inside go to the handler, which drops them when no listener is
        // set, as with a direct partialScan call.
        ScanResult result = cloudScanInternal(pkgInfos, isArchive);
        if (result != null && result.getAppInfos() != null) {
            Log.i("TL", "Finished cloudScan size: " + result.getAppInfos().size());
        }

        return result;
    }

    /**
     * Queries the server's sdk info endpoint with the active local database names and the
     * description version. With no stored description version the URL is host +
     * sdk/info/5.0.5.20210118?ldb=A&bc=B&desc=0, where A and B are those names. An exception skips
     * saving the host and returns false.
     */
    private boolean checkServerInfo() {
        boolean ok = false;
        try {
            VirusScanner scanner = new VirusScanner(context, connectTimeout, socketTimeout);
            String ldbVersion = LocalDbUpdater.getActiveDbName(context, true);
            String bcVersion = LocalDbUpdater.getActiveDbName(context, false);
            String descVersion = PrefsStore2.getString(context, "desc_version", "0");
            String url = host + "sdk/info/5.0.5.20210118?ldb=" + ldbVersion + "&bc=" + bcVersion + "&desc=" + descVersion;
            ok = scanner.checkSdkInfo(url);
            // A failed check retries with the global address, which then replaces this instance's
            // host whatever the outcome.
            if (!ok && host != "https://scan-global.example/") { // if failed, try to use  global host
                host = "https://scan-global.example/";
                url = host + "sdk/info/5.0.5.20210118?ldb=" + ldbVersion + "&bc=" + bcVersion + "&desc=" + descVersion;
                ok = scanner.checkSdkInfo(url);
            }
            // Saved to the static map and to preferences even when both checks returned false.
            hostUrls.put(region, host);
            PrefsStore2.setString(context, "host_url", host);
        } catch (Exception e) {
            // ignore
        }

        return ok;
    }

    /**
     * Resolves each requested name, or each file path for archives, to a PackageSource, using
     * stored entries where present, then hashes and scans them. Returns null if cancelled during
     * the first loop, and an empty list if setting up the executor throws.
     */
    private List<AppInfo2> collectScanInfos(List<String> packages, boolean isArchive) {
        List<AppInfo2> appInfoList = new ArrayList<>();
        PackageInfo pInfo = null;

        // Found package info
        PackageManager packageManager = context.getPackageManager();
        HashMap<String, PackageSource> durationMap = new HashMap<>();
        PkgInfoStore store = DatabaseManager.getInstance(context).getPkgInfoStore();

        List<PackageSource> simplifiedPkgInfos = new ArrayList<>();
        // Set when any package misses the store; one miss sends the whole list through scanBySize
        // instead of a single runMd5Tasks batch.
        boolean shouldMd5 = false;
        // 1st loop is to find out what we should do for all apk: MD5?
        for (String pn : packages) {
            String pkgPath = pn;
            if (cancelled) {
                postMessage(7, 0);
                return null;
            }

            // For installed apps the name is turned into the APK path. A name that is not
            // installed is skipped, so it adds nothing to the results but still counts in
            // totalCount.
            if (!isArchive) {
                try {
                    pInfo = packageManager.getPackageInfo(pn, PackageManager.GET_SIGNATURES);
                    pkgPath = pInfo.applicationInfo.publicSourceDir;

                } catch (PackageManager.NameNotFoundException e) {
                    Log.e("TL", "Package Name Not Found: " + pn + ", may not installed.");
                    continue;
                }
            }

            Log.d("TL", "Get pkgInfo for " + pn);
            // A store hit supplies the md5 and metadata saved by an earlier scan; the lookup key
            // is the file path, not the package name.
            PackageSource simplifiedPkgInfo = loadSimplifiedInfo(store, pkgPath);

            // On a miss, a fresh PackageSource is built from PackageManager data, or from the path
            // alone for archives. It is kept in durationMap keyed by path, so runMd5Tasks can
            // store it with its md5 later.
            if (simplifiedPkgInfo == null) {
                Log.d("TL", "No data from DB: " + pkgPath);
                shouldMd5 = true;
                if (isArchive) {
                    simplifiedPkgInfo = new PackageSource(pkgPath);
                } else {
                    String appName = packageManager.getApplicationLabel(pInfo.applicationInfo).toString();
                    // Only the first signature's certificate is hashed.
                    String certSha1 = PkgInfoCollector.computeCertSha1(pInfo.signatures[0].toByteArray());
                    simplifiedPkgInfo = new PackageSource(certSha1, PkgInfoCollector.isSystemApp(pInfo),
                            pInfo.versionCode, pInfo.versionName, pkgPath, appName, pInfo.packageName);
                }
                durationMap.put(pkgPath, simplifiedPkgInfo);
            } else {
                Log.d("TL", "Get data from DB: " + pkgPath);
            }

            Log.d("TL", "simplifiedPkgInfo:" + simplifiedPkgInfo);
            simplifiedPkgInfos.add(simplifiedPkgInfo);
        }

        // create an executor service for pulling info
        try {
            // Pool sizes follow the CPU count; for example, 8 cores give 9 core threads and a
            // maximum of 17. Because the LinkedBlockingQueue has no bound, extra tasks wait in the
            // queue rather than starting threads past the core size.
            int coreNum = Runtime.getRuntime().availableProcessors();
            int CORE_POOL_SIZE = coreNum + 1;
            int MAXIMUM_POOL_SIZE = coreNum * 2 + 1;
            // unbounded FIFO queue for the thread pool
            ExecutorService executorService = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE,
                    5L, TimeUnit.SECONDS, // Keep alive time 5 secs.
                    new LinkedBlockingQueue<Runnable>());
            Log.d("TL", "Core pool size:" + CORE_POOL_SIZE + " MAXIMUM_POOL_SIZE:" + MAXIMUM_POOL_SIZE);

            if (shouldMd5) {
                appInfoList = scanBySize(executorService, simplifiedPkgInfos, store, durationMap, isArchive);
            } else {
                appInfoList = runMd5Tasks(executorService, simplifiedPkgInfos, store, durationMap, isArchive);
            }

            // Shutdown lets queued work finish but accepts no more; each collectScanInfos call
            // builds and disposes of its own pool.
            try {
                executorService.shutdown();
            } catch (Exception e) {
                Log.d("TL", "shutdown executorServie exception:" + e.getMessage());
            }

        } catch (Exception e) {
            Log.d("TL", "executorServie exception:" + e.getMessage());
        }
        return appInfoList;
    }

    /**
     * Splits packages at 100 * 1024 * 1024 = 104,857,600 bytes: a 60 MB APK goes to the small
     * batch, a 150 MB one to the large batch. Each batch is hashed and sent to the server
     * separately, small first, and the returned lists are joined. A batch that returns null is
     * left out.
     */
    private List<AppInfo2> scanBySize(ExecutorService executorService, List<PackageSource> simplifiedPkgInfos,
                                      PkgInfoStore store, HashMap<String, PackageSource> durationMap, boolean isArchive) {
        List<PackageSource> smallSize = new ArrayList<>();
        List<PackageSource> largeSize = new ArrayList<>();
        for (PackageSource pkg : simplifiedPkgInfos) {
            File f = new File(pkg.getPkgPath());
            // A missing file has length 0, so it falls in the small batch.
            if (f.length() <= 100 * 1024 * 1024) {
                smallSize.add(pkg);
            } else {
                largeSize.add(pkg);
            }
        }
        Log.d("PERF", "Small size: " + smallSize.size());
        long timeStart = System.currentTimeMillis();
        List<AppInfo2> appInfoList = new ArrayList<>();
        List<AppInfo2> appInfoList1 = runMd5Tasks(executorService, smallSize, store, durationMap, isArchive);
        if (appInfoList1 != null && appInfoList1.size() > 0) {
            appInfoList.addAll(appInfoList1);
        }
        long timeEnd = System.currentTimeMillis();
        Log.d("PERF", "[Small Md5] Total Time: " + (timeEnd - timeStart) + "ms");
        Log.d("PERF", "Large size: " + largeSize.size());
        appInfoList1 = runMd5Tasks(executorService, largeSize, store, durationMap, isArchive);
        if (appInfoList1 != null && appInfoList1.size() > 0) {
            appInfoList.addAll(appInfoList1);
        }
        // The large-batch time is measured from the same start, so it includes the small batch.
        timeEnd = System.currentTimeMillis();
        Log.d("PERF", "[Large Md5] Total Time: " + (timeEnd - timeStart) + "ms");

        return appInfoList;
    }

    /**
     * Hashes packages on the pool, records new md5 values in the store, then scans all hashed
     * packages as one batch through partialScan. Returns null on cancel, on a shut-down pool or on
     * a failed server scan, after posting message 7 or 4; returns an empty list when nothing could
     * be hashed.
     */
    private ArrayList<AppInfo2> runMd5Tasks(ExecutorService executorService, List<PackageSource> simplifiedPkgInfos,
                                            PkgInfoStore store, HashMap<String, PackageSource> durationMap, boolean isArchive) {
        List<Future<PkgInfo>> futures = new ArrayList<>();
        ArrayList<PkgInfo> pkgsWithMD5 = new ArrayList<>();
        ArrayList<AppInfo2> completeAppInfos = new ArrayList<>();

        for (PackageSource simplifiedPkgInfo : simplifiedPkgInfos) {
            PkgInfoCollector pkgInfoCollector = null;
            // Archive files use ArchiveInfoCollector, which is given the context, and installed
            // apps use PkgInfoCollector. Both are submitted as tasks that produce a PkgInfo.
            if (isArchive) {
                pkgInfoCollector = new ArchiveInfoCollector(context, simplifiedPkgInfo);
            } else {
                pkgInfoCollector = new PkgInfoCollector(simplifiedPkgInfo);
            }
            try {
                // A pool already shut down, for example by a cancel during the small batch in
                // scanBySize, ends this batch as cancelled.
                if (executorService.isShutdown() || executorService.isTerminated()) {
                    postMessage(7, 0);
                    return null;
                }
                File f = new File(simplifiedPkgInfo.getPkgPath());
                // Integer division gives whole megabytes, so a 300 MB file needs more than 600 MB
                // free or it is skipped and missing from the results. Files under 1 MB count as 0
                // and are never skipped.
                long usedMem = f.length() / 1024 / 1024; // in MB
                long remainMem = getAvailMemory(context);
                if (usedMem * 2 > remainMem) { // if used * 2 > remain, skip
                    Log.d("PERF", "Skip submitting " + simplifiedPkgInfo.getPkgPath() + " with " + usedMem + " MB" + " and unused memory " + remainMem + "MB");

                } else {
                    Log.d("PERF", "Submitting " + simplifiedPkgInfo.getPkgPath() + " with " + usedMem + " MB" + " and unused memory " + remainMem + "MB");
                    Future<PkgInfo> future = executorService.submit(pkgInfoCollector);
                    futures.add(future);
                }

            } catch (RejectedExecutionException e) {
                Log.d("TL", "Submit to executorService with RejectedExecutionException error:" + e.getMessage());
            } catch (NullPointerException e) {
                Log.d("TL", "Submit to executorService with NullPointerException error:" + e.getMessage());
            } catch (Exception e) {
                Log.d("TL", "Submit to executorService Exception: " + e.getMessage());
            } catch (Throwable e) {
                Log.d("TL", "Submit to executorService throwable: " + e.getMessage());
            }
        }
        for (Future<PkgInfo> future : futures) {

            try {
                // Cancel is checked before waiting on each future; shutdownNow interrupts running
                // hashes and discards queued ones.
                if (cancelled) {
                    executorService.shutdownNow();
                    postMessage(7, 0);
                    return null;
                }

                // Blocks until this package's hash is ready; a task failure arrives as
                // ExecutionException and drops only that package.
                PkgInfo pkgInfoWithMD5 = future.get();
                if (pkgInfoWithMD5 == null) {
                    continue;
                }
                pkgsWithMD5.add(pkgInfoWithMD5);
                // Only packages new to the store are written, using the durationMap entry plus the
                // fresh md5, so the next scan finds them as a cache hit.
                if (store.get(pkgInfoWithMD5.getPkgPath()) == null) { // don't load, store new one
                    PackageSource simplified = findCachedInfo(pkgInfoWithMD5.getPkgPath(), durationMap);
                    if (simplified != null) {
                        simplified.setMd5(pkgInfoWithMD5.getMd5());
                        store.put(pkgInfoWithMD5.getPkgPath(), simplified.toJson().toString());
                    }
                }

                Log.d("TL", "Get Result " + pkgInfoWithMD5.getPkgName() + "," + pkgInfoWithMD5.getMd5());
            } catch (InterruptedException e) {
                Log.d("TL", "addTask2Executor InterruptedException: " + e.getMessage());
            } catch (ExecutionException e) {
                Log.d("TL", "addTask2Executor ExecutionException: " + e.getMessage());
            } catch (Exception e) {
                Log.d("TL", "addTask2Executor Exception: " + e.getMessage());
            }
        }

        // All hashed packages go to the server in one request. If none were hashed, partialScan
        // returns null and the empty list is returned.
        ScanResult scanResult = partialScan(pkgsWithMD5, isArchive);
        if (scanResult != null && scanResult.getAppInfos() != null) {
            completeAppInfos.addAll(scanResult.getAppInfos());
            Log.d("TL", "[Executor] scanResult: " + scanResult.getAppInfos().size());
        } else if (scanResult != null && !scanResult.isSuccess()) {
            postMessage(4, scanResult.getStatusCode());
            return null;
        }
        return completeAppInfos;
    }

    /**
     * Rebuilds a PackageSource from the JSON string stored under a path; absent or JSON-null
     * fields stay null. A blank value returns null, meaning a cache miss. A value that fails to
     * parse still returns the object, holding only the fields set before the error, and the caller
     * counts it as a hit.
     */
    private static PackageSource loadSimplifiedInfo(PkgInfoStore store, String path) {
        String value = store.get(path);
        PackageSource simplifiedPkgInfo = null;
        if (!StringUtil.isBlank(value)) {
            simplifiedPkgInfo = new PackageSource();
            try {
                JSONObject json = new JSONObject(value);

                String md5 = json.isNull("md5") ? null : json.getString("md5");
                String name = json.isNull("packageName") ? null : json.getString("packageName");
                String versionName = json.isNull("versionName") ? null : json.getString("versionName");
                String appName = json.isNull("appName") ? null : json.getString("appName");
                Integer versionCode = json.isNull("versionCode") ? null : json.getInt("versionCode");
                String certSha1 = json.isNull("certSha1") ? null : json.getString("certSha1");
                simplifiedPkgInfo.setMd5(md5);
                simplifiedPkgInfo.setPackageName(name);
                simplifiedPkgInfo.setAppName(appName);
                simplifiedPkgInfo.setPkgPath(path);
                simplifiedPkgInfo.setVersionCode(versionCode);
                simplifiedPkgInfo.setVersionName(versionName);
                simplifiedPkgInfo.setCertSha1(certSha1);

            } catch (JSONException e) {
                Log.d("TL", "getSimplifiedPkgInfo JSONException: " + e.getMessage());
            }

        }
        return simplifiedPkgInfo;
    }

    /**
     * Finds the PackageSource for a path by a case-insensitive walk over the map, so paths
     * differing only in letter case match. Returns null when nothing matches.
     */
    private static PackageSource findCachedInfo(String path, HashMap<String, PackageSource> durationMap) {

        Iterator<Map.Entry<String, PackageSource>> it = durationMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, PackageSource> entry = it.next();
            if (entry.getKey().equalsIgnoreCase(path)) {
                Log.d("TL", "get PkgInfo from CACHE [" + entry.getValue() + "]");
                return entry.getValue();
            }
        }
        return null;
    }

    /**
     * Builds a full PkgInfo for one package: file md5 and size, system flag, name, version, label,
     * signing certificate SHA-1 and installer, then caches it. isExternal selects reading an APK
     * file with getPackageArchiveInfo instead of an installed package. A blank path returns a
     * PkgInfo with only the name set, and nothing is cached.
     */
    public PkgInfo populatePkgInfo(String packageName, String path, boolean isExternal) {
        Log.d("TL", "=> populating pkgInfo ..." + path);
        // compute and set md5
        PkgInfo pkgInfo = new PkgInfo(packageName);
        if (!StringUtil.isBlank(path)) {
            File f = new File(path);
            // fileMd5 gives an empty string when hashing throws, and hashFile's null when the file
            // cannot be opened.
            pkgInfo.setMd5(fileMd5(f));
            pkgInfo.setSize(f.length());
            pkgInfo.setPkgPath(path);

            try {
                if (!isExternal) {
                    pkgInfo.setSystemApp(PackageUtil.isSystemApp(context, packageName));
                } else {
                    // A file that is not installed is treated as a non-system app.
                    pkgInfo.setSystemApp(false);
                }
            } catch (Exception e) {
                pkgInfo.setSystemApp(false);
                Log.w("TL", "App is not installed");
            }

            String pkgName = pkgInfo.getPkgName();
            List<String> certChain = new ArrayList<>();
            try {
                CertificateFactory certFactory = null;
                certFactory = CertificateFactory.getInstance("X509");

                PackageManager packageManager = context.getPackageManager();
                PackageInfo packageInfo;
                if (!isExternal) {
                    packageInfo = packageManager.getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);
                } else {
                    // For files, the archive's own package name replaces the name passed in, a few
                    // lines below.
                    packageInfo = packageManager.getPackageArchiveInfo(pkgInfo.getPkgPath(), PackageManager.GET_SIGNATURES);
                }
                if (packageInfo != null) {
                    pkgInfo.setPkgName(packageInfo.packageName);
                    pkgInfo.setVersionCode(packageInfo.versionCode);
                    pkgInfo.setVersionName(packageInfo.versionName);
                    pkgInfo.setAppName(packageManager.getApplicationLabel(packageInfo.applicationInfo).toString());

                    // SHA-1 is taken over the encoded form of the first signing certificate, the
                    // same way getCertSha1 does for the host app.
                    byte[] bytes = packageInfo.signatures[0].toByteArray();
                    X509Certificate x509 = (X509Certificate) certFactory
                            .generateCertificate(new ByteArrayInputStream(bytes));
                    MessageDigest md = MessageDigest.getInstance("SHA1");
                    md.update(x509.getEncoded());
                    String sha1 = PackageUtil.toHex(md.digest());
                    pkgInfo.setCertSha1(sha1);
                }

            } catch (PackageManager.NameNotFoundException e) {
                Log.e("TL", "populateApkCertificate Package name not found: " + e.getMessage());
            } catch (CertificateException e) {
                Log.e("TL", "populateApkCertificate certificate error: " + e.getMessage());
            } catch (Exception e) {
                Log.e("TL", "populateApkCertificate error: " + e.getMessage());
            }

            try {
                if (!isExternal) {
                    pkgInfo.setSource(context.getPackageManager().getInstallerPackageName(packageName));
                } else {
                    // Files have no installer, so the source is an empty string.
                    pkgInfo.setSource("");
                }
            } catch (Exception e) {
                Log.w("TL", "Exception while apk have not been installed on device");
            }

            //cache info
            ScanDatabase.getInstance(context).getStore().save(pkgInfo);
        }
        return pkgInfo;

    }

    /**
     * Turns a read error into an empty string instead of an exception; a missing file or algorithm
     * still yields null from hashFile.
     */
    private static String fileMd5(File fileIn) {
        String result = "";
        try {
            result = hashFile(fileIn, "MD5");
        } catch (Exception e) {
            Log.e("TL", "Failed to calculate md5 for " + fileIn.getAbsolutePath());
        }
        return result;
    }

    /**
     * Streams the file through the named digest in 8 KB reads and returns upper-case hex, or null
     * if the algorithm or file is unavailable. A read error is rethrown as RuntimeException, and
     * once opened, the stream is closed in every case.
     */
    private static String hashFile(File fileIn, String algorithm) {

        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            Log.e("TL", "Exception while getting Digest", e);
            return null;
        }

        FileInputStream fis;
        try {
            fis = new FileInputStream(fileIn);
        } catch (FileNotFoundException e) {
            Log.e("TL", "Exception while getting FileInputStream", e);
            return null;
        }

        byte[] byteArray = new byte[8192];
        int bytesCount = 0;

        try {
            while ((bytesCount = fis.read(byteArray)) > 0) {
                digest.update(byteArray, 0, bytesCount);
            }

            byte[] bytes = digest.digest();

            // convert the digest to zero-padded upper-case hex
            BigInteger bi = new BigInteger(1, bytes);
            // BigInteger drops leading zero bytes, and %32s pads them back. For example, a digest
            // whose hex starts with 0a prints 31 digits and gains a leading space, which becomes
            // '0'.
            String result = String
                    .format("%32s", bi.toString(16))
                    .replace(' ', '0')
                    .toUpperCase(Locale.US);
            return result;

        } catch (IOException e) {
            throw new RuntimeException("Unable to process file for MD5", e);
        } finally {
            try {
                fis.close();
            } catch (IOException e) {
                Log.e("TL", "Exception on closing MD5 input stream " + e);
            }
        }
    }

    /**
     * Collects locale, model, OS release, security patch (API 23 and later) and device id into the
     * info object. A JSON error stops adding fields and returns what was added so far.
     */
    private JSONObject buildDeviceInfo() {
        JSONObject info = new JSONObject();
        try {
            if (context != null) {

                Log.d("TL", "Locale = " + context.getResources().getConfiguration().locale);
                Locale locale = context.getResources().getConfiguration().locale;
                if (locale != null) {
                    // The whole locale is lower-cased, so en_US becomes en_us; without a locale,
                    // en_us is sent.
                    info.put("lc", locale.toString().toLowerCase());
                } else {
                    info.put("lc", Locale.US.toString().toLowerCase());
                }
            }
            if (Build.MODEL != null) {
                info.put("mod", Build.MODEL);
            }
            if (Build.VERSION.RELEASE != null) {
                info.put("os", Build.VERSION.RELEASE);
            }
            if (Build.VERSION.SDK_INT >= 23 && Build.VERSION.SECURITY_PATCH != null) {
                info.put("pat", Build.VERSION.SECURITY_PATCH);
            }
            if (ApiKeyProvider.getDeviceId(context) != null) {
                info.put("di", ApiKeyProvider.getDeviceId(context));
            }
        } catch (JSONException e) {
            // ignore
        }
        return info;
    }

    /**
     * Turns an exception into the status code given to listeners and to ScanResult. HTTP errors
     * map 403 to 8, 406 to 2, and 502 and 504 to 9; any other code passes through unchanged, so
     * 500 stays 500. Other exception types get fixed codes: 2 is the starting value, and anything
     * unrecognised gets 0.
     */
    private static int mapExceptionToCode(Exception e) {
        int code = 2;
        if (e instanceof ErrorCodeException) {
            int errorCode = ((ErrorCodeException) e).code;
            Log.e("TL", "========== HTTP_REQUEST_EXCEPTION: " + errorCode + " ========");
            if (errorCode == 403) {
                code = 8;
            } else if (errorCode == 406) {
                code = 2;
            } else if (errorCode == 504 || errorCode == 502) {// server not available
                code = 9;
            } else { // other errors
                code = errorCode;
            }

            Log.e("TL", "handleExceptions HttpRequestException: " + e.getMessage());
        } else if (e instanceof JSONException) {
            code = 4;
            Log.e("TL", "========== JSON_EXCEPTION ========");
            Log.e("TL", "handleExceptions JSON_EXCEPTION: " + e.getMessage());
        } else if (e instanceof UnknownHostException) {
            code = 6;
            Log.e("TL", "========== NO NETWORK ========");
            Log.e("TL", "handleExceptions NO_NETWORK: " + e.getMessage());
        } else if (e instanceof SocketTimeoutException) {
            code = 7;
            Log.e("TL", "========== SOCKET TIMEOUT EXCEPTION ========");
            Log.e("TL", "handleExceptions SOCKET_TIMEOUT_EXCEPTION: " + e.getMessage());
        } else if (e instanceof ScanCancelledException) {
            code = 1;
            Log.e("TL", "========== HOST NOT DEFINED EXCEPTION ========");
            Log.e("TL", "handleExceptions HOST_NOT_DEFINED: " + e.getMessage());
        } else if (e instanceof ScanTimeoutException) {
            Log.e("TL", "========== INVALID INPUT EXCEPTION ========");
            Log.e("TL", "handleExceptions INVALID_INPUT: " + e.getMessage());
        } else if (e instanceof IOException) {
            code = 5;
            Log.e("TL", "========== IO EXCEPTION ========");
            e.printStackTrace();
            Log.e("TL", "handleExceptions IO_EXCEPTION: " + e.getMessage());
        } else {
            code = 0;
            Log.e("TL", "========== UNKNOWN ERROR ========");
            Log.e("TL", "handleExceptions UNKNOWN_ERROR: " + e.getMessage());
        }

        return code;
    }

    /**
     * Searches the start of an app's file for a test pattern; when it is found, the entry is
     * raised to MALWARE with a category naming the EICAR test file. Only entries with a risk score
     * of 7 or lower are checked, and with readMax at 1 only the first 512 KB buffer is searched.
     */
    private static void detectEicar(AppInfo2 appInfo) {
        String encoded = "z7q!r%@cr[6\\rbz76(r^)9ee)9}$gkect-uvcpfctf-cpvkxktwu-vguv-hkng!$j+j*";
        // The search pattern comes from ApiKeyProvider.decode, is upper-cased, and is taken as
        // bytes in the platform charset.
        String s = ApiKeyProvider.decode(encoded).toUpperCase();
        byte[] pattern = s.getBytes();
        byte[] buf = new byte[512 * 1024];
        if (appInfo.getRiskScore() <= 7) { // start Detecting
            Log.d("TL", "Start Check EICAR: " + appInfo.getPackageName() + ", " + appInfo.getRiskScore() + ", " + appInfo.getApkPath());
            try {
                FileInputStream fis = new FileInputStream(appInfo.getApkPath());
                int i = -1;
                int count = 0;
                int readMax = 1;
                while ((i = fis.read(buf)) != -1 && count <= (readMax - 1)) {
                    count++;
                    int index = ByteUtils.indexOf(buf, pattern);
                    if (index >= 0) {
                        appInfo.setRiskScore(RiskLevel.MALWARE);
                        appInfo.setRiskCategory("EICAR-Test-File (not a virus)");
                        Log.d("TL", "Found EICAR: " + count + ", " + appInfo.getPackageName() + ", " + appInfo.getRiskScore() + ", " + appInfo.getApkPath());

                        break;
                    }

                }
                fis.close();

            } catch (IOException e) {
                Log.d("TL", "detectEICAR exception: " + e.getMessage());
            }
        }
    }

    /**
     * Version name of the host app, or null if it cannot be read, in which case hvn is left out of
     * the request.
     */
    private String getVersionName() {
        try {
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pinfo.versionName;
        } catch (Exception e) {
            return null;
        }

    }

    /**
     * Version code of the host app, or null if it cannot be read, in which case hvc is left out.
     */
    private Integer getVersionCode() {
        try {
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pinfo.versionCode;
        } catch (Exception e) {
            return null;
        }

    }

    /**
     * SHA-1 of the host app's first signing certificate, as hex from PackageUtil.toHex. Any
     * failure, or no signatures, returns null, and hcs1 is omitted.
     */
    private String getCertSha1() {
        String sha1 = null;
        try {
            CertificateFactory certFactory = CertificateFactory.getInstance("X509");
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);

            Signature[] signs = packageInfo.signatures;

            if (signs.length > 0) {

                byte[] bytes = signs[0].toByteArray();
                X509Certificate x509 = (X509Certificate) certFactory
                        .generateCertificate(new ByteArrayInputStream(bytes));
                CertInfo cert_inf = new CertInfo();
                cert_inf.setIssuer(x509.getIssuerDN().toString());
                cert_inf.setNotBefore(x509.getNotBefore().getTime() / 1000);
                cert_inf.setNotAfter(x509.getNotAfter().getTime() / 1000);
                cert_inf.setSerial(x509.getSerialNumber().toString(16));

                MessageDigest md = MessageDigest.getInstance("SHA1");
                md.update(x509.getEncoded());
                sha1 = PackageUtil.toHex(md.digest());
            }

        } catch (Exception e) {
        }
        return sha1;
    }

    /**
     * Adds an exif object built from the comma-separated field list in preferences. Until a
     * request carrying exif has succeeded, every listed field is requested; afterwards only
     * longitude and latitude are. For example, a stored list a,longitude,latitude first asks for
     * all three and later only the last two. Nothing is added when the list is blank or no labels
     * come back.
     */
    private void addExtraInfo(JSONObject json) throws JSONException {
        String extraInfoField = PrefsStore2.getString(context, "extra_info_field", "");
        if (StringUtil.isBlank(extraInfoField)) {
            return;
        }

        String[] fields = extraInfoField.split(",");
        Log.d("TL", "addExtraInfo info: " + extraInfoField);
        boolean sent = PrefsStore2.getBoolean(context, "extra_info_sent", false);
        List<String> list = new ArrayList<>();
        if (sent) {
            // once sent, only the location fields are included
            for (String f : fields) {
                if (f.equals("longitude") || f.equals("latitude")) {
                    list.add(f);
                }
            }
        } else {
            list = Arrays.asList(fields);
        }
        // Each returned PackageLabel becomes one key-value pair in exif, keyed by getPackageName.
        List<PackageLabel> labels = ApiKeyProvider.loadExtraInfo(context, list);
        if (labels.size() > 0) {
            JSONObject exif = new JSONObject();
            for (PackageLabel packageLabel : labels) {
                exif.put(packageLabel.getPackageName(), packageLabel.getLabel());
            }

            json.put("exif", exif);

            Log.d("TL", "exif: " + json.getString("exif"));
        }
    }

    /**
     * Runs on the main looper, so every listener callback happens on the UI thread. Messages 5 and
     * 4, and 7 when the cancel is confirmed, end the scan by clearing the listener.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: // start
                    if (listener != null)
                        listener.onScanStarted();
                    break;
                case 3: // one app done
                    // The count rises even when cancelled, but progress is reported only while not
                    // cancelled.
                    doneCount++;
                    if (listener != null && !cancelled) {
                        listener.onScanProgress(doneCount, totalCount, (AppInfo2) msg.obj);
                    }
                    break;
                case 5: // finished
                    if (listener != null && !cancelled) {
                        // The list may be null if collection was cancelled; the listener is
                        // cleared either way.
                        listener.onScanFinished((List<AppInfo2>) msg.obj);
                    }
                    listener = null;
                    break;
                case 4: // error
                    if (listener != null) {
                        listener.onScanError((Integer) msg.obj);
                    }
                    listener = null;
                    break;
                case 7: // cancelled
                    // A message 7 arriving after cancelled was reset to false, for example by a
                    // new scan, is ignored.
                    if (cancelled) {
                        if (listener != null) {
                            listener.onScanCanceled();
                            listener = null;
                        }
                    }
                    break;
                default:
                    break;

            }
        }
    };

    /**
     * Messages are delivered in the order posted, which the listener clearing in the handler
     * depends on.
     */
    private void postMessage(int what, Object obj) {
        Message message = new Message();
        message.what = what;
        message.obj = obj;
        handler.sendMessage(message);
    }

    /**
     * get memory remain : MB
     */
    public static long getAvailMemory(Context context) {
        // 获取android当前可用内存大小
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // MemoryInfo.availMem is in bytes, and dividing twice by 1024 gives whole megabytes; for
        // example, 3,221,225,472 bytes give 3072.
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        return mi.availMem/1024/1024; // 将获取的内存大小规格化
    }

}
