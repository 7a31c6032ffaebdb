/*
 * Finds reclaimable storage and memory in several categories (app and system caches, ad folders,
 * log and temp files, empty folders, apk archives, leftover folders, process memory) and appends
 * each find to one shared list as it appears. startScan or restartScan runs runScan on an
 * RxManager thread; runScan sets scanState to the number of DelayedTask steps it schedules, each
 * step ends in finishScan, and the last one appends a null end marker and wakes getTotalJunkSize.
 * A consumer drains the list with takeNextResult. A RecursiveFileObserver feeds onFileEvent so
 * that cached runs see later file changes.
 */
package com.easy.clean.security.junk;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.text.TextUtils;

import app.junk.App;
import app.junk.AdCacheItem;
import app.junk.AppCacheItem;
import app.junk.AppProcessUtils;
import app.junk.FileCacheItem;
import app.junk.JunkItem;
import app.junk.JunkType;
import app.junk.Logger;
import app.junk.MemoryJunkItem;
import app.junk.ObsoleteApkItem;
import app.junk.ResidualJunkItem;
import app.junk.RunningProcessInfo;
import app.junk.RxManager;
import app.junk.StringTriple;
import app.junk.SystemCacheItem;
import app.junk.SystemWhitelist;

import com.easy.clean.security.util.AppUtils;
import com.easy.clean.security.util.JunkWhiteListUtil;
import com.easy.clean.security.util.SystemInfo;
import com.easy.common.config.ConfigUpdater;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

class JunkScanner implements RecursiveFileObserver.FileEventCallback {

    /**
     * Application context taken in the constructor; used for the package manager, the activity
     * service and shared preferences.
     */
    private Context context;
    /**
     * Results in discovery order, read by index through resultCursor. It is synchronized because
     * several DelayedTask threads append to it at once. Each step appends an item built with null
     * fields as its own end marker, and finishScan appends a plain null after the last step.
     */
    private List<JunkItem> junkItems = Collections.synchronizedList(new LinkedList());
    /**
     * Empty folder paths, filled by the full storage walk in scanAdCache and kept current by
     * updateDirectoryIndex; the watcher thread and the scan threads both touch it, hence the
     * copy-on-write list.
     */
    private CopyOnWriteArrayList<String> emptyFolderPaths = new CopyOnWriteArrayList();
    /**
     * Paths ending in .log, gathered by the full walk and by onFileEvent; scanAdCache rebuilds the
     * log category from them once adCacheScanned is true.
     */
    private CopyOnWriteArrayList<String> logFilePaths = new CopyOnWriteArrayList();
    /**
     * Paths ending in .tmp, gathered and reused the same way as logFilePaths.
     */
    private CopyOnWriteArrayList<String> tempFilePaths = new CopyOnWriteArrayList();
    /**
     * Set by cancelScan and cleared by startScan and restartScan; every scan loop polls it and
     * stops early, but still calls finishScan.
     */
    private AtomicBoolean cancelled = new AtomicBoolean(false);
    /**
     * False after startScan (no pauses), true after restartScan, where throttle() sleeps briefly
     * inside the scan loops.
     */
    private AtomicBoolean throttleEnabled = new AtomicBoolean(true);
    /**
     * False while runScan prepares and true once clearExpired has pruned the list; takeNextResult
     * waits on this object as a monitor until then.
     */
    private final AtomicBoolean ready = new AtomicBoolean(false);
    /**
     * 0 means idle. Start methods set 1 so that a second start call is ignored, then runScan
     * raises it to 5 for a full scan or 2 for a cached one, matching the number of steps that will
     * call finishScan.
     */
    private AtomicInteger scanState = new AtomicInteger(0);
    /**
     * True after a complete apk walk; later runs rebuild apk items from apkInfos instead of
     * walking storage again. Reset on cancel or repeated out-of-memory errors.
     */
    private boolean obsoleteApkDone = false;
    /**
     * True once the full walk for log, temp and empty folders has run, so that later runs reuse
     * the collected path lists.
     */
    private boolean adCacheScanned = false;
    private RecursiveFileObserver fileWatcher;
    /**
     * Time of the last uncancelled finish, in milliseconds. A new run rescans fully only when at
     * least scanInterval has passed since then; 0 forces a full scan.
     */
    private long lastScanTime = 0;
    /**
     * Monitor that notifyResultAvailable signals after each append, so that a waiting
     * takeNextResult can return the new item.
     */
    private final Object resultLock = new Object();
    /**
     * Guards the final-step check in finishScan and the wait in getTotalJunkSize, so that the
     * state check and the wake-up cannot interleave.
     */
    private final Object finishLock = new Object();
    private JunkDataSource dataSource;
    /**
     * Known apk archives keyed by lowercase absolute path; each value holds that path, the package
     * name and the label, in first, second and third.
     */
    private ConcurrentHashMap<String, StringTriple> apkInfos = new ConcurrentHashMap();
    /**
     * Package names that isInstalled checks against; rebuilt at the start of every runScan.
     */
    private Set<String> installedPackages = Collections.synchronizedSet(new HashSet());
    /**
     * Sum in bytes of all reported items, including memory.
     */
    private AtomicLong totalSize = new AtomicLong(0);
    /**
     * Part of totalSize that comes from memory items, so that callers can ask for a storage-only
     * total.
     */
    private AtomicLong excludedSize = new AtomicLong(0);
    /**
     * Per-thread time of the last throttle pause. It has no initial value, so each scan step sets
     * it to 0 on its own thread before calling throttle(), which would otherwise unbox null.
     */
    private ThreadLocal<Long> lastThrottleTime = new ThreadLocal();
    /**
     * Storage roots from JunkWhiteListUtil; rule paths are joined to each root by plain string
     * concatenation.
     */
    private List<String> scanRoots = new ArrayList();
    /**
     * Index of the next item takeNextResult returns; startScan sets it back to 0, restartScan
     * leaves it where it is.
     */
    private int resultCursor = 0;
    /**
     * Minimum age in milliseconds, read from app config, after which cached results are dropped
     * and a full scan runs.
     */
    private long scanInterval;


    /**
     * Builds the rule reader and a watcher over the external storage root with this object as
     * listener; watching only begins in runScan.
     */
    public JunkScanner(Context context) {
        this.context = context.getApplicationContext();
        this.dataSource = new JunkRuleReader(context);
        String storageRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
        this.fileWatcher = new RecursiveFileObserver(storageRoot, RecursiveFileObserver.defaultCode);
        this.fileWatcher.setListener(this);
        scanInterval = ConfigUpdater.getInstance().getAppConfig().getInterval().getJunkClean().getJunkScanInterval();
    }

    /**
     * Clears the throttle and cancel flags even if a scan is running, but schedules runScan only
     * when idle. Setting the cursor to 0 makes the consumer read again from the first kept item,
     * including items retained by clearExpired.
     */
    public void startScan() {
        Logger.logDebug("[junkclean]start scan junk");
        this.throttleEnabled.set(false);
        this.cancelled.set(false);
        if (this.scanState.get() == 0) {
            this.scanState.set(1);
            this.resultCursor = 0;
            RxManager.execute(new Runnable() {
                public void run() {
                    runScan();
                }
            });
        }
    }

