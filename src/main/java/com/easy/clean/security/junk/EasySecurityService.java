/*
 * Keeps a long-lived foreground service that owns the shared junk scanner, schedules repeating
 * alarms for notification checks, big-file scans and memory boosts, and reacts to package installs
 * and removals by polling the package manager. Screens call the static methods to queue scan
 * tasks. A single background thread drains the shared queue, sorts scanner results into five
 * static lists by type and reports progress to the task. doCleanJunkItems later deletes the
 * selected entries from those same lists. onStartCommand dispatches on the intent action, heavy
 * work runs on RxManager threads, and UI work is posted back through the handler. init must run
 * before the other static calls, because most of them return early or need junkCleaner to exist.
 */
package com.easy.clean.security.junk;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ChangedPackages;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Debug;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import app.junk.AntivirusResultType;
import app.junk.AntivirusSwitch;
import app.junk.AppCacheItem;
import app.junk.AppProcessUtils;
import app.junk.BackgroundAppsBatteryPush;
import app.junk.BatteryLowPush;
import app.junk.BigFileDb;
import app.junk.BigFileScanner;
import app.junk.BoostTrigger;
import app.junk.BoosterPrefs;
import app.junk.CleanRecord;
import app.junk.CleanRecordStore;
import app.junk.CpuCoolFasterPush;
import app.junk.CpuCoolLagPush;
import app.junk.DailyScanPush;
import app.junk.FileSizeUtils;
import app.junk.FloatingBallManager;
import app.junk.JunkCleanPush;
import app.junk.JunkItem;
import app.junk.JunkStoragePush;
import app.junk.Logger;
import app.junk.MemoryJunkItem;
import app.junk.NotificationSwitchEvent;
import app.junk.PhoneBoostCpuPush;
import app.junk.PhoneBoostRamPush;
import app.junk.PrefUtils;
import app.junk.PushNotification;
import app.junk.ResidualTrigger;
import app.junk.RunningProcessInfo;
import app.junk.RxManager;
import app.junk.RxTask;
import app.junk.App;
import app.junk.AppManagerPush;
import app.junk.TemperatureInfo;
import app.junk.CpuTemperatureReader;
import app.junk.UpdateManager;
import app.junk.VirusTrigger;
import app.junk.CardEvents;
import app.junk.WeatherPrefs;

import com.easy.antivirus.clean.security.R;
import com.easy.clean.security.MainApp;
import com.easy.clean.security.dialog.PopupTipsActivity;
import com.easy.clean.security.dialog.ShowupDialogActivity;
import com.easy.clean.security.feature.antivirus.AntivirusDataManager;
import com.easy.clean.security.feature.antivirus.DetectResultActivity;
import com.easy.clean.security.feature.antivirus.IntentKeys;
import com.easy.clean.security.feature.cpuCooling.OverheatDialogMonitor;
import com.easy.clean.security.feature.main.MainTabActivity;
import com.easy.clean.security.feature.notificationBar.FlashlightController;
import com.easy.clean.security.feature.notificationBar.TorchController;
import com.easy.clean.security.feature.notificationBar.WifiController;
import com.easy.clean.security.feature.phoneBoost.PhoneOptimizeActivity;
import com.easy.clean.security.feature.result.CleanerResultActivity;
import com.easy.clean.security.feature.result.weather.jsonbean.WeatherEntity;
import com.easy.clean.security.feature.storage.JunkScanActivity;
import com.easy.clean.security.feature.storage.PathCallback;
import com.easy.clean.security.receiver.DeleteNotificationReceiver;
import com.easy.clean.security.receiver.SystemStateChangeReceiver;
import com.easy.clean.security.service.BatteryDrainingReceiver;
import com.easy.clean.security.service.PowerReceiver;
import com.easy.clean.security.util.AppForegroundMonitor;
import com.easy.clean.security.util.AppUtils;
import com.easy.clean.security.util.EventTracker;
import com.easy.clean.security.util.JunkWhiteListUtil;
import com.easy.clean.security.util.NetworkUtil;
import com.easy.clean.security.util.SystemInfo;
import com.easy.clean.security.util.TemperatureUtil;
import com.easy.common.config.ConfigUpdater;
import com.easy.security.AvlConstants;
import com.easy.security.AvlScanMgr;
import com.easy.security.entity.info.AvlAppInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Implements Handler.Callback so the handler field, built with this as its callback, delivers
 * message 8194 to handleMessage for the CPU temperature overlay. Every start path returns
 * START_STICKY, so the system may restart the service with a null intent after it is killed.
 */
public class EasySecurityService extends Service implements Handler.Callback{

    /**
     * The five static result lists are filled by the scan thread during a task and emptied by
     * doCleanJunkItems on an RxManager thread. They survive the service instance, so results
     * persist until the next task or clean clears them.
     */
    private static List<JunkItem> appCacheItems = new ArrayList<>();
    private static List<JunkItem> adCacheItems = new ArrayList<>();
    private static List<JunkItem> obsoleteApkItems = new ArrayList<>();
    private static List<JunkItem> residualJunkItems = new ArrayList<>();
    private static List<JunkItem> memoryJunkItems = new ArrayList<>();
    /**
     * Assigned in onCreate only. showNotification and onDestroy dereference it, so pushes require
     * the service to have been created first.
     */
    private static NotificationManager notificationManager;
    /**
     * Created once by initJunkCleaner and set back to null in onDestroy. Most static entry points
     * return early while it is null; getTotalJunkSize and cancelScan do not check, so callers must
     * know the service is initialised.
     */
    private static JunkScanner junkCleaner;
    /**
     * The only consumer of scanTaskQueue. It is started lazily by startScanTask and reset to null
     * only by stopScanThread, so a second thread is never started while this reference is set.
     */
    private static Thread scanThread;

    private TextView floatingBallView;
    private PowerReceiver powerReceiver;
    private BoostTask boostTask;
    private BatteryDrainingReceiver batteryDrainingReceiver;
    /**
     * Resource ids reused as notification ids. Within this class they are only ever cancelled in
     * onDestroy.
     */
    private int primaryNotificationId = R.string.iy;
    private int scanNotificationId = R.string.iz;
    /**
     * Written on the main thread by the NotificationSwitchEvent handler and read by
     * notificationCheckTask on an io thread. The atomic wrapper gives the reader the latest value.
     */
    private AtomicBoolean notificationEnabled = new AtomicBoolean(true);
    /**
     * Overwritten by each ACTION_BOOST_ALARM from the PeriodicBoost extra, which defaults to true.
     * BoostTask.onPostExecute reads it later to decide whether to stamp the scheduled boost time.
     */
    private boolean periodicBoost = true;
    /**
     * Bound to the looper of the thread that constructs the service, which is the main thread. It
     * both runs the 8194 temperature loop and receives UI work posted from io threads.
     */
    private Handler handler = new Handler(this);
    /**
     * Candidate push rules. Each check sorts them by their natural ordering, which requires
     * PushNotification to be Comparable, then refills the list and shows at most one rule per run.
     * Iterating a copy-on-write list walks a snapshot, so the clear-and-refill cannot disturb an
     * iteration that is already in progress.
     */
    private CopyOnWriteArrayList<PushNotification> popupRules = new CopyOnWriteArrayList<PushNotification>() {{
        add(new JunkCleanPush());
        add(new BoostTrigger());
        add(new ResidualTrigger());
        add(new JunkStoragePush());
        add(new PhoneBoostCpuPush());
        add(new VirusTrigger());
        add(new PhoneBoostRamPush());
        add(new CpuCoolFasterPush());
        add(new CpuCoolLagPush());
        add(new BackgroundAppsBatteryPush());
        add(new DailyScanPush());
        add(new BatteryLowPush());
        add(new AppManagerPush());
    }};

