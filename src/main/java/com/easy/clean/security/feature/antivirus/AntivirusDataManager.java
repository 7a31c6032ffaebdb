/*
 * Keeps the app-wide scan state in one lazily created instance bound to the application context.
 * startScan counts the run in preferences and announces the virus stage. The engine callback then
 * reports each app, moving the bar up to 80 percent, and stores the filtered results. A background
 * pool reads browser data and cache sizes and posts the privacy and garbage counts, at 90 and 100
 * percent, back on the main thread. The scanPaused flag is checked at each step and keeps later
 * stages from reaching listeners.
 */
package com.easy.clean.security.feature.antivirus;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import app.junk.AntivirusSwitch;
import app.junk.FileHelper;
import app.junk.ThreadPools;

import com.easy.security.AvlConstants;
import com.easy.security.AvlScanMgr;
import com.easy.security.Iface.IStageChange;
import com.easy.security.Iface.IVirusScanCallBack;
import com.easy.security.entity.info.AvlAppInfo;
import com.easy.security.entity.info.BrowsInfo;
import com.easy.security.entity.info.SearchInfo;
import com.easy.security.entity.info.VirusEntity;
import com.easy.security.model.db.dao.AppInfoDao;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The security scan and its results (one class for what callers name AntivirusStateManager and
 * AntivirusDataManager). startScan runs the stages SecurityDetectActivity animates: virus scan
 * through AvlScanMgr, then privacy (browser history, searches, clipboard), then garbage. The
 * result screens read and clean the results kept here; ignored apps are stored in the AVL
 * database with status SCAN_ENABLED.
 */
public class AntivirusDataManager {
    /**
     * getInstance is synchronized, so two threads calling it first still create only one instance.
     */
    private static AntivirusDataManager instance;
    /**
     * The application context is kept, so the singleton holds no reference to the activity that
     * first asked for it.
     */
    private final Context context;
    private final SharedPreferences prefs;
    /**
     * Background results are posted through this handler and written to the fields on the main
     * thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Kept in registration order; addListener skips a listener that equals one already added.
     */
    private final List<IStageChange> listeners = new ArrayList<>();

    /**
     * Keyed by package name. LinkedHashMap keeps the engine's report order for the result lists,
     * and a package in virusApps is kept out of riskApps.
     */
    private Map<String, AvlAppInfo> virusApps = new LinkedHashMap<>();
    private Map<String, AvlAppInfo> riskApps = new LinkedHashMap<>();
    private List<BrowsInfo> browsHistory = new ArrayList<>();
    private List<SearchInfo> searchHistory = new ArrayList<>();
    /**
     * null when there is no clipboard text; getClipboardCount turns this into 0 or 1.
     */
    private String clipboardText;
    private long garbageSize;
    private int garbageCount;
    private long scannedCount;
    /**
     * Accumulated by setScanResults and reset to 0 by startScan.
     */
    private int realtimeVirusCount;
    /**
     * Read by the engine callbacks and by the posted privacy step to drop results that arrive
     * after a pause.
     */
    private boolean scanPaused;

    private AntivirusDataManager(Context context) {
        this.context = context.getApplicationContext();
        prefs = this.context.getSharedPreferences("antivirus_data", Context.MODE_PRIVATE);
    }

    public static synchronized AntivirusDataManager getInstance(Context context) {
        if (instance == null) {
            instance = new AntivirusDataManager(context);
        }
        return instance;
    }