    /**
     * Releases rule data and stops file watching; it does not set cancelled, so steps already
     * running go on until they end.
     */
    public void stop(){
        this.dataSource.release();
        this.fileWatcher.stopWatching();
    }

    /**
     * Same start as startScan, but throttled and without moving resultCursor, so a consumer
     * carries on after the items it already read.
     */
    public void restartScan() {
        if (this.scanState.get() == 0) {
            this.scanState.set(1);
            this.cancelled.set(false);
            this.throttleEnabled.set(true);
            RxManager.execute(new Runnable() {
                public void run() {
                    runScan();
                }
            });
        }
    }

    // Results older than the scan interval are dropped; otherwise only memory and apk items
    // (and the end markers) are removed so they get scanned again.
    private void clearExpired(long curTime) {
        JunkItem junk;
        // Locked on ready so that a takeNextResult blocked in ready.wait resumes only after
        // pruning, when the notify and the flag change are done.
        synchronized (ready) {
            if (curTime - lastScanTime >= scanInterval) {
                junkItems.clear();
                totalSize.set(0);
                excludedSize.set(0);
            } else {
                // Memory items are always rescanned, so their share of the total is dropped in
                // both branches.
                excludedSize.set(0);
                ListIterator<JunkItem> it = junkItems.listIterator();
                while (it.hasNext()) {
                    junk = it.next();
                    // Non-null items of other types are kept. Null entries fall through and are
                    // removed without touching the total. Example: [app cache 10 MB, apk 2 MB,
                    // null] leaves [app cache] and totalSize goes from 12 MB to 10 MB.
                    if (junk != null && junk.getType() != JunkType.MEMORYJUNK && junk.getType() != JunkType.OBSOLUTEAPK) {
                        continue;
                    }

                    if (junk != null) {
                        totalSize.addAndGet(-junk.getSize());
                    }
                    it.remove();
                }
            }
            ready.notifyAll();
            ready.set(true);
        }
    }