    /**
     * Pairs of (code, task). Code 0 carries a task to run, code 1 ends the running task, and code
     * 2 ends the thread. The queue is created without a capacity, so offer only fails in the
     * extreme case logged by startScanTask.
     */
    private static BlockingQueue<Pair<Integer, AbstractCleaner>> scanTaskQueue =
            new LinkedBlockingQueue<Pair<Integer, AbstractCleaner>>();

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is driven only through startService intents and
        // its static methods.
        return null;
    }

    /**
     * Counts launchable packages that are in neither the user whitelist (pref file white_list, key
     * selected_app_name_set) nor the system whitelist, and are not the default launcher. For
     * example, 5 launchable apps with one user-whitelisted and one being the launcher yield 3.
     */
    public static int countUnwhitelistedApps() {
        Context context = App.getApplication();

        List<String> launchablePackages = AppProcessUtils.getLaunchablePackages(context, false);
        // An empty default set means a missing preference whitelists nothing, so every non-system,
        // non-launcher app is counted.
        Set<String> userWhitelist = App.getApplication().getSharedPreferences("white_list", Context.MODE_PRIVATE)
                .getStringSet("selected_app_name_set", new HashSet<String>());
        Set<String> systemWhitelist = AppUtils.getSystemWhitelist();
        String launcherPackage = AppUtils.getLauncherPackage(App.getApplication());

        int justCount = 0;
        for (String packageName : launchablePackages) {
            if (!userWhitelist.contains(packageName) && !systemWhitelist.contains(packageName) && !packageName.equals(launcherPackage)) {
                justCount += 1;
            }
        }

        // On Android O and above, report a random count when nothing was counted
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && justCount == 0) {
            justCount = new Random().nextInt(30);
        }
        return justCount;
    }

    public  static  long getTotalJunkSize() {
        // Has no null check, so calling it before initJunkCleaner or after onDestroy throws
        // NullPointerException.
        return junkCleaner.getTotalJunkSize(true);
    }

    /**
     * Lazily stamps the time of the first call and returns the stored value afterwards. Zero is
     * the "never stamped" sentinel, so init calling this early fixes the install time used by the
     * daily push tiers.
     */
    public static long getFirstRunTime() {
        long firstRunTime = PrefUtils.getLongWithDefault("firstRunTime", 0L);
        if (firstRunTime == 0) {
            firstRunTime = System.currentTimeMillis();
            PrefUtils.putLong("firstRunTime", firstRunTime);
        }
        return firstRunTime;
    }

    /**
     * Compares the year and day-of-year of the last push with now, in the device's default time
     * zone. On a different day it writes 0 back and returns 0; otherwise it returns the stored
     * count. Before any push, the stored time 0 falls on a past day, so the count starts at zero.
     */
    public static int getTodayNotificationCount() {
        long lastShowNotification = BoosterPrefs.getLong("LAST_SHOW_NOTIFI_TIME", 0L);
        Calendar dateOfLastShow = Calendar.getInstance();
        dateOfLastShow.setTime(new Date(lastShowNotification));
        Calendar today = Calendar.getInstance();
        int count = 0;
        if (dateOfLastShow.get(Calendar.YEAR) != today.get(Calendar.YEAR)
                || dateOfLastShow.get(Calendar.DAY_OF_YEAR) != today.get(Calendar.DAY_OF_YEAR)) {
            BoosterPrefs.putInt("TODAY_SHOW_NOTIFI_TIMES", 0);
        } else {
            count = BoosterPrefs.getInt("TODAY_SHOW_NOTIFI_TIMES", 0);
        }
        return count;
    }

    /**
     * Returns 0 until the scanner exists; otherwise it passes the flag straight to getJunkSizeNow.
     * The log text names the flag differently from the parameter, but both refer to the same
     * boolean.
     */
    public static long getJunkSize(boolean onlyUserDataFolder) {
        if (junkCleaner == null) {
            return 0;
        }
        Logger.logDebug("[junkclean]getJunkSize includeMemory " + onlyUserDataFolder);
        return junkCleaner.getJunkSizeNow(onlyUserDataFolder);
    }

    /**
     * A scan restarts only when WRITE_EXTERNAL_STORAGE is granted. Without it the call just logs
     * and leaves any earlier scan state as it is.
     */
    public static void scanJunk() {
        if (junkCleaner == null) {
            return;
        }

        int permissionCheck = ContextCompat.checkSelfPermission(App.getApplication(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            junkCleaner.restartScan();
        } else {
            Logger.logInfo("[junkclean]no storage permission");
        }
    }

    /**
     * Starts the scanner, queues the task with code 0, and starts the consumer thread on the first
     * call only. Later calls just enqueue, so tasks run one after another in arrival order.
     */
    public static void startScanTask(AbstractCleaner task) {
        if (junkCleaner == null) {
            return;
        }

        // The scanner is started before the task is queued, so it is already producing results
        // when the loop picks the task up. The loop restarts it only if that scan has already
        // finished.
        junkCleaner.startScan();
        if (!scanTaskQueue.offer(new Pair<Integer, AbstractCleaner>(0, task))) {
            Logger.logInfo("[junkclean]scan task full!!!");
        }

        if (scanThread != null) {
            return;
        }
        scanThread = new Thread(() -> runScanTaskLoop(),
                "ScanTaskThread");
        scanThread.start();
    }

    /**
     * Runs forever on ScanTaskThread until it takes a code-2 pair. Each code-0 pair becomes one
     * task: the lists are cleared, results are drained from junkCleaner until the scan ends or a
     * stop arrives, and then every callback gets a final progress of 100.
     */
    private static void runScanTaskLoop() {
        while (true) {
            try {
                Pair<Integer, AbstractCleaner> item =
                        scanTaskQueue.poll(2000, TimeUnit.MILLISECONDS);
                if (item == null) {
                    continue;
                }
                // A cancel that arrives when no task is running only gets logged, because there is
                // nothing to stop.
                if (item.first.equals(1)) {
                    Logger.logInfo("[junkclean]user cancel scan");
                } else if (item.first.equals(2)) {
                    // Clearing drops any tasks queued after the terminate, so none of them run
                    // before the thread exits.
                    scanTaskQueue.clear();
                    Logger.logInfo("[junkclean]app terminate");
                    break;
                } else if (item.second != null) {
                    Logger.logInfo("[junkclean] a new scan task---");
                    // Each task starts from empty lists, so callbacks see only this scan's items.
                    // Because doCleanJunkItems reads the same lists, starting a task also discards
                    // any selection still pending from an earlier scan.
                    appCacheItems.clear();
                    adCacheItems.clear();
                    obsoleteApkItems.clear();
                    residualJunkItems.clear();
                    memoryJunkItems.clear();

                    AbstractCleaner task = item.second;
                    // A task that waited behind another finds that scan ended; it gets its own,
                    // which lists the results from the start.
                    if (junkCleaner.isScanFinished()) {
                        junkCleaner.startScan();
                    }
                    // Time of the last throttled progress callback. It starts at the task start,
                    // so the first ordinary item within 200 ms does not trigger a callback.
                    long lastUpdateTime = System.currentTimeMillis();
                    // Loaded once per task and used only to shorten paths shown through
                    // onPathVisited. It does not filter which items are collected.
                    List<String> whitelist = JunkWhiteListUtil.getWhiteList();
                    while (true) {
                        boolean stopRequested = false;
                        // Control messages are checked only while a task runs and only when
                        // something is queued. Any non-zero code ends the current task, but not
                        // the thread. A code-0 pair is left in the queue, so the outer loop
                        // starts that task once this one ends.
                        if (!scanTaskQueue.isEmpty() && !scanTaskQueue.peek().first.equals(0)) {
                            try {
                                Pair<Integer, AbstractCleaner> result =
                                        scanTaskQueue.poll(500, TimeUnit.MILLISECONDS);
                                if (result != null && !result.first.equals(0)){
                                    stopRequested = true;
                                }
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        if (stopRequested) {
                            Logger.logInfo("[junkclean]user cancel scan or app terminate");
                            break;
                        }
                        // A null result with the scan still running counts as a wait timeout and
                        // loops again. Only null together with isScanFinished ends the task, so
                        // results queued before the finish are still drained.
                        JunkItem junkItem = junkCleaner.takeNextResult();
                        if (junkCleaner.isScanFinished() && junkItem == null) {
                            Logger.logInfo("[junkclean]no more junk item, task finish");
                            break;
                        }
                        if (junkItem == null) {
                            Logger.logInfo("[junkclean]wait timeout");
                            continue;
                        }

                        Logger.logDebug("[junkclean]get one junk item:" + junkItem.getType());
                        // An empty item marks the end of one category and forces progress 100.
                        // Ordinary items report 1, which only signals activity.
                        int progress = 1;
                        if (junkItem.isEmpty()) {
                            Logger.logDebug("[junkclean]one task finish:" + junkItem.getType());
                            progress = 100;
                        }
                        // Category ends always call back; other items call back at most once every
                        // 200 ms. For example, items arriving 50, 120 and 210 ms after the last
                        // update give one callback, at 210, which then restarts the timer.
                        boolean required = progress == 100;
                        if (!required) {
                            required = System.currentTimeMillis() - lastUpdateTime >= 200;
                        }
                        if (required) {
                            lastUpdateTime = System.currentTimeMillis();
                        }

                        // The category-to-callback mapping as coded: MEMORYJUNK goes to
                        // runEmptyDirCleanup, APPCACHE to runCacheCleanup, OBSOLUTEAPK to
                        // runResidualCleanup, ADCACHE to runAdCleanup and RESIDUALJUNK to
                        // runApkCleanup. Each callback receives the whole list gathered so far,
                        // not just the new item.
                        switch (junkItem.getType()) {
                            case MEMORYJUNK:
                                if (!junkItem.isEmpty()) {
                                    memoryJunkItems.add(junkItem);
                                }
                                if (required) {
                                    task.runEmptyDirCleanup(progress, memoryJunkItems);
                                }
                                break;
                            case APPCACHE:
                                if (!junkItem.isEmpty()) {
                                    appCacheItems.add(junkItem);
                                }
                                if (required) {
                                    task.runCacheCleanup(progress, appCacheItems);
                                }
                                break;
                            case OBSOLUTEAPK:
                                if (!junkItem.isEmpty()) {
                                    obsoleteApkItems.add(junkItem);
                                }
                                if (required) {
                                    task.runResidualCleanup(progress, obsoleteApkItems);
                                }
                                break;
                            case ADCACHE:
                                if (!junkItem.isEmpty()) {
                                    adCacheItems.add(junkItem);
                                }
                                if (required) {
                                    task.runAdCleanup(progress, adCacheItems);
                                }
                                break;
                            case RESIDUALJUNK:
                                if (!junkItem.isEmpty()) {
                                    residualJunkItems.add(junkItem);
                                }
                                if (required) {
                                    task.runApkCleanup(progress, residualJunkItems);
                                }
                                break;
                            default:
                                break;
                        }
                        // Path reporting ignores the 200 ms throttle, so every non-empty item with
                        // a path reaches onPathVisited.
                        if (!junkItem.isEmpty()) {
                            final String path = junkItem.getPath();
                            if (!TextUtils.isEmpty(path)) {
                                String pathForDisplay = path;
                                // The first matching prefix wins, and its text is cut from the
                                // front. For example, a prefix /storage/emulated/0 turns
                                // /storage/emulated/0/Android/data/x into /Android/data/x; a path
                                // matching no prefix is shown whole.
                                for (String whiteListPath : whitelist) {
                                    if (path.startsWith(whiteListPath)) {
                                        pathForDisplay = path.substring(whiteListPath.length());
                                        break;
                                    }
                                }
                                task.onPathVisited(pathForDisplay);
                            }
                        }
                    }
                    // Runs after every way out of the inner loop: finish, cancel or terminate. The
                    // task therefore always sees a 100 for each category, even when it was stopped
                    // before that category ended.
                    task.runCacheCleanup(100, appCacheItems);
                    task.runAdCleanup(100, adCacheItems);
                    task.runResidualCleanup(100, obsoleteApkItems);
                    task.runApkCleanup(100, residualJunkItems);
                    task.runEmptyDirCleanup(100, memoryJunkItems);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stops the scanner first so the running task's inner loop sees the finish, then queues code
     * 1, which ends the task there or is just logged by the outer loop when the thread is idle. It
     * needs junkCleaner to be set.
     */
    public static void cancelScan() {
        junkCleaner.cancelScan();
        scanTaskQueue.offer(new Pair<Integer, AbstractCleaner>(1, null));
    }

    /**
     * Runs the deletion on an RxManager thread and returns at once. The callback is therefore
     * invoked from that worker thread, not from the caller's thread.
     */
    public static void cleanJunkItems(PathCallback callback) {
        RxManager.execute(() -> {
           doCleanJunkItems(callback);
        });
    }

    /**
     * Walks the five lists in a fixed order: app cache, ad cache, obsolete APKs, residual files,
     * then memory. It cleans only selected items, reports each cleaned path and clears each list
     * afterwards. App-cache and memory items with a package name also produce a CleanRecord whose
     * size adds to the stored size, and all records are saved in one batch at the end.
     */
    private static void doCleanJunkItems(PathCallback callback) {
        List<CleanRecord> cleanRecords = new ArrayList<>();
        // 执行删除任务（APP缓存）
        for (int i = 0; i < appCacheItems.size(); i++) {
            JunkItem junkItem = appCacheItems.get(i);
            if (junkItem.isSelected()) {
                // insert to db
                AppCacheItem appCacheItem = (AppCacheItem) junkItem;
                if (!TextUtils.isEmpty(appCacheItem.packageName)) {
                    CleanRecord record = new CleanRecord();
                    record.setPackageName(appCacheItem.packageName);
                    // The saved size is cumulative per package. For example, 2 MB already stored
                    // plus 3 MB cleaned now saves 5 MB.
                    CleanRecord existRecord = CleanRecordStore.getInstance().getDao().getRecord(appCacheItem.packageName);
                    if (existRecord != null) {
                        record.setSize(junkItem.getSize() + existRecord.getSize());
                    } else {
                        record.setSize(junkItem.getSize());
                    }
                    cleanRecords.add(record);
                }

                junkItem.clean();

                if (callback != null) {
                    callback.onPathSelected(junkItem.getPath());
                }
            }
        }
        appCacheItems.clear();

        // 执行删除任务（广告缓存）
        for (int i = 0; i < adCacheItems.size(); i++) {
            JunkItem junkItem = adCacheItems.get(i);
            if (junkItem.isSelected()) {
                junkItem.clean();
                if (callback != null) {
                    callback.onPathSelected(junkItem.getPath());
                }
            }
        }
        adCacheItems.clear();

        // 执行删除任务（残留安装包）
        for (int i = 0; i < obsoleteApkItems.size(); i++) {
            JunkItem junkItem = obsoleteApkItems.get(i);
            if (junkItem.isSelected()) {
                junkItem.clean();
                if (callback != null) {
                    callback.onPathSelected(junkItem.getPath());
                }
            }
        }
        obsoleteApkItems.clear();

        // 执行删除任务（残留文件）
        for (int i = 0; i < residualJunkItems.size(); i++) {
            JunkItem junkItem = residualJunkItems.get(i);
            if (junkItem.isSelected()) {
                junkItem.clean();
                if (callback != null) {
                    callback.onPathSelected(junkItem.getPath());
                }
            }
        }
        residualJunkItems.clear();

        // 执行删除任务 (内存)
        for (int i = 0; i < memoryJunkItems.size(); i++) {
            JunkItem junkItem = memoryJunkItems.get(i);
            if (junkItem.isSelected()) {
                // Unlike the app-cache loop, the record is built before the package-name check and
                // is only added when the name is non-empty. The item is cleaned either way.
                CleanRecord record = new CleanRecord();
                MemoryJunkItem memoryJunkItem = (MemoryJunkItem)junkItem;
                record.setPackageName(memoryJunkItem.packageName);
                CleanRecord existRecord = CleanRecordStore.getInstance().getDao().getRecord(memoryJunkItem.packageName);
                if (existRecord != null) {
                    record.setSize(junkItem.getSize() + existRecord.getSize());
                } else {
                    record.setSize(junkItem.getSize());
                }
                if (!TextUtils.isEmpty(memoryJunkItem.packageName)) {
                    cleanRecords.add(record);
                }

                junkItem.clean();
                if (callback != null) {
                    callback.onPathSelected(junkItem.getPath());
                }
            }
        }

        // 记录手动结束垃圾清理的时间
        PrefUtils.putLong("last_junk_clean_time", System.currentTimeMillis());

        // 更新清理记录到数据库
        CleanRecordStore.getInstance().getDao().saveRecords(cleanRecords);

        // The memory list is cleared only after the records are saved, and the scanner is reset
        // last. Both steps need junkCleaner to be non-null.
        memoryJunkItems.clear();
        junkCleaner.reset();
    }

    /**
     * Idempotent: a scanner that already exists is kept, so init and onCreate can both call this
     * without replacing it.
     */
    public static void initJunkCleaner(Context context) {
        if (junkCleaner == null) {
            junkCleaner = new JunkScanner(context);
        }
    }

    /**
     * Called by MainApp.onCreate before it starts the service, so the static junk helpers work
     * from the start and the first run time is stamped.
     */
    public static void init(Context context) {
        initJunkCleaner(context);
        getFirstRunTime();
    }

    /**
     * Called by the home screen once it is ready. MainApp's own start can fail while the app is in
     * the background on Android O and later; from the foreground it succeeds, and a running
     * service only gets onStartCommand with no action.
     */
    public static void start() {
        Context context = App.getApplication();
        try {
            context.startService(new Intent(context, EasySecurityService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showNotificationWithIcon(Context context, String msg2, String buttonText, Intent intent, int iconRes, int notifyId, String namePushEvent) {
        // Decodes the resource into a full Bitmap on the calling thread before building the
        // RemoteViews.
        Bitmap iconMap = BitmapFactory.decodeResource(context.getResources(), iconRes);
        showNotification(context, msg2, buttonText, intent, iconMap, notifyId, namePushEvent);
    }

    /**
     * Needs notificationManager, and therefore a created service. The delete broadcast uses
     * notifyId as its request code, so each push id gets its own delete PendingIntent tagged
     * Delete_ plus the event name.
     */
    public static void showNotification(Context context, String msg2, String buttonText, Intent intent, Bitmap icon, int notifyId, String namePushEvent) {
        Logger.logInfo("show notification:" + msg2);
        // Clean up existing notification with same id
        notificationManager.cancel(notifyId);

        // Delete notification receiver
        Intent deleteNotificationIntent = new Intent(context, DeleteNotificationReceiver.class);
        deleteNotificationIntent.putExtra("Notification", true);
        deleteNotificationIntent.putExtra("deleteAction", "Delete_" + namePushEvent);
        PendingIntent deletePendingIntent = PendingIntent.getBroadcast(context, notifyId, deleteNotificationIntent, 0);

        // Set the intent that will fire when the user taps the notification
        PendingIntent clickPendingIntent = PendingIntent.getActivity(App.getApplication(), 0, intent, 0);

        // Custom layout: an icon, an HTML-formatted message, and an action button that is hidden
        // when the button text is empty.
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.ej);
        remoteViews.setImageViewBitmap(R.id.iu, icon);
        remoteViews.setTextViewText(R.id.xq, Html.fromHtml(msg2));
        if (TextUtils.isEmpty(buttonText)) {
            remoteViews.setViewVisibility(R.id.e1, View.GONE);
        } else {
            remoteViews.setTextViewText(R.id.e1, buttonText);
        }

        // Uses the app_default channel, which createNotificationChannel must have created on
        // Android O and later.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context, "app_default")
                        .setSmallIcon(R.drawable.q3)
                        .setAutoCancel(true)
                        .setOngoing(false)
                        .setTicker(Html.fromHtml(msg2))
                        .setContentIntent(clickPendingIntent)
                        .setDeleteIntent(deletePendingIntent)
                        .setContent(remoteViews);

        final Notification notification = mBuilder.build();
        // A failing notify is swallowed, but the daily count below is still incremented, so a
        // failed push counts toward the limit.
        try {
            notificationManager.notify(notifyId, notification);
        } catch (Exception e) {}

        // The count is read before the show time is written, so the first push on a new day
        // resets the stored value before incrementing it.
        int count = getTodayNotificationCount();
        BoosterPrefs.putInt("TODAY_SHOW_NOTIFI_TIMES", count + 1);
        BoosterPrefs.putLong("LAST_SHOW_NOTIFI_TIME", System.currentTimeMillis());
    }

    /**
     * Each call sends ACTION_SHOW_CPUMONITOR, which toggles the overlay. Two calls therefore add
     * and then remove it.
     */
    public static void startCpuMonitor(Context context) {
        Intent intent = new Intent(context, EasySecurityService.class);
        intent.setAction("ACTION_SHOW_CPUMONITOR");
        context.startService(intent);
    }

    // 判断状态栏事件的latest ts字段到现在的时间, 如果大于一天, 重置为0
    private void resetStatusEventTime() {
        long lastTime = PrefUtils.getLongWithDefault("status_event_last_time", 0L);
        long now = System.currentTimeMillis();
        if (now - lastTime >= AlarmManager.INTERVAL_DAY) {
            PrefUtils.putLong("status_event_last_time", 0L);
        }
    }

    /**
     * Returns false outright when App.logEnabled is set. Otherwise it reads the local hour (0 to
     * 23) and tests it against two half-open [start, end) ranges from config. For example, with
     * ranges {22,24} and {0,8}, hour 23 and hour 3 are rest time but hour 8 is not. The config
     * must hold at least two ranges of two values each.
     */
    private boolean isInRestTime() {
        if (App.logEnabled) {
            return false;
        }
        SimpleDateFormat formatter = new SimpleDateFormat("HH", Locale.US);  //获取小时
        Date date = new Date(System.currentTimeMillis());
        String hourString = formatter.format(date);
        int hour = -1;
        try {
            // If parsing fails, hour stays -1, which skips the range test and counts as not rest
            // time.
            hour = Integer.valueOf(hourString);
        } catch (NumberFormatException e) {
            // ignore
        }
        if (hour != -1) {
            int[][] ranges = ConfigUpdater.getInstance().getAppConfig().getInterval().getNotification().getPush_rest_time();
            if ((hour >= ranges[0][0] && hour < ranges[0][1]) || (hour >= ranges[1][0] && hour < ranges[1][1])) {
                Logger.logDebug("notification", "push rest time", Arrays.toString(ranges[0]), Arrays.toString(ranges[1]));
                return true;
            }
        }
        return false;
    }

    /**
     * Runs on an io thread from ACTION_SCAN. The gates are checked in order: rest time, then the
     * update prompt is posted, then the user switch, foreground, network and daily limit. After
     * that the rules are sorted and the first eligible one is shown as both a popup and a
     * notification.
     */
    private Runnable notificationCheckTask = new Runnable() {
        @Override
        public void run() {
            // Defaults to the first run time and is refreshed once a full day has passed since the
            // stored value.
            long firstCleanup = PrefUtils.getLongWithDefault("LAST_CHECK_NOTIFICATION_TIME", getFirstRunTime());
            long now = System.currentTimeMillis();
            if (now - firstCleanup >= AlarmManager.INTERVAL_DAY) {
                PrefUtils.putLong("LAST_CHECK_NOTIFICATION_TIME", System.currentTimeMillis());
            }
            // reset daily status event time
            resetStatusEventTime();
            if (isInRestTime()) {
                Logger.logInfo("notification", "in rest time, nothing to do");
                return;
            } else {
                // show update dialog and notification
                handler.post(()-> notifyUpdate());
            }
            Logger.logInfo("notification", "checking trigger");

            // skip if notification disabled
            if (!notificationEnabled.get()) {
                Logger.logInfo("notification", "closed by user.");
                return;
            }

            // If in foreground, no need to notify
            if (isAppInForeground()) {
                Logger.logInfo("notification", "App running foreground, don't send notification...");
                return;
            }

            // check network
            if (!NetworkUtil.isNetworkAvailable(App.getApplication())) {
                Logger.logInfo("notification", "No Networks");
                return;
            }

            // check today's limit
            int todayCount = getTodayNotificationCount();
            int[] dayLimit = ConfigUpdater.getInstance().getAppConfig().getInterval().getNotification().getDayMax();
            long now2 = System.currentTimeMillis();
            long installTime = getFirstRunTime();
            long installDuration = now2 - installTime;
            int limit = 0;
            if (installDuration <= AlarmManager.INTERVAL_DAY) {
                limit = dayLimit[0];
            } else if (installDuration <= AlarmManager.INTERVAL_DAY * 3) {
                limit = dayLimit[1];
            } else if (installDuration <= AlarmManager.INTERVAL_DAY * 7) {
                limit = dayLimit[2];
            } else {
                limit = dayLimit[3];
            }
            if (todayCount >= limit) {
                Logger.logInfo("notification", "limit: " + limit + " config: " + Arrays.toString(dayLimit));
                return;
            }
            // Sort notification rules
            PushNotification[] noticeCenter = popupRules.toArray(new PushNotification[0]);
            Arrays.sort(noticeCenter);
            popupRules.clear();
            for (PushNotification item : noticeCenter) {
                popupRules.add(item);
            }
            // Go through each notification type
            for (PushNotification pushNotification : popupRules) {
                Logger.logDebug("notification", pushNotification.getClass().getSimpleName(), "id:", pushNotification.getId(), "priority:", pushNotification.getPriority());
                if (!pushNotification.isEnabled()) {
                    Logger.logDebug("notification", pushNotification.getClass().getSimpleName(), "disabled");
                    continue;
                } else if (pushNotification.getIntervalMillis() == 0) {     // limit times by app config
                    Logger.logDebug("notification", pushNotification.getClass().getSimpleName(), "times limited");
                    continue;
                } else {
                    long timeNow = now2;
                    // reset start time and trigger count after the interval
                    if (timeNow - pushNotification.getStartTime() >= pushNotification.getIntervalMillis()) {
                        pushNotification.setStartTime(timeNow);
                        pushNotification.setTriggerCount(0);
                    }

                    // 上次触发时间大于start time，检查repeat count
                    if (pushNotification.getTriggerTime() > pushNotification.getStartTime() &&
                            (pushNotification.getTriggerCount() >= pushNotification.getRepeatLimit())) {
                        Logger.logDebug("notification", pushNotification.getClass().getSimpleName(), "times limited");
                        continue;
                    } else if (isAppInForeground()) {
                        Logger.logDebug("notification", pushNotification.getClass().getSimpleName(), "background limited");
                        continue;
                    } else if (!pushNotification.isConditionMet()) {
                        Logger.logDebug("notification", pushNotification.getClass().getSimpleName(), "condition limited");
                        continue;
                    }
                }


                if (isAppInForeground()) {
                    Logger.logInfo("notification", "App running foreground, don't send notification...");
                    continue;
                }

                Logger.logDebug("notification", pushNotification.getClass().getSimpleName(), "triggered");
                Intent intent = pushNotification.getLaunchIntent();
                String intentTag = pushNotification.getTag();
                // The extras mark the launch as coming from a push, with Click_ plus the rule's
                // tag for tracking.
                intent.putExtra("Notification", true);
                intent.putExtra("clickAction", "Click_" + intentTag);

                // 弹窗文本
                String toastText = pushNotification.getTitle();
                if (!TextUtils.isEmpty(pushNotification.getSummary())) {
                    toastText = toastText + ",\n" + pushNotification.getSummary();
                }

                // 显示弹窗
                String dialogButtonText = pushNotification.getButtonText();
                // The popup appears only when show_max_version is at least 1. The notification
                // below is shown in either case.
                if (ConfigUpdater.getInstance().getAppConfig().pop_dialog.show_max_version >= 1) {
                    new PopupTipsActivity.PopupTipsBuilder(EasySecurityService.this)
                            .setMessage(toastText)
                            .setButtonText(dialogButtonText)
                            .setIconRes(pushNotification.getIconRes())
                            .setTrackingId(intentTag)
                            .setListener(()-> this.openPopupAction(pushNotification))
                            .show();

                } else {
                    Logger.logDebug("Popup tips disabled in current version.");
                }

                // 显示通知栏
                showNotificationWithIcon(EasySecurityService.this, pushNotification.getTitle(), pushNotification.getButtonText(),
                        intent, pushNotification.getIconRes(), pushNotification.getType().ordinal(), intentTag);

                // track the trigger and record it
                EventTracker.trackEvent("Trigger_Notification\u2014\u2014All");
                // The trigger time and count are updated only after showing. The break then ends
                // the loop, so each check sends at most one push.
                pushNotification.setTriggerTime(System.currentTimeMillis());
                pushNotification.setTriggerCount(pushNotification.getTriggerCount() + 1);

                break;
            }
        }

        // Runs on the main thread. The launcher dialog needs the screen to be on, and any failure
        // there is logged; the update notification is attempted regardless.
        private void notifyUpdate() {
            boolean isScreenOn = false;
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            try {
                isScreenOn = pm.isScreenOn();
                if (isScreenOn) {
                    UpdateManager.getInstance().showLauncherDialog(EasySecurityService.this);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            UpdateManager.getInstance().showNotification(EasySecurityService.this);
        }

        // Closes all popups, then starts the rule's launch intent with FLAG_ACTIVITY_NEW_TASK,
        // which Android requires when an activity is started from a non-activity context. Start
        // failures are logged.
        private void openPopupAction(PushNotification pushNotification) {
            PopupTipsActivity.dismissAll();
            Intent intent = pushNotification.getLaunchIntent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onCreate() {
        Logger.logInfo("booster service start...");

        notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        // A stored 0, or no value at all, means pushes are on; any other value turns them off
        // until a NotificationSwitchEvent arrives.
        notificationEnabled.set(BoosterPrefs.getInt("isNoticeOpen", 0) == 0);
        // instantiate junk cleaner
        initJunkCleaner(this);
        // schedule periodic scan alarms
        scheduleScanAlarm();
        scheduleBigFileAlarm();
        scheduleBoostAlarm();
        // Registration pairs with the unregister in onDestroy and enables the three
        // onEventMainThread handlers.
        EventBus.getDefault().register(this);
        // register power receiver
        powerReceiver = new PowerReceiver();
        powerReceiver.register(this);

        batteryDrainingReceiver = new BatteryDrainingReceiver();
        batteryDrainingReceiver.register(this);

        createNotificationChannel();
        showForegroundNotification();

        watchPackageChanges();
    }

    /**
     * The last sequence number seen. Each poll asks only for package changes after it.
     */
    private int packageSequenceNumber = 0;
    private Timer packageWatchTimer;
    /**
     * Only on Android O and later, where getChangedPackages exists. The current sequence is
     * recorded first, so changes that happened before the service started are not replayed. A
     * Timer thread then polls every 5 s and turns each changed package into an
     * ACTION_PACKAGE_ADDED or ACTION_PACKAGE_REMOVED intent sent back to this service.
     */
    private void watchPackageChanges() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }

        // A null result means no changes since boot, and the number stays 0 until the first change
        // is seen.
        ChangedPackages changedPackages = getPackageManager().getChangedPackages(0);
        if (changedPackages != null) {
            packageSequenceNumber = changedPackages.getSequenceNumber();
        }
        packageWatchTimer = new Timer();
        packageWatchTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                ChangedPackages changedPackages = getPackageManager().getChangedPackages(packageSequenceNumber);
                if (changedPackages == null) {
                    return;
                }
                packageSequenceNumber = changedPackages.getSequenceNumber();

                List<String> packages = changedPackages.getPackageNames();
                for (String packageName : packages) {
                    Logger.logDebug("Package changed:" + packageName);
                    try {
                        // If the package still resolves, it is treated as added, which also covers
                        // updates; NameNotFoundException means it was removed.
                        App.getApplication().getPackageManager().getPackageInfo(packageName, 0);
                        Intent intent = new Intent(EasySecurityService.this, EasySecurityService.class);
                        intent.setAction(Intent.ACTION_PACKAGE_ADDED);
                        intent.putExtra("packageName", packageName);
                        // startService can throw IllegalStateException when the app is in the
                        // background on O and later. The outer catch handles that for added
                        // packages and the inner try for removed ones, so one failure does not
                        // stop the remaining packages.
                        startService(intent);
                    } catch (PackageManager.NameNotFoundException e) {
                        Intent intent = new Intent(EasySecurityService.this, EasySecurityService.class);
                        intent.setAction(Intent.ACTION_PACKAGE_REMOVED);
                        intent.putExtra("packageName", packageName);
                        try {
                            startService(intent);
                        } catch (IllegalStateException e1) {
                            e1.printStackTrace();
                        }
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, 0, 5000);

    }

    /**
     * A stored user choice overrides the config default; without a stored choice, config decides.
     */
    private boolean isFloatingBallEnabled() {
        return PrefUtils.getBooleanWithDefault("floating_ball_enabled",
                ConfigUpdater.getInstance().getAppConfig().getConsts().isShowFloatingBall());
    }

    private boolean isNotificationBarEnabled() {
        return PrefUtils.getBooleanWithDefault("SHOW_NOTIFICATION_BAR",
                ConfigUpdater.getInstance().getAppConfig().getConsts().isShowNotificationBar());
    }

    /**
     * The view's tag records whether the overlay is attached, so each call toggles it. Failures
     * adding the overlay are swallowed. Message 8194 starts the 1.5 s temperature
     * refresh.
     */
    private void toggleCpuMonitorView() {
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        // The tag must be a non-null Boolean, because the cast would throw otherwise. It is set to
        // false before addView and to true only after the add succeeds.
        if (floatingBallView != null && (boolean)floatingBallView.getTag()) {
            windowManager.removeView(floatingBallView);
            floatingBallView.setTag(false);
            handler.removeMessages(8194);
        } else {
            // Uses TYPE_APPLICATION_OVERLAY on O and later and TYPE_PHONE before that.
            // FLAG_NOT_FOCUSABLE lets key input reach the app underneath. Adding either type needs
            // the overlay permission, and a denial surfaces as an exception that is swallowed
            // below.
            WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                            : WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);

            try {
                floatingBallView = new TextView(this);
                floatingBallView.setTag(false);
                // The background is black at about half opacity (alpha 0x7F), behind the
                // temperature text.
                floatingBallView.setBackgroundColor(0x7F000000);
                floatingBallView.setText(String.format("%d°C", readCpuTemperature().temperature));
                wmParams.gravity = Gravity.LEFT | Gravity.TOP;
                windowManager.addView(floatingBallView, wmParams);
                floatingBallView.setTag(true);
                floatingBallView.setOnTouchListener(new FloatingBallTouchListener());
            } catch (Exception e) {}

            // A failed add leaves the tag false, so this branch runs again on the next toggle.
            handler.removeMessages(8194);
            handler.sendEmptyMessageDelayed(8194, 1500L);
        }
    }

    /**
     * Cancels any earlier alarm with the same PendingIntent, then fires ACTION_SCAN 0.5 s from now
     * and repeatedly after that. The three schedulers share request code 0 but use different
     * actions, so their PendingIntents stay distinct.
     */
    private void scheduleScanAlarm() {
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(this, EasySecurityService.class);
        i.setAction("ACTION_SCAN");
        PendingIntent operation = PendingIntent.getService(this, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(operation);
        // every ten minutes
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 500, AlarmManager.INTERVAL_HOUR/6, operation);
    }

    /**
     * The scheduled boost: ACTION_BOOST_ALARM twice a day, without the PeriodicBoost extra, so
     * each run counts as periodic.
     */
    private void scheduleBoostAlarm() {
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(this, EasySecurityService.class);
        i.setAction("ACTION_BOOST_ALARM");
        PendingIntent operation = PendingIntent.getService(this, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(operation);
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_HALF_DAY,
                AlarmManager.INTERVAL_HALF_DAY, operation);
    }

    /**
     * Fires ACTION_SCAN_BIG_FILE 0.5 s after creation and then once a day, waking the device.
     */
    private void scheduleBigFileAlarm() {
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(this, EasySecurityService.class);
        i.setAction("ACTION_SCAN_BIG_FILE");
        PendingIntent operation = PendingIntent.getService(this, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(operation);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 500, AlarmManager.INTERVAL_DAY, operation);
    }

    /**
     * Uses id 4098, the same id the ACTION_UPDATE_NOTIFICATION_BAR branch notifies with, so either
     * path replaces the bar. It is called again by the event handlers to rebuild the bar with
     * fresh weather, Wi-Fi and torch state.
     */
    private synchronized void showForegroundNotification() {
        Notification notification = new NotificationCompat.Builder(this, "app_default")
                .setContentTitle((CharSequence)getString(R.string.jm))
                .setContentText(getString(R.string.lp))
                .setSmallIcon(R.drawable.q3)
                .setContent(buildNotificationBarViews())
                .setContentIntent(PendingIntent.getActivity(this, 0, new Intent(this, MainTabActivity.class), 0))
                .build();

        startForeground(4098, notification);
        EventTracker.trackEvent("Show_Notification_Bar");
    }

    private RemoteViews buildNotificationBarViews() {
        RemoteViews remoteView = new RemoteViews(getPackageName(), R.layout.ef);
        // With FLAG_CANCEL_CURRENT each rebuild replaces the older PendingIntents. The three
        // activity intents differ by component and the two broadcasts differ by action, so sharing
        // request code 0 does not merge them.
        int flags = PendingIntent.FLAG_CANCEL_CURRENT;    // home, boost, clean, torch, wifi
        PendingIntent homeIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, MainTabActivity.class)
                        .putExtra("NotificationBar", "home"),
                flags
        );

        PendingIntent boostIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, PhoneOptimizeActivity.class)
                        .putExtra("source", "NotificationBar")
                        .putExtra("NotificationBar", "boost"),
                flags
        );

        PendingIntent cleanIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, JunkScanActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
                        .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                        .putExtra("source", "NotificationBar")
                        .putExtra("NotificationBar", "clean"),
                flags
        );

        PendingIntent torchIntent = PendingIntent.getBroadcast(this, 0,
                new Intent(this, SystemStateChangeReceiver.class)
                .setAction("com.easy.cleaner.action.torch"),
                flags);

        PendingIntent wifiIntent = PendingIntent.getBroadcast(this, 0,
                new Intent(this, SystemStateChangeReceiver.class)
                        .setAction("com.easy.cleaner.action.wifi"),
                flags);

        remoteView.setOnClickPendingIntent(R.id.iq, homeIntent);
        remoteView.setOnClickPendingIntent(R.id.d8, cleanIntent);
        remoteView.setOnClickPendingIntent(R.id.rg, boostIntent);
        remoteView.setOnClickPendingIntent(R.id.yk, torchIntent);
        remoteView.setOnClickPendingIntent(R.id.a40, wifiIntent);

        // Weather appears only when a cached list exists and is non-empty, and only its first
        // entry is used; otherwise the layout's defaults stay.
        List<WeatherEntity.WeathDataBean> weatherList = WeatherPrefs.getWeatherList();
        if(weatherList != null && weatherList.size() > 0){
            remoteView.setTextViewText(R.id.a3w,
                    TemperatureUtil.formatTemperature(weatherList.get(0).tempC));
            remoteView.setImageViewResource(R.id.a3v,
                    WeatherPrefs.getWeatherIconRes(weatherList.get(0).weatherCondition));
        }

        if (WifiController.getInstance(this).isWifiEnabled()) {
            remoteView.setImageViewResource(R.id.a3z, R.drawable.k1);
        } else {
            remoteView.setImageViewResource(R.id.a3z, R.drawable.k0);
        }

        boolean flashLightOn;
        // The torch state comes from TorchController on M and later and from FlashlightController
        // on older versions; it picks which of two icons is shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flashLightOn = TorchController.getInstance(this).isOn();
        } else {
            flashLightOn = FlashlightController.getInstance().isOn();
        }
        if (flashLightOn) {
            remoteView.setImageViewResource(R.id.yj, R.drawable.jy);
        } else {
            remoteView.setImageViewResource(R.id.yj, R.drawable.jx);
        }

        return remoteView;
    }

    public void stopForegroundNotification() {
        // Passing true also removes the foreground notification, so the bar disappears until
        // showForegroundNotification runs again.
        stopForeground(true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (junkCleaner == null) {
            return START_STICKY;
        }

        if (intent != null && intent.getAction() != null) {
            if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
                if (AppForegroundMonitor.getInstance().shouldHandlePackageEvents()) {
                    handlePackageAdded(intent);
                }
            }
            else if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED) ||
                    intent.getAction().equals("com.pulse.test")) {
                if (AppForegroundMonitor.getInstance().shouldHandlePackageEvents()) {
                    handlePackageRemoved(intent);
                }
            }
            else if (intent.getAction().equals("ACTION_SCAN")) {
                // Throttles the rule check to once per configured interval even though the alarm
                // fires every ten minutes. For example, with a 30 min interval and alarms at 0,
                // 10, 20, 30 and 40 min, the check runs at 0 and 40, since 30 is not greater than
                // 30. lastScanTime lives in the instance, so a recreated service checks on its
                // first alarm.
                if (System.currentTimeMillis() - lastScanTime > ConfigUpdater.getInstance().getAppConfig().getInterval().getNotification().getCheckTimeInterval()) {
                    lastScanTime = System.currentTimeMillis();
                        RxManager.execute(notificationCheckTask, Schedulers.io());
                }
                // show cpu cooling dialog if enabled in config
                if (ConfigUpdater.getInstance().getAppConfig().getCpuDialog().open) {
                    RxManager.execute(new Runnable() {
                        @Override
                        public void run() {
                            OverheatDialogMonitor.getInstance().showDialogIfNeeded();
                        }
                    }, Schedulers.io());
                }
            }
            else if (intent.getAction().equals("ACTION_GET_CONFIG")) {
            }
            else if (intent.getAction().equals("ACTION_SHOW_CPUMONITOR")) {
                toggleCpuMonitorView();
            }
            else if (intent.getAction().equals("ACTION_UPDATE_NOTIFICATION_BAR")) {
                // Rebuilds the bar as an ongoing notification under id 4098, replacing the
                // foreground one. Notify failures are ignored.
                Notification notification = new NotificationCompat.Builder(this, "app_default")
                        .setSmallIcon(R.drawable.q3)
                        .setOngoing(true)
                        .setContent(buildNotificationBarViews())
                        .setContentIntent(PendingIntent.getActivity(this, 0, new Intent(this, MainTabActivity.class), 0))
                        .build();
                try {
                    notificationManager.notify(4098, notification);
                } catch (Exception e) {}
            }
            else if (intent.getAction().equals("ACTION_OPEN_FLOATING_BALL")) {
                if (isFloatingBallEnabled()) {
                    FloatingBallManager.getInstance().showFloatingBall();
                }
            }
            else if (intent.getAction().equals("ACTION_BOOST_ALARM")) {
                // Scheduled alarms do not carry the PeriodicBoost extra, so the default true marks
                // them as periodic. A sender that passes false skips the scheduled_boost_last_time
                // stamp.
                periodicBoost = intent.getBooleanExtra("PeriodicBoost", true);
                Logger.logDebug("SYJ_Booster_ID = " + intent.getIntExtra("ID", -1));
                startScheduledBoostTask();
            }
            else if (intent.getAction().equals("ACTION_SCAN_BIG_FILE")) {
                // The action runs when the big-file scan completes. It only ever sets the red-dot
                // flag; an empty cache leaves an earlier true value in place.
                BigFileScanner.getInstance().startScan().subscribe(new Action() {
                    @Override
                    public void run() {
                        // Big files in the cache: the side menu's Big Files cell shows its red dot.
                        if (!BigFileDb.getInstance().getCacheTable().loadAll().isEmpty()) {
                            PrefUtils.putBoolean("is_trigger_big_file_red", true);
                        }
                    }
                });
            }
        }
        return START_STICKY;
    }

    /**
     * Creates the silent app_default channel that every builder in this class uses; before Android
     * O no channel is needed. The local notificationManager shadows the static field.
     */
    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String description = "app_default";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel("app_default", description, importance);
            channel.setSound(null, null);

            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Stores the results in AntivirusDataManager before notifying, so DetectResultActivity can
     * read them when opened. The saved level is 3 if any app is a known risk and 2 otherwise. Id
     * 1000 is shared with the clean notice in showVirusScanPush, so one replaces the other.
     */
    private void showVirusScanResult(String appName, List<AvlAppInfo> suspiciousApps, List<AvlAppInfo> potentiallyRiskApps) {
        Intent intentDetectResult = new Intent(App.getApplication(), DetectResultActivity.class).putExtra("source", "Push");
        intentDetectResult.putExtra(IntentKeys.ProcessType.processTypeKey, AntivirusResultType.ScanType.REALTIME_SCAN);
        AntivirusDataManager.getInstance(this).setScanResults(suspiciousApps, potentiallyRiskApps);
        AntivirusDataManager.getInstance(this).saveLastLevel(suspiciousApps.size() > 0 ? 3 : 2);

        String msg2 = this.getString(R.string.nr,
                appName, this.getString(suspiciousApps.size() > 0 ? R.string.or : R.string.os));

        String buttonText = "";
        buttonText = this.getString(R.string.e2);

        showNotificationWithIcon(EasySecurityService.this,
                msg2,
                buttonText,
                intentDetectResult,
                R.drawable.ns,
                1000,
                "VirusScan"
        );
        // As with rule pushes, the popup appears only when show_max_version is at least 1, while
        // the notification above is shown regardless.
        if (ConfigUpdater.getInstance().getAppConfig().pop_dialog.show_max_version >= 1) {
            new PopupTipsActivity.PopupTipsBuilder(this)
                    .setMessage(msg2)
                    .setButtonText(buttonText)
                    .setIconRes(R.drawable.ns)
                    .setTrackingId("Security_RealTimeScan")
                    .setListener(() -> startPopupIntent(intentDetectResult))
                    .show();
        } else {
            Logger.logDebug("Popup tips disabled in current version.");
        }

    }

    /**
     * Closes every popup, then starts the detect-result intent as a new task, because the service
     * has no activity task of its own.
     */
    private void startPopupIntent(Intent result) {
        PopupTipsActivity.dismissAll();
        result.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The package name comes from the intent that watchPackageChanges sends. The method returns if
     * the package no longer resolves. With antivirus on, an unknown app is scanned asynchronously
     * and a known, already classified app is reported at once. The leftover-junk dialog is handled
     * separately below.
     */
    private void handlePackageAdded(Intent intent) {
        String packageName = intent.getStringExtra("packageName");
        Logger.logInfo("[junkclean]", "package added:" + packageName);

        ApplicationInfo appInfo = null;
        try {
            appInfo = App.getApplication().getPackageManager()
                    .getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            // ignore
        }
        if (appInfo == null) {
            return;
        }
        String appName = appInfo.loadLabel(App.getApplication().getPackageManager()).toString();

        if (AntivirusSwitch.getInstance().isEnabled()) {
            AvlAppInfo info = AvlScanMgr.getInstance().getAppInfo(packageName);
            if (info == null) {
                AvlScanMgr.getInstance().scanApp(packageName, (suspiciousApps, potentiallyRiskApps) -> {
                    showVirusScanPush(appName, suspiciousApps, potentiallyRiskApps);
                });
            } else if (info.getStatus() != AvlConstants.ScanStatusFlags.SCAN_ENABLED &&
                    info.getType() != AvlConstants.ScanResultType.NONE) {
                ArrayList<AvlAppInfo> suspiciousApps = new ArrayList<>();
                ArrayList<AvlAppInfo> potentiallyRiskApps = new ArrayList<>();
                if (info.getType() == AvlConstants.ScanResultType.KNOWN_RISK) {
                    suspiciousApps.add(info);
                } else {
                    potentiallyRiskApps.add(info);
                }
                showVirusScanResult(appName, suspiciousApps, potentiallyRiskApps);
            }
        }

        // The dialog appears only when there is junk for the package and a network connection. The
        // size shown is the plain sum of the item sizes, formatted once.
        List<JunkItem> junks = junkCleaner.getApkJunk(packageName);
        if (junks.size() > 0 && NetworkUtil.isNetworkAvailable(App.getApplication())) {
            long junkSize = 0;
            for (JunkItem junkItem : junks) {
                junkSize += junkItem.getSize();
            }
            String junkSizeFormatted = FileSizeUtils.formatSize(junkSize);
            new ShowupDialogActivity.ShowupDialogBuilder(this)
                    .setTitle(getString(R.string.lq, appName, junkSizeFormatted))
                    .setIcon(appInfo.loadIcon(App.getApplication().getPackageManager()))
                    .setCountDown(true)
                    .setButtonTextRes(R.string.e4)
                    .setListener(new ShowupDialogActivity.ShowupDialogListener() {

                        @Override
                        public void onAction() {
                            EventTracker.trackEvent("Click_Clean_Install_Dialog");
                            // Cleaning runs on an RxManager thread. The result screen is posted to
                            // the main handler one second later, after the dialogs are dismissed.
                            RxManager.execute(() -> cleanAndDismiss(junks, junkSizeFormatted));
                        }

                        @Override
                        public void onClose() {
                            EventTracker.trackEvent("Close_Install_Dialog");
                        }

                        private void cleanAndDismiss(List junks, String junkSizeFormatted) {
                            // The raw List is cast back to JunkItem elements; the list passed in
                            // is the one returned by getApkJunk.
                            for (JunkItem junkItem : (List<JunkItem>)junks) {
                                junkItem.clean();
                            }
                            handler.postDelayed(()-> showResult(junkSizeFormatted), 1000);
                        }

                        private void showResult(String junkSizeFormatted) {
                            ShowupDialogActivity.dismissAll();
                            showCleanerResult(2, junkSizeFormatted);
                        }
                    })
                    .show();
            EventTracker.trackEvent("Show_Install_Dialog");
        }
    }

    /**
     * Takes raw lists from the scan callback. When both are empty, it shows an all-clear notice
     * with no button that opens the home screen; otherwise it hands off to showVirusScanResult.
     */
    private void showVirusScanPush(String appLabel, List suspiciousApps, List potentiallyRiskApps) {
        // No virus found
        if (suspiciousApps.size() == 0 && potentiallyRiskApps.size() == 0) {
            Intent intentHome = new Intent(App.getApplication(), MainTabActivity.class);
            intentHome.putExtra("source", "Push");
            showNotificationWithIcon(this,
                    getString(R.string.ns, appLabel),
                    "",
                    intentHome,
                    R.mipmap.ic_launcher,
                    1000,
                    "VirusScan"
            );
        } else {
            showVirusScanResult(appLabel, suspiciousApps, potentiallyRiskApps);
        }
    }

    /**
     * Needs a network connection and no background restriction. The dialog is shown without first
     * looking for junk; the residual items are fetched and measured only when the user acts.
     */
    private void handlePackageRemoved(Intent intent) {
        String packageName = intent.getStringExtra("packageName");
        Logger.logInfo("[junkclean]package removed:" + packageName);

        if (!NetworkUtil.isNetworkAvailable(App.getApplication())) {
            return;
        } else if (AppForegroundMonitor.getInstance().isBackgroundRestricted()) {
            return;
        }

        Logger.logInfo("[junkclean]found residual junk for:" + packageName);
        String appName = AvlScanMgr.getInstance().getAppName(packageName);
        Drawable appIcon = getResources().getDrawable(R.drawable.m6);
        new ShowupDialogActivity.ShowupDialogBuilder(this)
                .setTitle(getString(R.string.no, appName))
                .setIcon(appIcon)
                .setCountDown(true)
                .setButtonTextRes(R.string.e4)
                .setListener(new ShowupDialogActivity.ShowupDialogListener() {
                    @Override
                    public void onAction() {
                        EventTracker.trackEvent("Click_Clean_Uninstall_Dialog");
                        RxManager.execute(() -> cleanAndShowResult(packageName));
                    }

                    @Override
                    public void onClose() {
                        EventTracker.trackEvent("Close_Uninstall_Dialog");
                    }

                    private void cleanAndShowResult(String packageName) {
                        List<JunkItem> junks = junkCleaner.getResidualJunk(packageName);
                        long junkSize = 0;
                        for (JunkItem junkItem : junks) {
                            junkSize += junkItem.getSize();
                        }

                        // A total of zero is formatted as 1024 bytes, so the result screen never
                        // shows a zero size.
                        String junkSizeFormatted = FileSizeUtils.formatSize(junkSize == 0 ? 1024 : junkSize);
                        for (JunkItem junkItem : junks) {
                            junkItem.clean();
                        }
                        handler.postDelayed(()-> showResult(junkSizeFormatted), 1000);
                    }

                    private void showResult(String junkSizeFormatted) {
                        ShowupDialogActivity.dismissAll();
                        showCleanerResult(2, junkSizeFormatted);
                    }
                })
                .show();
        EventTracker.trackEvent("Show_Uninstall_Dialog");
    }

    /**
     * Both install and uninstall cleaning pass result type 2. FLAG_ACTIVITY_NEW_TASK is required
     * because the start comes from the service context.
     */
    private void showCleanerResult(int resultType, String junkSizeFormatted) {
        Intent intent = new Intent(getApplicationContext(), CleanerResultActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("source", "popup");
        intent.putExtra("resultType", resultType);
        intent.putExtra("resultSize", junkSizeFormatted);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        // remove push notify
        EventBus.getDefault().unregister(this);
        notificationManager.cancel(primaryNotificationId);
        notificationManager.cancel(scanNotificationId);
        junkCleaner.stop();
        junkCleaner = null;
        if (powerReceiver != null) {
            powerReceiver.unregister(this);
        }
        if (batteryDrainingReceiver != null) {
            batteryDrainingReceiver.unregister(this);
        }
        BigFileScanner.getInstance().setStopped(true);
        if (packageWatchTimer != null) {
            packageWatchTimer.cancel();
        }
        stopScanThread();
    }

    private void stopScanThread() {
        if (scanThread != null) {
            // Cancel is queued before terminate on purpose. If a task is running, its inner loop
            // (or, with another task queued, that task's once it starts) takes the first non-zero
            // pair and ends the task. That leaves code 2 for the outer
            // loop, which clears the queue and lets the thread exit. With only code 2 queued, a
            // running task would swallow it and the thread would keep polling.
            scanTaskQueue.offer(new Pair<Integer, AbstractCleaner>(1, null));
            scanTaskQueue.offer(new Pair<Integer, AbstractCleaner>(2, null));
            try {
                // The join waits at most two seconds. The reference is dropped whether or not the
                // thread has ended, so a later startScanTask starts a fresh thread.
                scanThread.join(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            scanThread = null;
        }
    }

    /**
     * Wraps the raw reading from CpuTemperatureReader. Callers format it as whole degrees Celsius.
     */
    private TemperatureInfo readCpuTemperature() {
        int temperature = CpuTemperatureReader.getTemperature();
        TemperatureInfo info = new TemperatureInfo(temperature);
        return info;
    }


    private boolean isAppInForeground() {
        // Reads the static flag kept by MainApp, so checks during the rule loop see changes made
        // while the loop runs.
        return MainApp.isForeground;
    }

    /**
     * Moves the overlay so the finger sits at its centre, 25 px above that centre point. For
     * example, a touch at (300, 500) on a 100x40 view places it at x 250, y 455. Returning false
     * leaves the event unconsumed.
     */
    private static class FloatingBallTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            WindowManager wm = (WindowManager) App.getApplication().getSystemService(Context.WINDOW_SERVICE);
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) v.getLayoutParams();
            int x = (int) event.getRawX();
            int y = (int) event.getRawY();
            params.x = x - (v.getMeasuredWidth() / 2);
            params.y = y - (v.getMeasuredHeight() / 2) - 25;
            wm.updateViewLayout(v, params);
            return false;
        }
    }

    @Subscribe
    public void onEventMainThread(NotificationSwitchEvent event) {
        if (event.type == NotificationSwitchEvent.TYPE_PUSH) {
            notificationEnabled.set(event.enabled);
        } else if (event.type == NotificationSwitchEvent.TYPE_NOTIFICATION_BAR) {
            if (event.enabled) {
                showForegroundNotification();
            } else {
                stopForegroundNotification();
            }
        }
    }

    @Subscribe
    public void onEventMainThread(ConfigUpdater.ConfigUpdateEvent event) {
        Logger.logDebug("PulseCleanerService", "onEventMainThread", "ConfigEvent", event.type);
        if (event.type == 1) {
            if (isNotificationBarEnabled()) {
                showForegroundNotification();
            }
        }
    }

    /**
     * New weather was stored: the bar is rebuilt with it while the bar is enabled.
     */
    @Subscribe
    public void onEventMainThread(CardEvents.WeatherListEvent event) {
        if (isNotificationBarEnabled()) {
            showForegroundNotification();
        }
    }

    private long lastScanTime = 0L;
    private boolean trackingEnabled = false;

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 8194) {
            floatingBallView.setText(String.format("%d°C", readCpuTemperature().temperature));
            handler.sendEmptyMessageDelayed(8194, 1500L);
        }
        return false;
    }

    /**
     * A single BoostTask instance is created lazily and reused for every later alarm.
     */
    private void startScheduledBoostTask() {
        Logger.logDebug("SYJ_Booster Alarm startScheduledBoostTask " + periodicBoost);
        if (boostTask == null) {
            boostTask = new BoostTask();
        }
        boostTask.execute();
    }

    /**
     * doInBackground measures memory per eligible process, scales the sizes and sorts the
     * candidates. onPostExecute updates the scheduled-boost statistics, then kills the selected
     * apps and records their sizes on an RxManager thread.
     */
    private class BoostTask extends RxTask<Void, String, Void> {
        /**
         * Replaced as a whole at the end of doInBackground. onPostExecute, getBoostPercent and
         * getTotalBoostSize all read whatever list is current at that time.
         */
        private List<MemoryJunkItem> boostCandidates = Collections.synchronizedList(new ArrayList<>());

        @Override
        protected Void doInBackground(Void... voids) {
            Map<String, MemoryJunkItem> junkApps = new HashMap<>();
            ActivityManager mActivityManager = (ActivityManager) App.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
            List<RunningProcessInfo> processInfos = AppProcessUtils.getRunningProcesses(App.getApplication());
            SparseArray<String> pidPackageMapping = new SparseArray<>();

            for (RunningProcessInfo runningProcessInfo : processInfos) {
                // Only a positive priority is kept. The app itself, the white_list preference set
                // and the system whitelist give -1, the user whitelist gives 0, and everything
                // else 1. The process name is used as the package name throughout.
                if (getAppBoostPriority(runningProcessInfo.getProcessName()) <= 0) {
                    continue;
                }
                // Keyed by pid, so several processes that share a name each keep their own entry
                // here.
                pidPackageMapping.put(runningProcessInfo.getPid(), runningProcessInfo.getProcessName());
            }

            Debug.MemoryInfo[] memoryInfos = null;
            for (int i = 0; i < pidPackageMapping.size(); i++) {
                // Queries one pid per call, so memoryInfos[0] is that process's data. Total PSS
                // comes in KiB and is multiplied by 1024 to get bytes; for example, 20480 KiB
                // becomes 20971520 bytes.
                memoryInfos = mActivityManager.getProcessMemoryInfo(
                        new int[]{pidPackageMapping.keyAt(i)});
                // Integer percent of processes handled so far. With 4 processes it reports 0, 25,
                // 50 and 75, and never reaches 100 inside the loop.
                int percent = i * 100 / pidPackageMapping.size();
                String appLabel = getAppLabel(pidPackageMapping.valueAt(i));
                if (TextUtils.isEmpty(appLabel)) {
                    // Processes without a resolvable label still advance the progress, but add no
                    // item and name no package.
                    publishProgress(null, String.valueOf(percent), null);
                    continue;
                }

                // junkApps merges processes with the same name into one item, adding each
                // process's bytes to its size2.
                MemoryJunkItem junkItem = junkApps.get(pidPackageMapping.valueAt(i));
                if (pidPackageMapping.valueAt(i) == null) {
                    publishProgress(null, String.valueOf(percent), null);
                } else {
                    int memSize = (memoryInfos[0].getTotalPss()) * 1024;
                    if (junkItem == null) {
                        junkItem = new MemoryJunkItem(App.getApplication(),
                                appLabel, pidPackageMapping.valueAt(i));
                        junkItem.size2 += memSize;
                        junkApps.put(pidPackageMapping.valueAt(i), junkItem);
                    } else {
                        junkItem.size2 += memSize;
                    }
                    // The third progress value is the running total of selected items across all
                    // apps so far, not just this process.
                    long junkSizeNow = 0;
                    for (MemoryJunkItem tempItem : junkApps.values()) {
                        if (tempItem.isSelected()) {
                            junkSizeNow += tempItem.getSize();
                        }
                    }
                    publishProgress(junkItem.packageName, String.valueOf(percent), String.valueOf(junkSizeNow));
                }
            }

            long totalBoostSize = 0;
            for (MemoryJunkItem tempItem : junkApps.values()) {
                if (tempItem.isSelected()) {
                    totalBoostSize += tempItem.getSize();
                }
            }
            // The display factor depends on the selected total: 3.0 up to 10 MiB, 2.0 up to 50
            // MiB, 1.5 up to 200 MiB, otherwise 1.2. For example, 8 MiB selected gets 3.0. The
            // factor falls back to 1.0 if the scaled total would reach physical memory.
            float scale = 1.0f;
            if (totalBoostSize <= 1024 * 1024 * 10) {
                scale = 3.0f;
            } else if (totalBoostSize <= 1024 * 1024 * 50) {
                scale = 2.0f;
            } else if (totalBoostSize <= 1024 * 1024 * 200) {
                scale = 1.5f;
            } else {
                scale = 1.2f;
            }
            // The scaled total is compared with physical memory in floating point. For example,
            // 200 MiB at 1.5 on a device reporting 256 MiB would reach 300 MiB and falls back to
            // 1.0.
            if (totalBoostSize * scale >= SystemInfo.getTotalMemory()) {
                scale = 1.0f;
            }

            Logger.logDebug("phoneboost: total:" + totalBoostSize + " factor:" + scale);
            // Every item receives the same factor, selected or not, before the list is sorted.
            for (MemoryJunkItem tempItem : junkApps.values()) {
                tempItem.setScale(scale);
                if (tempItem.isSelected()) {
                    tempItem.getSize();
                }
            }
            boostCandidates =
                    Collections.synchronizedList(new ArrayList<MemoryJunkItem>(junkApps.values()));
            // Selected items sort before unselected ones, and within each group larger sizes come
            // first; equal sizes compare as 0.
            Collections.sort(boostCandidates, new Comparator<MemoryJunkItem>() {
                @Override
                public int compare(MemoryJunkItem o1, MemoryJunkItem o2) {
                    return compareItems(o1, o2);
                }

                private int compareItems(MemoryJunkItem lhs, MemoryJunkItem rhs) {
                    if (lhs.isSelected() && !rhs.isSelected()) {
                        return -1;
                    } else if (!lhs.isSelected() && rhs.isSelected()) {
                        return 1;
                    } else {
                        return rhs.getSize() >= lhs.getSize() ?
                                (rhs.getSize() == lhs.getSize() ? 0 : 1) : -1;
                    }
                }
            });
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (periodicBoost) {
                PrefUtils.putLong("scheduled_boost_last_time", System.currentTimeMillis());
            }
            int percent = PrefUtils.getIntWithDefault("scheduled_boost_percent", 0);
            int boostTimes = PrefUtils.getIntWithDefault("scheduled_boost_times", 0);
            PrefUtils.putInt("scheduled_boost_percent", percent + getBoostPercent());
            boostTimes += 1;
            PrefUtils.putInt("scheduled_boost_times", boostTimes);
            Logger.logDebug("SYJ_BoostAlarm boostTimes = " + boostTimes);
            // Killing and recording run on an RxManager thread. Unselected candidates are logged
            // and skipped. Each killed app's size adds to its stored record, as in
            // doCleanJunkItems.
            RxManager.execute(new Runnable() {
                @Override
                public void run() {
                    List<CleanRecord> cleanRecords = new ArrayList<>();
                    for (int i = 0; i < boostCandidates.size(); i++) {
                        MemoryJunkItem item = boostCandidates.get(i);
                        if (!item.isSelected()) {
                            Logger.logInfo("Ignore: " + item);
                            continue;
                        }
                        Logger.logInfo("Kill: " + item);
                        AppProcessUtils.killBackgroundApp(item.packageName);

                        CleanRecord record = new CleanRecord();
                        record.setPackageName(item.packageName);
                        CleanRecord existRecord = CleanRecordStore.getInstance().getDao().getRecord(item.packageName);
                        if (existRecord != null) {
                            record.setSize(item.getSize() + existRecord.getSize());
                        } else {
                            record.setSize(item.getSize());
                        }
                        cleanRecords.add(record);
                    }
                    CleanRecordStore.getInstance().getDao().saveRecords(cleanRecords);
                }
            });
        }

        /**
         * Returns -1 to exclude, 0 for a user-whitelisted app, which is also excluded because only
         * positive values pass, and 1 to include. The checks run in order, so the first match
         * decides.
         */
        private int getAppBoostPriority(String packageName) {
            if (packageName.equals(App.getApplication().getPackageName())) {
                return -1;
            }

            if (isWhitelisted(packageName)) {
                return -1;
            }

            if (AppUtils.getSystemWhitelist().contains(packageName)) {
                return -1;
            }

            if (AppUtils.getUserWhitelist().contains(packageName)) {
                return 0;
            }

            return 1;
        }

        /**
         * A missing preference set means nothing is whitelisted, which is why the null check comes
         * first.
         */
        private boolean isWhitelisted(String packageName) {
            Set<String> selectedAppNameList = App.getApplication()
                    .getSharedPreferences("white_list", Context.MODE_PRIVATE).
                            getStringSet("selected_app_name_set", null);
            return selectedAppNameList != null && selectedAppNameList.contains(packageName);
        }

        /**
         * Returns null on any failure, including a name that does not resolve to an installed app;
         * the caller treats an empty or null label as a skip.
         */
        private String getAppLabel(String packageName) {
            String label = null;
            try {
                PackageManager manager = App.getApplication().getPackageManager();
                ApplicationInfo appInfo = manager.getApplicationInfo(packageName, 0);
                label = manager.getApplicationLabel(appInfo).toString();
            } catch (Exception e) {
                // ignore
            }
            return label;
        }

        /**
         * Computes in float and truncates. For example, 150 MiB of 4096 MiB is 3.66 percent,
         * returned as 3; physical memory must be non-zero.
         */
        public int getBoostPercent() {
            long totalMemory = SystemInfo.getTotalMemory();
            long totalBoostSize = getTotalBoostSize();
            return  (int) (totalBoostSize * 100.0f / totalMemory);
        }

        /**
         * Sums only selected candidates, by index over the current synchronized list.
         */
        public long getTotalBoostSize() {
            long totalBoostSize = 0;
            for (int i = 0; i < boostCandidates.size(); i++) {
                if (boostCandidates.get(i).isSelected()) {
                    totalBoostSize += boostCandidates.get(i).getSize();
                }
            }
            return totalBoostSize;
        }
    }
}