    public void addListener(IStageChange listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(IStageChange listener) {
        listeners.remove(listener);
    }

    /**
     * Paused, the engine is stopped and no further stage reaches the listeners.
     */
    public void setScanPaused(boolean paused) {
        scanPaused = paused;
        if (paused) {
            AvlScanMgr.getInstance().stopScan();
        }
    }

    public void startScan() {
        // A new scan clears a pause left from an earlier one; otherwise every callback below would
        // return early.
        scanPaused = false;
        realtimeVirusCount = 0;
        // The counter is raised before the engine starts, so a scan that is later paused still
        // counts: a stored 4 becomes 5.
        prefs.edit().putInt("SCAN_COUNT", getScanCount() + 1).apply();
        final long startTime = System.currentTimeMillis();
        dispatchStage(IStageChange.StageType.START_VIRUSES);
        AvlScanMgr.getInstance().startFastScan(new IVirusScanCallBack() {
            // These belong to this one scan: total comes from onScanStart, and scanned grows with
            // each app callback.
            private long total;
            private int scanned;

            @Override
            public void onScanStart(long total) {
                this.total = total;
            }

            @Override
            public void onProgressChange(float process, long total) {
            }

            @Override
            public void scanSingleIng(String log, String packageName, String appName) {
                if (scanPaused) {
                    return;
                }
                // With total 200, the 50th app gives 50 * 80 / 200 = 20 percent. The value is
                // capped at 80 if more apps report than were announced, and it is 0 when total is
                // 0, which also avoids a division by zero.
                scanned++;
                // Each loop runs over a copy, so a listener that removes itself inside the
                // callback does not break the iteration.
                for (IStageChange listener : new ArrayList<>(listeners)) {
                    listener.scanSingleIng(packageName, appName, log);
                    // The virus stage fills the first 80 percent of the bar.
                    listener.onProcessing(total > 0 ? Math.min(80f, scanned * 80f / total) : 0);
                }
            }

            @Override
            public void onScanFinished(List<AvlAppInfo> virusList, List<AvlAppInfo> dangerList, long total, boolean isCancle) {
                if (scanPaused) {
                    return;
                }
                // The engine's final count, returned later by getVirusSize.
                scannedCount = total;
                // The results are stored before the listeners run, so onFindVirus and any getter
                // called from it see the filtered maps.
                setResults(virusList, dangerList);
                for (IStageChange listener : new ArrayList<>(listeners)) {
                    listener.onProcessing(80f);
                    listener.onCheckRealTimeProtection();
                    // The elapsed milliseconds span the whole virus stage, from startScan to this
                    // callback.
                    listener.onFindVirus(virusApps, riskApps, System.currentTimeMillis() - startTime);
                }
                // The privacy and garbage stages start only after the virus stage has finished
                // without a pause.
                scanPrivacyAndGarbage();
            }
        });
    }

    /**
     * Browser history, searches and the clipboard are read off the main thread; the counts reach
     * the listeners on it.
     */
    private void scanPrivacyAndGarbage() {
        // Content queries and the recursive file walk run on this named pool instead of the main
        // thread.
        ThreadPools.namedPool("privacyScan").execute(new Runnable() {
            @Override
            public void run() {
                // These three values are gathered on the background thread but assigned to the
                // fields only in the posted runnable, so main-thread readers see them only once
                // they are complete.
                final List<BrowsInfo> browsing = BrowserDataUtil.getBrowserBookmarks(context);
                final List<SearchInfo> searches = BrowserDataUtil.getSearchHistory(context);
                final long[] garbage = measureGarbage();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A pause that arrives while the background work runs discards its
                        // results, and the previous lists stay in place.
                        if (scanPaused) {
                            return;
                        }
                        browsHistory = browsing;
                        searchHistory = searches;
                        // The clipboard is read here on the main thread, inside the posted
                        // runnable.
                        clipboardText = currentClipboardText();
                        // Index 0 holds the file count, narrowed to int; index 1 holds the bytes.
                        garbageCount = (int) garbage[0];
                        garbageSize = garbage[1];
                        // The count adds browser entries, searches and 0 or 1 for the clipboard: 3
                        // + 2 + 1 = 6.
                        int privacyCount = browsHistory.size() + searchHistory.size() + getClipboardCount();
                        // Two separate passes, so every listener gets the privacy count at 90
                        // before any listener gets garbage at 100.
                        for (IStageChange listener : new ArrayList<>(listeners)) {
                            listener.onProcessing(90f);
                            listener.onFindPrivacy(privacyCount);
                        }
                        for (IStageChange listener : new ArrayList<>(listeners)) {
                            listener.onProcessing(100f);
                            listener.onFindGarbage(garbageSize);
                        }
                    }
                });
            }
        });
    }

    /**
     * Files in the app's own cache folders: {count, bytes}.
     */
    private long[] measureGarbage() {
        // Both slots start at 0 and are raised by addFiles.
        long[] result = new long[2];
        addFiles(context.getCacheDir(), result);
        // getExternalCacheDir can return null when shared storage is unavailable; addFiles then
        // adds nothing.
        addFiles(context.getExternalCacheDir(), result);
        return result;
    }

    /**
     * Recurses into subfolders, and only regular files are counted. A null folder, or a listing
     * that returns null, contributes nothing.
     */
    private static void addFiles(File dir, long[] result) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                addFiles(f, result);
            } else {
                result[0]++;
                result[1] += f.length();
            }
        }
    }

    private String currentClipboardText() {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The short-circuit order keeps getPrimaryClip from being called unless a service exists
        // and hasPrimaryClip is true.
        if (clipboard == null || !clipboard.hasPrimaryClip() || clipboard.getPrimaryClip().getItemCount() == 0) {
            return null;
        }
        CharSequence text = clipboard.getPrimaryClip().getItemAt(0).getText();
        // Only the first item's text is used. Empty text counts as none, so hasClipboardText stays
        // false.
        return text == null || text.length() == 0 ? null : text.toString();
    }

    private void dispatchStage(IStageChange.StageType stage) {
        for (IStageChange listener : new ArrayList<>(listeners)) {
            listener.onStageChange(stage);
        }
    }

    /**
     * Ignored apps (status SCAN_ENABLED) are left out of the results.
     */
    private void setResults(List<AvlAppInfo> virusList, List<AvlAppInfo> riskList) {
        // Fresh maps replace the old ones instead of being cleared, which lets setScanResults keep
        // the earlier maps for its merge.
        virusApps = new LinkedHashMap<>();
        riskApps = new LinkedHashMap<>();
        for (AvlAppInfo info : virusList) {
            // SCAN_ENABLED is the stored mark for an app the user chose to ignore.
            if (info.getStatus() != AvlConstants.ScanStatusFlags.SCAN_ENABLED) {
                virusApps.put(info.getPackageName(), info);
            }
        }
        for (AvlAppInfo info : riskList) {
            // A package reported as both virus and risk lands only in virusApps.
            if (info.getStatus() != AvlConstants.ScanStatusFlags.SCAN_ENABLED && !virusApps.containsKey(info.getPackageName())) {
                riskApps.put(info.getPackageName(), info);
            }
        }
    }

    /**
     * Results of the real-time scan of a newly installed app.
     */
    public void setScanResults(List<AvlAppInfo> suspiciousApps, List<AvlAppInfo> potentiallyRiskApps) {
        // These are the maps from the earlier results; setResults swaps in maps that hold only the
        // new report.
        Map<String, AvlAppInfo> previousVirus = virusApps;
        Map<String, AvlAppInfo> previousRisk = riskApps;
        setResults(suspiciousApps, potentiallyRiskApps);
        // Only viruses in this new report add to the real-time count.
        realtimeVirusCount += virusApps.size();
        // A package that changed category leaves its old map. For example, if an app was in
        // riskApps and is now reported as a virus, it is removed from previousRisk and then added
        // to previousVirus.
        previousVirus.keySet().removeAll(riskApps.keySet());
        previousRisk.keySet().removeAll(virusApps.keySet());
        previousVirus.putAll(virusApps);
        previousRisk.putAll(riskApps);
        // The merged maps become the current results.
        virusApps = previousVirus;
        riskApps = previousRisk;
    }

    public Map<String, AvlAppInfo> getVirusApps() {
        return virusApps;
    }

    public Map<String, AvlAppInfo> getRiskApps() {
        return riskApps;
    }

    /**
     * Apps kept out of the results by the user, from the AVL database.
     */
    public Map<String, AvlAppInfo> getIgnoredApps() {
        // Queried from the database on every call, independent of the cached results.
        return AppInfoDao.getInstance(context).queryAppByState(AvlConstants.ScanStatusFlags.SCAN_ENABLED);
    }

    public List<AvlAppInfo> getPrivateApps() {
        // A new list, so callers can change it without affecting riskApps.
        return new ArrayList<>(riskApps.values());
    }

    public List<BrowsInfo> getBrowserApps() {
        // Returns the same list as getBrowsHistory.
        return browsHistory;
    }

    public boolean hasVirus() {
        return virusApps.size() > 0;
    }

    public boolean hasRisk() {
        return riskApps.size() > 0;
    }

    /**
     * Viruses the real-time install scan reported since the last security scan started.
     */
    public int getVirusCount() {
        return realtimeVirusCount;
    }

    /**
     * How many installed packages the last security scan went through.
     */
    public long getVirusSize() {
        return scannedCount;
    }

    public List<BrowsInfo> getBrowsHistory() {
        return browsHistory;
    }

    public boolean hasBrowsHistory() {
        return browsHistory.size() > 0;
    }

    public void clearBrowsHistory() {
        BrowserDataUtil.clearBookmarks(context);
        // A new list replaces the old one rather than clearing it, so lists handed out earlier
        // keep their contents.
        browsHistory = new ArrayList<>();
    }

    public void ignoreBrowsHistory() {
        // Drops the entries from the results only; the browser data itself is left alone.
        browsHistory = new ArrayList<>();
    }

    public List<SearchInfo> getSearchHistory() {
        return searchHistory;
    }

    public boolean hasSearchHistory() {
        return searchHistory.size() > 0;
    }

    public void clearSearchHistory() {
        BrowserDataUtil.clearSearches(context);
        searchHistory = new ArrayList<>();
    }

    public void ignoreSearchHistory() {
        // Like ignoreBrowsHistory: the searches leave the results but stay in the browser.
        searchHistory = new ArrayList<>();
    }

    public boolean hasClipboardText() {
        return clipboardText != null;
    }

    public String readClipboard() {
        return clipboardText;
    }

    public int getClipboardCount() {
        return clipboardText == null ? 0 : 1;
    }

    public void ignoreClipboard() {
        clipboardText = null;
    }

    public void clearClipboard() {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            // Replaces the primary clip with a new plain-text clip, so the previous text is no
            // longer offered for pasting.
            clipboard.setPrimaryClip(ClipData.newPlainText("", ""));
        }
        clipboardText = null;
    }

    public boolean hasGarbage() {
        // The file count decides, not the byte size, so zero-byte cache files still count as
        // garbage.
        return garbageCount > 0;
    }

    public int getGarbageCount() {
        return garbageCount;
    }

    public long getGarbageSize() {
        return garbageSize;
    }

    public boolean isProtectionActive() {
        return AntivirusSwitch.getInstance().isEnabled();
    }

    public void enableRealTimeProtection() {
        AntivirusSwitch.getInstance().setEnabled(true);
    }

    /**
     * 3 with a virus, 2 with risky apps or privacy traces, else 1.
     */
    public int getSecurityLevel() {
        // One virus alone gives level 3. Garbage does not affect the level.
        if (hasVirus()) {
            return 3;
        }
        if (hasRisk() || hasBrowsHistory() || hasSearchHistory() || hasClipboardText()) {
            return 2;
        }
        return 1;
    }

    /**
     * The level the last result screen showed; 0 before the first scan.
     */
    public void saveLastLevel(int level) {
        prefs.edit().putInt("LAST_LEVEL", level).apply();
    }

    public int getLastLevel() {
        // Returns 0 until saveLastLevel has run once.
        return prefs.getInt("LAST_LEVEL", 0);
    }

    public int getLevel() {
        return getLastLevel();
    }

    public int getState() {
        return getLastLevel();
    }

    public int getScanState() {
        return getLastLevel();
    }

    public void setScanState(int state) {
        saveLastLevel(state);
    }

    public int getScanMode() {
        return getLastLevel();
    }

    public int getScanCount() {
        // Raised by one at the start of each startScan.
        return prefs.getInt("SCAN_COUNT", 0);
    }

    public VirusEntity.PermissionItem getPermissionItem(String permissionName) {
        return AvlScanMgr.getInstance().getPermissionItem(permissionName);
    }

    /**
     * The app is stored as ignored and leaves the results.
     */
    public void ignoreApp(AvlAppInfo info) {
        // The status is set on the object before it goes to checkApp, so the engine receives the
        // ignored status.
        info.setStatus(AvlConstants.ScanStatusFlags.SCAN_ENABLED);
        AvlScanMgr.getInstance().checkApp(info);
        // The app is removed from both maps, because a package can sit in either one.
        virusApps.remove(info.getPackageName());
        riskApps.remove(info.getPackageName());
    }

    /**
     * Stores the status each app was given on the ignore list screen: SCAN_DISABLED takes an app
     * off the ignore list and back into the results.
     */
    public void ignoreApps(List<AvlAppInfo> apps) {
        for (AvlAppInfo info : apps) {
            AvlScanMgr.getInstance().checkApp(info);
            // Only SCAN_DISABLED brings an app back: KNOWN_RISK returns to virusApps and
            // KNOWN_SAFE to riskApps. Any other status or type is only passed to checkApp.
            if (info.getStatus() == AvlConstants.ScanStatusFlags.SCAN_DISABLED) {
                if (info.getType() == AvlConstants.ScanResultType.KNOWN_RISK) {
                    virusApps.put(info.getPackageName(), info);
                } else if (info.getType() == AvlConstants.ScanResultType.KNOWN_SAFE) {
                    riskApps.put(info.getPackageName(), info);
                }
            }
        }
    }

    /**
     * The app is gone (uninstalled or its file deleted): stored as SCAN_FULL and dropped from
     * the results.
     */
    public void removeApp(AvlAppInfo info) {
        // SCAN_FULL is the status stored for an app that is gone.
        info.setStatus(AvlConstants.ScanStatusFlags.SCAN_FULL);
        AvlScanMgr.getInstance().checkApp(info);
        virusApps.remove(info.getPackageName());
        riskApps.remove(info.getPackageName());
    }

    public void removeApps(List<AvlAppInfo> apps) {
        for (AvlAppInfo info : apps) {
            removeApp(info);
        }
    }

    public void removeAllRisks() {
        // The loop works on a copy, because removeApp deletes entries from riskApps while it runs.
        removeApps(new ArrayList<>(riskApps.values()));
    }

    /**
     * For file scans: the risky APK files are deleted as well.
     */
    public void deleteAllRisks() {
        // The copy guards against removeApp changing riskApps during the loop. The entry is
        // removed whether or not its file existed.
        for (AvlAppInfo info : new ArrayList<>(riskApps.values())) {
            if (FileHelper.exists(info.getFilePath())) {
                FileHelper.delete(info.getFilePath());
            }
            removeApp(info);
        }
    }
}