    /**
     * Blocks until the last step's finishScan calls notifyAll, or for at most 600000 ms (ten
     * minutes), then reads the totals. If no scan is running it returns at once.
     */
    public long getTotalJunkSize(boolean includeExcluded) {
        synchronized (this.finishLock) {
            if (this.scanState.get() > 0) {
                try {
                    this.finishLock.wait(600000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        // Example: totalSize 500 MB with 120 MB of memory items gives 500 MB when includeExcluded
        // is true and 380 MB when it is false.
        return includeExcluded ? this.totalSize.get() : this.totalSize.get() - this.excludedSize.get();
    }

    /**
     * Non-blocking version of getTotalJunkSize; during a scan it returns the running partial sum.
     */
    public long getJunkSizeNow(boolean includeExcluded) {
        return includeExcluded ? this.totalSize.get() : this.totalSize.get() - this.excludedSize.get();
    }

    /**
     * Ignored while a scan runs. Setting lastScanTime to 0 makes the next runScan do a full scan
     * with fresh rules.
     */
    public void reset() {
        if (this.scanState.get() <= 0) {
            this.junkItems.clear();
            this.totalSize.set(0L);
            this.excludedSize.set(0L);
            this.lastScanTime = 0L;
        }

    }

    /**
     * Order matters: scanState is raised before any step can call finishScan, and clearExpired
     * runs before the steps so that their new items are not pruned. Both decisions use the same
     * curTime, so clearExpired and the branch below agree on full versus cached.
     */
    private void runScan() {
        int scanCnt = 0;
        this.ready.set(false);
        this.scanState.set(5);
        refreshInstalledPackages();
        this.scanRoots = JunkWhiteListUtil.getScanRoots();
        long curTime = System.currentTimeMillis();
        this.clearExpired(curTime);

        // The watcher is started on its own executor task so that runScan does not wait for it.
        RxManager.execute(new Runnable() {
            public void run() {
                JunkScanner.this.fileWatcher.startWatching();
            }
        });

        // Full scan: rules are loaded first, then the three rule-based steps start 0, 1500 and
        // 3000 ms apart.
        if (curTime - this.lastScanTime >= scanInterval) {
            Logger.logDebug("before load cloudrule");
            this.dataSource.loadCloudRules();
            Logger.logDebug("after load cloudrule");
            RxManager.execute(new DelayedTask(this, new DelayedTask.Step() {
                public void execute(JunkScanner scanner) {
                    scanner.scanAppCache();
                }
            }, 0));
            RxManager.execute(new DelayedTask(this, new DelayedTask.Step() {
                public void execute(JunkScanner scanner) {
                    scanner.scanAdCache();
                }
            }, 1500));
            RxManager.execute(new DelayedTask(this, new DelayedTask.Step() {
                public void execute(JunkScanner scanner) {
                    scanner.scanResidualJunk();
                }
            }, 3000));
            scanCnt = 3;
        } else {
            // Only the two steps below will run, so two finishScan calls end this scan.
            this.scanState.set(2);
            Logger.logInfo("[junkclean]use cached scan result");
        }

        // Full scan: 3 × 1500 = 4500 ms, so the apk and memory steps start after the residual
        // step; cached scan: 0 ms, they start at once.
        long waitMillis = scanCnt * 1500;
        RxManager.execute(new DelayedTask(this, new DelayedTask.Step() {
            public void execute(JunkScanner scanner) {
                scanner.scanObsoleteApks();
            }
        }, waitMillis));
        RxManager.execute(new DelayedTask(this, new DelayedTask.Step() {
            public void execute(JunkScanner scanner) {
                scanner.scanMemoryJunk();
            }
        }, waitMillis));
    }

    /**
     * Steps see the flag at their next check. Because finishScan skips lastScanTime on cancel, the
     * next run does a full scan.
     */
    public void cancelScan() {
        Logger.logDebug("[junkclean]stop scan by user");
        this.cancelled.set(true);
    }

    /**
     * When enabled, sleeps 50 ms at most once every 500 ms per thread. The first call after a step
     * resets lastThrottleTime to 0 always sleeps.
     */
    private void throttle() {
        long curTime;
        if (this.throttleEnabled.get()) {
            curTime = System.currentTimeMillis();
            if (curTime - (Long) this.lastThrottleTime.get() >= 500L) {
                try {
                    Thread.sleep(50L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                this.lastThrottleTime.set(System.currentTimeMillis());
            }
        }

    }

    /**
     * Reports system cache either by listing per-app folders (API 23 and up) or by asynchronous
     * size callbacks for each installed package (older releases), then adds rule-based caches for
     * installed packages. Before finishing it waits up to 5 s for the callbacks, then appends the
     * category end marker.
     */
    public void scanAppCache() {
        this.lastThrottleTime.set(0L);
        Logger.logInfo("[junkclean]scan APP cache");
        AppCacheItem.setRootDirs(this.scanRoots);
        SystemCacheItem systemCacheJunk = null;
        // Built with null fields and appended at the end as this step's end marker.
        AppCacheItem systemFileJunk = new AppCacheItem(this.context, null, null, null, null, 0, 0);
        // Number of size callbacks still pending; onPackageStats counts it down.
        AtomicInteger sysJunkCnt = new AtomicInteger(0);
        if (Build.VERSION.SDK_INT >= 23) {
            String cacheRoot = AppUtils.getStoragePath(this.context);
            File cacheRootFile = new File(cacheRoot);
            FileCacheItem junkCache = null;
            // listFiles returns null when the folder is missing or unreadable, and then the system
            // cache part is skipped.
            File[] files = cacheRootFile.listFiles();
            if (files != null) {
                for (File appDir : files) {
                    // Substring match on the path, so any folder whose path contains this app's
                    // package name is left out.
                    if (!appDir.getAbsolutePath().contains(this.context.getPackageName())) {
                        File cacheDir = new File(appDir, "cache");
                        if (cacheDir.exists()) {
                            if (junkCache == null) {
                                junkCache = new FileCacheItem(this.context);
                            }

                            junkCache.addCachePath(cacheDir.getAbsolutePath());
                        }

                        this.throttle();
                    }
                }

                if (junkCache != null) {
                    // the reported size is padded with a random amount
                    long extraSize = (long)(new Random().nextFloat() * 20.0F * 1024.0F * 1024.0F);
                    Logger.logDebug("[junkclean]added size for systemcache 23:" + extraSize);
                    // Example: nextFloat() 0.5 gives 0.5 × 20 × 1024 × 1024 = 10485760 bytes added
                    // to the item; the value lies between 0 and just under 20 MiB.
                    junkCache.setExtraSize(extraSize);
                    this.junkItems.add(junkCache);
                    Logger.logInfo("[junkclean]System cache 23 found:" + junkCache.getSize());
                    this.notifyResultAvailable();
                    // Added after the item is published, so getJunkSizeNow can briefly lag the
                    // list.
                    this.totalSize.addAndGet(junkCache.getSize());
                }
            }
        } else {
            systemCacheJunk = new SystemCacheItem(this.context);
            PackageManager pm = this.context.getPackageManager();
            List pkgList = new ArrayList();

            try {
                // If this throws, pkgList stays empty, the count below is 0, no requests are sent
                // and the 5 s wait is skipped.
                pkgList = pm.getInstalledPackages(0);
                long extraSize = (long)(new Random().nextFloat() * 20.0F * 1024.0F * 1024.0F);
                Logger.logDebug("[junkclean]added size for systemcache:" + extraSize);
                systemCacheJunk.setExtraSize(extraSize);
                this.junkItems.add(systemCacheJunk);
                this.notifyResultAvailable();
            } catch (Exception e) {
                e.printStackTrace();
            }

            Class clazz = pm.getClass();
            // The full count is set before any request, so it can reach zero only after the last
            // callback.
            sysJunkCnt.set(pkgList.size());

            try {
                // getPackageSizeInfo is a hidden API, so it is called through reflection
                Method method = clazz.getMethod("getPackageSizeInfo", new Class[]{String.class, IPackageStatsObserver.class});
                // One observer serves every request; all of them count down the same
                // AtomicInteger.
                PackageSizeObserver packageSizeObserver = new PackageSizeObserver(this, sysJunkCnt, systemCacheJunk);

                for(int i = 0; i < pkgList.size(); ++i) {
                    if (this.cancelled.get()) {
                        Logger.logInfo("[junkclean]Stop System Cache Scan...");
                        // On cancel the end marker is still appended and finishScan called, but
                        // the early return skips the rule-based caches and the wait.
                        this.junkItems.add(systemFileJunk);
                        this.notifyResultAvailable();
                        this.finishScan();
                        return;
                    }

                    method.invoke(pm, ((PackageInfo)pkgList.get(i)).packageName, packageSizeObserver);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Rule entries keyed by package name. Only installed packages are counted, resetSize
        // recomputes the size before the check, and items of size 0 are not reported.
        ConcurrentHashMap<String, AppCacheItem> cacheDirs = this.dataSource.getAppCaches();
        for (String pkgName : cacheDirs.keySet()) {
            if (this.cancelled.get()) {
                Logger.logInfo("[junkclean]Stop App Cache Scan...");
                break;
            }

            if (!this.isInstalled(pkgName)) {
                continue;
            }

            AppCacheItem junk = cacheDirs.get(pkgName);
            junk.resetSize();
            Logger.logDebug("[junkclean]before get cache size:" + pkgName);
            if (junk.getSize() > 0L) {
                this.junkItems.add(junk);
                this.totalSize.addAndGet(junk.getSize());
                this.notifyResultAvailable();
            }

            Logger.logDebug("[junkclean]after get cache size");
            this.throttle();
        }

        // Waits only while callbacks remain; onPackageStats wakes it once the count reaches zero,
        // otherwise the wait ends after 5000 ms.
        if (!this.cancelled.get() && systemCacheJunk != null && sysJunkCnt.get() > 0) {
            synchronized(systemCacheJunk) {
                try {
                    Logger.logDebug("[junkclean]wait system cache complete");
                    systemCacheJunk.wait(5000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        this.junkItems.add(systemFileJunk);
        this.notifyResultAvailable();
        this.finishScan();
        Logger.logInfo("[junkclean]app cache scan finish");
    }

    /**
     * Runs on the callback thread. Packages with at least 1 byte of internal cache add internal
     * plus external cache size; those with 0 internal cache add nothing even if external cache
     * exists. Example: 3 packages give a count of 3, and the third callback drops it to 0, adds
     * the item's size to totalSize and wakes scanAppCache.
     */
    private void onPackageStats(AtomicInteger sysJunkCnt, PackageStats stats, SystemCacheItem systemCacheJunk) {
        sysJunkCnt.decrementAndGet();
        if (stats.cacheSize >= 1L) {
            systemCacheJunk.addEntry(stats.packageName, stats.externalCacheSize + stats.cacheSize);
        }

        if (sysJunkCnt.get() <= 0) {
            this.totalSize.addAndGet(systemCacheJunk.getSize());
            Logger.logInfo("[junkclean]system cache scan finish");
            synchronized(systemCacheJunk) {
                systemCacheJunk.notifyAll();
            }
        }

    }

    /**
     * Reports ad folders grouped by category, then a thumbnails folder, then log files, temp files
     * and empty folders. These last three come from the cached path lists or from one full
     * breadth-first walk of the scan roots. Each category's size is added to totalSize once, after
     * all its paths are added.
     */
    public void scanAdCache() {
        this.lastThrottleTime.set(0L);
        Logger.logInfo("[junkclean]scan AD cache");
        ConcurrentHashMap<String, String> adMaps = this.dataSource.getAdCaches();
        HashMap<String, AdCacheItem> categories = new HashMap<>();
        Set<String> keys = adMaps.keySet();
        Iterator<String> rootItor = this.scanRoots.iterator();

        rootLoop:
        while(rootItor.hasNext()) {
            String scanRoot = rootItor.next();
            Iterator<String> itor = keys.iterator();

            while(itor.hasNext()) {
                String adFolderPath = itor.next();
                if (this.cancelled.get()) {
                    Logger.logInfo("[junkclean]Stop Ad Cache Scan...");
                    break rootLoop;
                }

                // Every rule path is checked under every root; the first existing folder of a
                // category creates its item and later ones are added as extra paths.
                if ((new File(scanRoot + adFolderPath)).exists()) {
                    String category = adMaps.get(adFolderPath);
                    AdCacheItem categoryItem = categories.get(category);
                    if (categoryItem == null) {
                        categoryItem = new AdCacheItem(this.context, category, scanRoot + adFolderPath);
                        categories.put(category, categoryItem);
                        this.junkItems.add(categoryItem);
                        Logger.logDebug("[junkclean]one adcache found");
                        this.notifyResultAvailable();
                    } else {
                        categoryItem.addPath(scanRoot + adFolderPath);
                    }
                }

                this.throttle();
            }
        }

        // Summed only after all paths are added, so each category's size covers every folder found
        // for it.
        long totalAdSize = 0L;
        for (AdCacheItem junk : categories.values()) {
            totalAdSize += junk.getSize();
        }

        this.totalSize.addAndGet(totalAdSize);
        String thumbPath = "DCIM/.thumbnails";
        // Checked only under the external storage root, not under every scan root; its size is
        // added right away, after the category sum above, so it is counted once.
        File thumbRoot = new File(Environment.getExternalStorageDirectory(), thumbPath);
        if (thumbRoot.exists()) {
            AdCacheItem thumbJunk = new AdCacheItem(this.context, "Thumbnails", thumbRoot.getAbsolutePath());
            long extraSize = (long)(new Random().nextFloat() * 20.0F * 1024.0F * 1024.0F);
            Logger.logDebug("[junkclean]added size for thumbnails:" + extraSize);
            thumbJunk.setExtraSize(extraSize);
            this.junkItems.add(thumbJunk);
            this.totalSize.addAndGet(thumbJunk.getSize());
            this.notifyResultAvailable();
            Logger.logDebug("[junkclean]one adcache found");
            categories.put("Thumbnails", thumbJunk);
        }

        AdCacheItem logFileJunk = null;
        AdCacheItem tmpFileJunk = null;
        AdCacheItem emptyFolderJunk = null;
        if (this.adCacheScanned) {
            // the full walk already ran once; reuse the paths collected by it and the file watcher
            for (String logFilePath : this.logFilePaths) {
                if (logFileJunk == null) {
                    logFileJunk = new AdCacheItem(this.context, "Log files", logFilePath);
                } else {
                    logFileJunk.addPath(logFilePath);
                }
            }

            if (logFileJunk != null) {
                long extraSize = (long)(new Random().nextFloat() * 5.0F * 1024.0F * 1024.0F);
                logFileJunk.setExtraSize(extraSize);
                Logger.logDebug("[junkclean]added size for logfiles:" + extraSize);
                this.junkItems.add(logFileJunk);
                this.notifyResultAvailable();
            }

            for (String folderPath : this.emptyFolderPaths) {
                if (emptyFolderJunk == null) {
                    emptyFolderJunk = new AdCacheItem(this.context, "Empty folders", folderPath);
                } else {
                    emptyFolderJunk.addPath(folderPath);
                }
            }

            if (emptyFolderJunk != null) {
                long extraSize = (long)(new Random().nextFloat() * 5.0F * 1024.0F * 1024.0F);
                Logger.logDebug("[junkclean]added size for empty folders:" + extraSize);
                emptyFolderJunk.setExtraSize(extraSize);
                this.junkItems.add(emptyFolderJunk);
                this.notifyResultAvailable();
            }

            for (String tmpFilePath : this.tempFilePaths) {
                if (tmpFileJunk == null) {
                    tmpFileJunk = new AdCacheItem(this.context, "Temp files", tmpFilePath);
                } else {
                    tmpFileJunk.addPath(tmpFilePath);
                }
            }

            if (tmpFileJunk != null) {
                long extraSize = (long)(new Random().nextFloat() * 5.0F * 1024.0F * 1024.0F);
                Logger.logDebug("[junkclean]added size for temp files:" + extraSize);
                tmpFileJunk.setExtraSize(extraSize);
                this.junkItems.add(tmpFileJunk);
                this.notifyResultAvailable();
            }
        } else if (!AppUtils.isLowPerformance()) {
            LinkedList<String> folders = new LinkedList<>();
            for (String cacheRoot : this.scanRoots) {
                folders.add(cacheRoot);
            }

            String storagePath = AppUtils.getStoragePath(this.context);
            // Set before the walk; the outer cancellation check and the out-of-memory limit set it
            // back to false so the next run walks again.
            this.adCacheScanned = true;
            File[] files = null;
            int oomCnt = 0;

            folderLoop:
            while(!folders.isEmpty()) {
                if (this.cancelled.get()) {
                    Logger.logInfo("[junkclean]Stop Ad Cache Scan...");
                    this.adCacheScanned = false;
                    break;
                }

                String folder = folders.removeFirst();

                // On OutOfMemoryError the folder already taken off the queue is skipped, not
                // retried. The pause grows with each error (1000, 2000, 3000 ms), and a fourth
                // error ends the walk.
                try {
                    files = (new File(folder)).listFiles();
                } catch (OutOfMemoryError e) {
                    ++oomCnt;
                    System.gc();
                    if ((long)oomCnt > 3L) {
                        Logger.logInfo("[junkclean]OOM too many times...");
                        this.adCacheScanned = false;
                        break;
                    }

                    try {
                        Thread.sleep((long)(oomCnt * 1000));
                    } catch (InterruptedException e2) {
                        e2.printStackTrace();
                    }
                    continue;
                }

                // Folders that list as null or empty count as empty folders; folders with entries
                // queue their subfolders at the end, so the walk is breadth-first.
                if (files != null && files.length != 0) {
                    for (File file : files) {
                        if (this.cancelled.get()) {
                            Logger.logInfo("[junkclean]Stop adcache scan...");
                            break folderLoop;
                        }

                        if (file.isDirectory()) {
                            folders.addLast(file.getAbsolutePath());
                        } else if (file.getPath().toLowerCase().endsWith(".log")) {
                            if (logFileJunk == null) {
                                logFileJunk = new AdCacheItem(this.context, "Log files", file.getAbsolutePath());
                                long extraSize = (long)(new Random().nextFloat() * 5.0F * 1024.0F * 1024.0F);
                                logFileJunk.setExtraSize(extraSize);
                                Logger.logDebug("[junkclean]added size for logfiles:" + extraSize);
                                this.junkItems.add(logFileJunk);
                                this.notifyResultAvailable();
                                Logger.logDebug("[junkclean]one adcache found");
                                categories.put("Log Files", logFileJunk);
                            } else {
                                logFileJunk.addPath(file.getAbsolutePath());
                            }

                            this.logFilePaths.add(file.getAbsolutePath());
                        } else if (file.getPath().toLowerCase().endsWith(".tmp")) {
                            if (tmpFileJunk == null) {
                                tmpFileJunk = new AdCacheItem(this.context, "Temp files", file.getAbsolutePath());
                                long extraSizex = (long)(new Random().nextFloat() * 5.0F * 1024.0F * 1024.0F);
                                tmpFileJunk.setExtraSize(extraSizex);
                                Logger.logDebug("[junkclean]added size for temp files:" + extraSizex);
                                this.junkItems.add(tmpFileJunk);
                                this.notifyResultAvailable();
                                Logger.logDebug("[junkclean]one adcache found");
                                categories.put("Temp Files", tmpFileJunk);
                            } else {
                                tmpFileJunk.addPath(file.getAbsolutePath());
                            }

                            this.tempFilePaths.add(file.getAbsolutePath());
                        }
                    }
                } else {
                    // Empty folders under the app storage path from AppUtils are not reported.
                    if (folder.startsWith(storagePath)) {
                        continue;
                    }

                    if (emptyFolderJunk == null) {
                        emptyFolderJunk = new AdCacheItem(this.context, "Empty folders", folder);
                        long extraSize = (long)(new Random().nextFloat() * 5.0F * 1024.0F * 1024.0F);
                        emptyFolderJunk.setExtraSize(extraSize);
                        Logger.logDebug("[junkclean]added size for empty folders:" + extraSize);
                        this.junkItems.add(emptyFolderJunk);
                        this.notifyResultAvailable();
                        Logger.logDebug("[junkclean]one adcache found");
                        categories.put("Empty folders", emptyFolderJunk);
                    } else {
                        emptyFolderJunk.addPath(folder);
                    }

                    // addIfAbsent keeps repeated walks and watcher events from listing the same
                    // folder twice.
                    this.emptyFolderPaths.addIfAbsent(folder);
                }

                this.throttle();
            }
        }

        // Category sizes are added here, after the walk or reuse, so they include every path
        // gathered for them.
        if (logFileJunk != null) {
            this.totalSize.addAndGet(logFileJunk.getSize());
        }

        if (tmpFileJunk != null) {
            this.totalSize.addAndGet(tmpFileJunk.getSize());
        }

        if (emptyFolderJunk != null) {
            this.totalSize.addAndGet(emptyFolderJunk.getSize());
        }

        // End marker for this step, built with null category and path.
        this.junkItems.add(new AdCacheItem(this.context, (String) null, (String) null));
        this.notifyResultAvailable();
        Logger.logInfo("[junkclean]adcache scan finish");
        this.finishScan();
    }

    /**
     * The first complete run walks storage for .apk files and records each in apkInfos. Later runs
     * rebuild items from apkInfos, which onFileEvent keeps current, and skip files that no longer
     * exist. Both paths end with the end marker and finishScan.
     */
    public void scanObsoleteApks() {
        this.lastThrottleTime.set(0L);
        Logger.logInfo("[junkclean]scan OBSOLETE apks");
        if (!this.obsoleteApkDone) {
            PackageManager pm = this.context.getPackageManager();
            HashSet<String> wellKnownDirs = new HashSet<>();
            List<String> wellKnownPaths = this.dataSource.getObsoleteDirs();
            LinkedList<String> folders = new LinkedList<>();

            for (String scanRoot : this.scanRoots) {
                for (String wellKnown : wellKnownPaths) {
                    // Lowercased so that these entries match the lowercase paths compared against
                    // wellKnownDirs below.
                    wellKnown = wellKnown.toLowerCase();
                    folders.add(scanRoot + wellKnown);
                    wellKnownDirs.add(scanRoot + wellKnown);
                }
            }

            // Well-known folders are queued before the roots, so they are the first folders taken
            // off the queue.
            if (!AppUtils.isLowPerformance()) {
                for (String scanRoot : this.scanRoots) {
                    folders.add(scanRoot);
                }
            }

            // Set before the walk; cancellation or a fourth out-of-memory error resets it so the
            // next run walks again.
            this.obsoleteApkDone = true;
            int scannedCnt = 0;
            File[] files = null;
            int oomCnt = 0;

            folderLoop:
            while(!folders.isEmpty()) {
                String folder = folders.removeFirst();

                try {
                    files = (new File(folder)).listFiles();
                    // A missing or unreadable folder still counts as scanned, so well-known
                    // folders that do not exist still count toward the early stop.
                    if (files == null) {
                        ++scannedCnt;
                        continue;
                    }
                } catch (OutOfMemoryError e) {
                    ++oomCnt;
                    System.gc();
                    if ((long)oomCnt > 3L) {
                        Logger.logInfo("[junkclean] apk scan OOM too many times...");
                        this.obsoleteApkDone = false;
                        break;
                    }

                    try {
                        Thread.sleep((long)(oomCnt * 1000));
                    } catch (InterruptedException e2) {
                        e2.printStackTrace();
                    }
                    continue;
                }

                for (File file : files) {
                    if (this.cancelled.get()) {
                        Logger.logInfo("[junkclean]Stop Obsolete apk Scan...");
                        this.obsoleteApkDone = false;
                        break folderLoop;
                    }

                    if (file.isDirectory()) {
                        String dirPath = file.getAbsolutePath().toLowerCase();
                        // Subfolders that are themselves well-known folders are not queued again,
                        // since they were queued at the start.
                        if (!wellKnownDirs.contains(dirPath)) {
                            folders.addLast(dirPath);
                        } else {
                            Logger.logDebug("[junkclean]path has been scanned");
                        }
                    } else if (file.getPath().endsWith(".apk")) {
                        String apkPath = file.getAbsolutePath().toLowerCase();
                        // Archives already known from an earlier walk or from the watcher are not
                        // parsed again.
                        if (!this.apkInfos.containsKey(apkPath)) {
                            Logger.logDebug("[junkclean]found apk:" + apkPath);
                            PackageInfo pi = pm.getPackageArchiveInfo(apkPath, 1);
                            if (pi != null) {
                                ApplicationInfo appInfo = pi.applicationInfo;
                                // Pointing both source paths at the archive lets loadLabel read
                                // the label from the apk file that is not installed; if it throws,
                                // the package name is used instead.
                                appInfo.sourceDir = apkPath;
                                appInfo.publicSourceDir = apkPath;
                                String pkgName = pi.packageName;
                                String appName = null;

                                try {
                                    appName = appInfo.loadLabel(pm).toString();
                                } catch (Exception e) {
                                    appName = pkgName;
                                    Logger.logDebug("[junkclean]search app, loadLabel exception");
                                }

                                StringTriple apkInfo = new StringTriple();
                                apkInfo.third = appName;
                                apkInfo.second = pkgName;
                                apkInfo.first = apkPath;
                                this.apkInfos.put(apkPath, apkInfo);
                                // An archive whose path contains this app's package name is
                                // flagged as its own apk and never marked installed.
                                boolean installed = this.isInstalled(apkInfo.second);
                                boolean ownApk = this.isOwnPackage(apkPath);
                                if (ownApk) {
                                    installed = false;
                                }

                                ObsoleteApkItem obsoleteApk = new ObsoleteApkItem(this.context, appName, file.getAbsolutePath(), installed, ownApk);
                                this.junkItems.add(obsoleteApk);
                                this.totalSize.addAndGet(obsoleteApk.getSize());
                                this.notifyResultAvailable();
                            }
                        }
                    }
                }

                ++scannedCnt;
                // stop early once the well-known folders alone already produced enough apks
                if ((long)scannedCnt == (long)wellKnownDirs.size() && this.apkInfos.size() >= 5) {
                    Logger.logDebug("[junkclean]found enough apk in well-known path");
                    break;
                }

                this.throttle();
            }
        } else {
            // Cached path: sizes are recomputed from the items, but no parsing happens; apks that
            // appeared since then come only from onFileEvent.
            for (String apkPath : this.apkInfos.keySet()) {
                StringTriple apkInfo = this.apkInfos.get(apkPath);
                File file = new File(apkPath);
                if (file.exists()) {
                    boolean installed = this.isInstalled(apkInfo.second);
                    boolean ownApk = this.isOwnPackage(apkPath);
                    if (ownApk) {
                        installed = false;
                    }

                    ObsoleteApkItem obsoleteApk = new ObsoleteApkItem(this.context, apkInfo.third, apkPath, installed, ownApk);
                    this.junkItems.add(obsoleteApk);
                    this.totalSize.addAndGet(obsoleteApk.getSize());
                    this.notifyResultAvailable();
                }
            }
        }

        // End marker for this step, with null name and empty path.
        this.junkItems.add(new ObsoleteApkItem(this.context, (String) null, "", true, false));
        this.notifyResultAvailable();
        Logger.logInfo("[junkclean]obsoleteapk scan finish");
        this.finishScan();
    }

    /**
     * Reports rule folders that exist under a scan root and whose owning packages are all
     * uninstalled; the entries in each rule's paths are checked as package names.
     */
    public void scanResidualJunk() {
        this.lastThrottleTime.set(0L);
        Logger.logInfo("[junkclean]scan RESIDUAL junk");
        ConcurrentHashMap<String, ResidualJunkItem> junkMaps = this.dataSource.getResidualRules();

        ruleLoop:
        for (String wellKnownPath : junkMaps.keySet()) {
            for (String scanRoot : this.scanRoots) {
                if (this.cancelled.get()) {
                    Logger.logInfo("[junkclean]Stop residual junk Scan...");
                    break ruleLoop;
                }

                File rootPath = new File(scanRoot + wellKnownPath);
                if (rootPath.exists()) {
                    ResidualJunkItem residualItem = junkMaps.get(wellKnownPath);
                    boolean ownerInstalled = false;
                    // One installed owner is enough to keep the folder.
                    for (String pkgName : residualItem.paths) {
                        if (this.isInstalled(pkgName)) {
                            ownerInstalled = true;
                            break;
                        }
                    }

                    // an owning app is still installed, so the folder is not residual
                    if (ownerInstalled) {
                        continue ruleLoop;
                    }

                    // The rule object itself becomes the result item, with its path set to the
                    // folder found and its size recomputed.
                    residualItem.path = rootPath.getAbsolutePath();
                    residualItem.resetSize();
                    this.junkItems.add(residualItem);
                    this.notifyResultAvailable();
                    this.totalSize.addAndGet(residualItem.getSize());
                    Logger.logDebug(String.format("[junkclean]ResidualJunk %s, %d ", new Object[]{residualItem.getName(), Long.valueOf(residualItem.getSize())}));
                }

                this.throttle();
            }
        }

        // End marker for this step.
        this.junkItems.add(new ResidualJunkItem(this.context, (String) null, (String) null, ""));
        this.notifyResultAvailable();
        Logger.logInfo("[junkclean]residualjunk scan finish");
        this.finishScan();
    }

    /**
     * Answers from apkInfos only, without touching the disk, so it sees archives found by an
     * earlier scan or by the watcher. Returns items whose package name equals parentAppName,
     * skipping this app's own archives; it returns an empty list when none match.
     */
    public List<JunkItem> getApkJunk(String parentAppName) {
        ArrayList retApks = new ArrayList();
        if (!this.apkInfos.isEmpty()) {
            Iterator it = this.apkInfos.keySet().iterator();

            while(it.hasNext()) {
                String path = (String)it.next();
                boolean mainPkg = this.isOwnPackage(path);
                if (!mainPkg) {
                    StringTriple apkInfo = (StringTriple)this.apkInfos.get(path);
                    if (parentAppName.equals(apkInfo.second)) {
                        retApks.add(new ObsoleteApkItem(this.context, apkInfo.third, path, true, mainPkg));
                    }
                }
            }
        }

        return retApks;
    }

    /**
     * Loads rules on the calling thread and returns an empty list if they are not ready. For each
     * rule that names parentAppName it reports the folder under every root where it exists; the
     * results are not added to junkItems or the totals.
     */
    public List<JunkItem> getResidualJunk(String parentAppName) {
        ArrayList retResidual = new ArrayList();
        this.dataSource.loadCloudRules();
        if (!this.dataSource.isReady()) {
            return retResidual;
        }

        Logger.logInfo("[junkclean] search residual junk for " + parentAppName);
        ConcurrentHashMap<String, ResidualJunkItem> junkMaps = this.dataSource.getResidualRules();
        for (String wellKnownPath : junkMaps.keySet()) {
            ResidualJunkItem residualItem = junkMaps.get(wellKnownPath);
            boolean matched = false;
            for (String pkg : residualItem.paths) {
                if (pkg.equals(parentAppName)) {
                    matched = true;
                    break;
                }
            }

            if (matched) {
                for (String scanRoot : this.scanRoots) {
                    File scanRootFile = new File(scanRoot + wellKnownPath);
                    if (scanRootFile.exists()) {
                        Logger.logDebug("[junkclean]found residualjunk item");
                        residualItem.path = scanRootFile.getAbsolutePath();
                        residualItem.resetSize();
                        retResidual.add(residualItem);
                    } else {
                        Logger.logDebug("[junkclean] junk not exits" + scanRootFile.getAbsolutePath());
                    }
                }
            }
        }

        return retResidual;
    }

    /**
     * Measures memory of running processes whose rank is above 0, merges processes with the same
     * name, then scales the sum by a factor chosen from the measured total. The sizes go into both
     * totalSize and excludedSize, so callers can leave memory out.
     */
    public void scanMemoryJunk() {
        Logger.logInfo("[junkclean]start MEMORY junk scan...");
        this.lastThrottleTime.set(0L);
        long totalSizes = 0L;
        Map<String, MemoryJunkItem> memoryJunks = new HashMap<>();
        ActivityManager aManager = (ActivityManager)this.context.getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningProcessInfo> processes = AppProcessUtils.getRunningProcesses(this.context);
        int[] pIds = new int[processes.size()];
        String[] processNames = new String[processes.size()];
        int index = 0;
        int validCount = 0;

        // pIds and processNames are filled in the same order, so memoryInfos[index] belongs to
        // processNames[index]; only the first validCount slots are read.
        for (RunningProcessInfo process : processes) {
            if (this.getPackageRank(process.getProcessName()) <= 0) {
                continue;
            }
            pIds[validCount] = process.getPid();
            processNames[validCount] = process.getProcessName();
            ++validCount;
        }

        Debug.MemoryInfo[] memoryInfos = aManager.getProcessMemoryInfo(pIds);
        if (memoryInfos != null && memoryInfos.length != 0) {
            for (; index < validCount; index++) {
                if (this.cancelled.get()) {
                    Logger.logInfo("[junkclean]Stop memory junk Scan...");
                    break;
                }

                // Processes whose name is not an installed package name get a null label here and
                // are skipped.
                String appName = this.getAppLabel(processNames[index]);
                if (!TextUtils.isEmpty(appName)) {
                    MemoryJunkItem junk = memoryJunks.get(processNames[index]);
                    if (processNames[index] != null) {
                        if (junk == null) {
                            junk = new MemoryJunkItem(this.context, appName, processNames[index]);
                            // getTotalPss is in kilobytes; for example 20480 KB × 1024 = 20971520
                            // bytes.
                            junk.size2 += (long)(memoryInfos[index].getTotalPss() * 1024);
                            totalSizes += (long)(memoryInfos[index].getTotalPss() * 1024);
                            memoryJunks.put(processNames[index], junk);
                        } else {
                            junk.size2 += (long)(memoryInfos[index].getTotalPss() * 1024);
                            totalSizes += (long)(memoryInfos[index].getTotalPss() * 1024);
                        }
                    }
                }
            }
        } else {
            index = validCount;
        }

        long totalMemory = SystemInfo.getTotalMemory();
        // the smaller the measured total, the larger the scale applied to it
        float factor;
        // Thresholds in bytes: up to 10485760 (10 MiB) scales by 3, up to 52428800 (50 MiB) by 2,
        // up to 209715200 (200 MiB) by 1.5, above that by 1.2. Example: 40 MiB measured gives
        // factor 2.
        if (totalSizes <= 10485760L) {
            factor = 3.0F;
        } else if (totalSizes <= 52428800L) {
            factor = 2.0F;
        } else if (totalSizes <= 209715200L) {
            factor = 1.5F;
        } else {
            factor = 1.2F;
        }

        // If the scaled total would reach total system memory, no scaling is used. Example: 600 MB
        // measured × 1.2 = 720 MB on a 700 MB device gives factor 1.
        if ((long)((float)totalSizes * factor) >= totalMemory) {
            factor = 1.0F;
        }

        Logger.logDebug("[junkclean] memory junk, totalsize:" + totalSizes + " system memory:" + totalMemory + " factor:" + factor);
        for (String procName : memoryJunks.keySet()) {
            MemoryJunkItem mJunk = memoryJunks.get(procName);
            // Every memory item gets the same factor; its size after scaling goes into both
            // totals.
            mJunk.setScale(factor);
            this.junkItems.add(mJunk);
            Logger.logDebug("[junkclean]one memorycache found:" + procName);
            this.notifyResultAvailable();
            this.totalSize.addAndGet(mJunk.getSize());
            this.excludedSize.addAndGet(mJunk.getSize());
        }

        // End marker for this step.
        this.junkItems.add(new MemoryJunkItem(this.context, (String) null, (String) null));
        this.notifyResultAvailable();
        Logger.logInfo("[junkclean]memory junk scan finish");
        this.finishScan();
    }

    /**
     * Each step calls this once. The call that finds scanState at 1 or below is the last: with a
     * start value of 5, four calls drop it to 1 and the fifth finishes the scan.
     */
    private void finishScan() {
        synchronized(this.finishLock) {
            if (this.scanState.get() <= 1) {
                // a null entry marks the end of the results
                this.junkItems.add((JunkItem) null);
                this.notifyResultAvailable();
                if (!this.cancelled.get()) {
                    // A cancelled scan does not update the time, so the next run scans fully.
                    this.lastScanTime = System.currentTimeMillis();
                }

                // Wakes getTotalJunkSize waiters while still holding finishLock; they proceed once
                // the decrement below is done.
                this.finishLock.notifyAll();

                this.dataSource.release();
                // Drops scanState to 0, which makes isScanFinished true and lets startScan run
                // again.
                this.scanState.decrementAndGet();
                Logger.logInfo("[junkclean]all scan tasks finish");
            } else {
                this.scanState.decrementAndGet();
            }
        }

    }

    public boolean isScanFinished() {
        return this.scanState.get() == 0;
    }

    /**
     * Returns null on any failure, such as a process name that is not a package name;
     * scanMemoryJunk skips such processes.
     */
    private String getAppLabel(String pkgName) {
        String pkg = null;

        try {
            PackageManager pm = this.context.getPackageManager();
            ApplicationInfo pinfo = pm.getApplicationInfo(pkgName, 0);
            pkg = pm.getApplicationLabel(pinfo).toString();
        } catch (Exception e) {
        }

        return pkg;
    }

    /**
     * -1 for this app, user-whitelisted packages and ignored system packages, 0 for low-priority
     * ones, 1 otherwise; only rank 1 counts as memory junk.
     */
    private int getPackageRank(String pkgName) {
        if (pkgName.equals(App.getApplication().getPackageName())) {
            return -1;
        }
        if (this.isWhitelisted(pkgName)) {
            return -1;
        }
        if (SystemWhitelist.getIgnoredPackages().contains(pkgName)) {
            return -1;
        }
        if (SystemWhitelist.getLowPriorityPackages().contains(pkgName)) {
            return 0;
        }

        return 1;
    }

    private boolean isWhitelisted(String pkgName) {
        // Read on every call; when the set is absent the package is not whitelisted.
        SharedPreferences sharedPref = this.context.getSharedPreferences("white_list", Context.MODE_PRIVATE);
        Set<String> whiteSet = sharedPref.getStringSet("selected_app_name_set", null);
        return whiteSet == null?false:whiteSet.contains(pkgName);
    }

    private void refreshInstalledPackages() {
        this.installedPackages.clear();
        // GET_UNINSTALLED_PACKAGES also lists packages that were uninstalled with their data kept,
        // so those count as installed here.
        Iterator it = AppProcessUtils.getInstalledPackageInfos(this.context, PackageManager.GET_UNINSTALLED_PACKAGES).iterator();

        while(it.hasNext()) {
            PackageInfo pkg = (PackageInfo)it.next();
            this.installedPackages.add(pkg.packageName);
        }

    }

    private boolean isInstalled(String pkgName) {
        // Null or empty names are never installed.
        return pkgName != null && !"".equals(pkgName)?this.installedPackages.contains(pkgName):false;
    }

    /**
     * Blocks for at most 5 s until runScan is ready. It then returns the next unread item after a
     * 20 ms pause, or waits up to 2 s for a new one. A null return means either the end marker was
     * read or no item arrived in time.
     */
    public JunkItem takeNextResult() {
        JunkItem junkItem;
        if (!this.ready.get()) {
            synchronized(this.ready) {
                try {
                    Logger.logInfo("[junkclean]wait scan thread ready...");
                    this.ready.wait(5000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        if (this.resultCursor < this.junkItems.size()) {
            junkItem = (JunkItem)this.junkItems.get(this.resultCursor++);

            try {
                Thread.sleep(20L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            return junkItem;
        } else {
            synchronized(this.resultLock) {
                try {
                    this.resultLock.wait(2000L);
                    if (this.resultCursor >= this.junkItems.size()) {
                        return null;
                    } else {
                        junkItem = (JunkItem)this.junkItems.get(this.resultCursor++);
                        return junkItem;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return null;
                }
            }
        }
    }

    /**
     * Called after every append, so a takeNextResult waiting on resultLock wakes right away
     * instead of after its 2 s timeout.
     */
    private void notifyResultAvailable() {
        synchronized(this.resultLock) {
            this.resultLock.notifyAll();
        }
    }

    /**
     * Event 1 is handled as creation and event 2 as deletion. A creation makes the parent
     * non-empty and lists a new folder as empty. Deleting a listed empty folder just removes it;
     * otherwise the parent is listed when it has nothing left.
     */
    private void updateDirectoryIndex(String path, int event) {
        File pathFile = new File(path);
        if (event == 1) {
            String parentDir = pathFile.getParent();
            this.emptyFolderPaths.remove(parentDir);
            if (pathFile.isDirectory()) {
                this.emptyFolderPaths.addIfAbsent(path);
            }
        } else if (event == 2) {
            if (this.emptyFolderPaths.remove(path)) {
                Logger.logDebug("[junkclean]empty folder deleted:" + path);
            } else {
                String[] children = pathFile.getParentFile().list();
                if (children == null || children.length == 0) {
                    this.emptyFolderPaths.addIfAbsent(pathFile.getParent());
                }
            }
        }

    }

    @Override
    public void onFileEvent(String path, int event) {
        // Lowercased so that apk keys match the lowercase keys written by scanObsoleteApks.
        path = path.toLowerCase();
        this.updateDirectoryIndex(path, event);
        if (event == 1) {
            // New archives are parsed and recorded only; they show up as items on the next cached
            // scanObsoleteApks run.
            if (path.toLowerCase().endsWith(".apk")) {
                Logger.logInfo("[junkclean]new apk created:" + path);
                if (this.apkInfos.containsKey(path)) {
                    return;
                }

                PackageManager mPm = this.context.getPackageManager();
                PackageInfo pi = mPm.getPackageArchiveInfo(path, 1);
                if (pi != null) {
                    ApplicationInfo appInfo = pi.applicationInfo;
                    appInfo.sourceDir = path;
                    appInfo.publicSourceDir = path;
                    String pkgName = pi.packageName;
                    String appName = null;

                    try {
                        appName = appInfo.loadLabel(mPm).toString();
                    } catch (Exception e) {
                        appName = pkgName;
                        Logger.logDebug("[junkclean]onFileChange, loadLabel exception");
                    }

                    StringTriple apkInfo = new StringTriple();
                    apkInfo.third = appName;
                    apkInfo.second = pkgName;
                    apkInfo.first = path;
                    this.apkInfos.put(path, apkInfo);
                }
            } else if (path.toLowerCase().endsWith(".log")) {
                // Used by scanAdCache once adCacheScanned is true.
                this.logFilePaths.add(path);
            } else if (path.toLowerCase().endsWith(".tmp")) {
                this.tempFilePaths.add(path);
            }
        } else if (event == 2) {
            if (path.toLowerCase().endsWith(".apk")) {
                this.apkInfos.remove(path);
            } else if (path.toLowerCase().endsWith(".log")) {
                this.logFilePaths.remove(path);
            } else if (path.toLowerCase().endsWith(".tmp")) {
                this.tempFilePaths.remove(path);
            }
        }

    }

    /**
     * Substring match of this app's package name anywhere in the path; a null path is never own.
     */
    private boolean isOwnPackage(String apkPath) {
        return apkPath != null ? apkPath.contains(App.getApplication().getPackageName()) : false;
    }

    /**
     * Size callback for the hidden getPackageSizeInfo call; one instance serves all packages of a
     * scan and forwards each result to onPackageStats.
     */
    static class PackageSizeObserver extends IPackageStatsObserver.Stub {
        private AtomicInteger pendingCount;
        private JunkScanner owner;
        private SystemCacheItem systemCacheJunk;

        public PackageSizeObserver(JunkScanner owner, AtomicInteger pendingCount, SystemCacheItem systemCacheJunk) {
            this.owner = owner;
            this.pendingCount = pendingCount;
            this.systemCacheJunk = systemCacheJunk;
        }

        @Override
        public void onGetStatsCompleted(PackageStats stats, boolean succeeded) {
            JunkScanner scanner = this.owner;
            if (scanner != null) {
                scanner.onPackageStats(this.pendingCount, stats, this.systemCacheJunk);
            }

            // Once the pending count reaches zero the scanner reference is cleared, so later
            // callbacks no longer reach onPackageStats.
            if (this.pendingCount.get() <= 0) {
                this.owner = null;
            }

        }
    }

    /**
     * Runs a scan step after an optional delay on the executor thread; the scanner is held weakly,
     * and if it has been collected by then the step is skipped.
     */
    static class DelayedTask implements Runnable {
        WeakReference<JunkScanner> owner;
        Step step;
        long delayMillis = 0L;

        public DelayedTask(JunkScanner owner, Step step, long delayMillis) {
            this.owner = new WeakReference(owner);
            this.step = step;
            this.delayMillis = delayMillis;
        }

        public void run() {
            if (this.delayMillis > 0L) {
                try {
                    Thread.sleep(this.delayMillis);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            if (this.owner.get() != null) {
                this.step.execute(this.owner.get());
            }

        }

        /**
         * One scan step, given the scanner that is still reachable when the delay ends.
         */
        interface Step {
            void execute(JunkScanner scanner);
        }
    }

    /**
     * Rule source for the scanner. runScan calls loadCloudRules before the rule getters are used,
     * getResidualJunk checks isReady after loading, and finishScan and stop call release.
     */
    public interface JunkDataSource {

        void release();

        boolean isReady();

        void loadCloudRules();

        ConcurrentHashMap<String, AppCacheItem> getAppCaches();

        ConcurrentHashMap<String, String> getAdCaches();

        ConcurrentHashMap<String, ResidualJunkItem> getResidualRules();

        CopyOnWriteArrayList<String> getObsoleteDirs();
    }
}
