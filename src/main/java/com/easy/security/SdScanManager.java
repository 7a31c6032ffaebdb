/*
 * Keeps the state of a storage scan and turns progress percentages into bytes scanned for an
 * IVirusScanCallBack. The constructor wires progressListener into an SdScanProcessContrl, seeds
 * the random path picker, and restores a String-to-Integer map stored as JSON under PREF_APK_PATH.
 * Each progress report passes on the scanned size and a path. At 100 the callback gets the virus
 * list, the risk list, the total size and the stop flag.
 */
package com.easy.security;

import android.content.Context;
import android.text.TextUtils;

import app.junk.FileHelper;
import app.junk.PrefsStore;
import app.junk.RingQueue;

import com.easy.security.Iface.IProcessChange;
import com.easy.security.Iface.IVirusScanCallBack;
import com.easy.security.entity.info.AvlAppInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * sd卡扫描管理类
 */
public class SdScanManager {
    private final String prefKey = "PREF_APK_PATH";
    private final String logTag = "SDScanManager";
    private final short scanMode = 1;
    long totalSize = 0;

    RingQueue<String> recentPaths = new RingQueue(50);

    private final String[] suspiciousWords = {"root", "virus"};

    long scannedSize = 0;
    private Context context = null;

    Map<String, Integer> scanCounts = new HashMap<String, Integer>();
    String currentPath = "";
    private List<File> pendingFiles = new ArrayList<File>();
    IProcessChange progressListener = new IProcessChange() {
        @Override
        public void onProcessChange(float progress) {
            String scanPath = currentPath;
            // nextInt gives 0 to size-1, so the index always falls inside recentPaths. In this
            // case a random recent path is reported in place of currentPath.
            if (!randomizePick && recentPaths.size() > 0) {
                int index = random.nextInt(recentPaths.size());
                if (index <= 0) {
                    index = 0;
                }
                scanPath = recentPaths.get(index);
            }
            // progress is a percentage. With totalSize 2,000,000 and progress 25, scanned is
            // 500,000. A result below 1 keeps the previous value, and the value never moves below
            // the previous one.
            long scanned = (long) (totalSize * progress * 1.0f / 100);
            if (scanned < 1)
                scanned = scannedSize;

            if (scanned < scannedSize) {
                scanned = scannedSize;
            }
            scannedSize = scanned;
            callback.onProgressChange(progress, scannedSize);
            callback.scanSingleIng("", "", scanPath);
            // At 100 the scanned size is set to the full total, so the finish report matches
            // totalSize.
            if (progress >= 100) {
                scannedSize = totalSize;
                callback.onScanFinished(virusApps, riskApps, totalSize, stopRequested);
            }
        }
    };
    boolean virusFound = false;
    boolean stopRequested = false;
    boolean randomizePick = false;
    private IVirusScanCallBack callback;
    private long lastTime = 0;
    private AtomicInteger counter = new AtomicInteger();
    private long elapsed = 0;
    Map<String, Integer> fileSizes = new HashMap<String, Integer>();

    ConcurrentHashMap<String, Integer> savedResults = new ConcurrentHashMap<>();
    List<AvlAppInfo> riskApps = new ArrayList<AvlAppInfo>();
    private String deviceId;
    private long lastUpdateTime = 0;
    SdScanProcessContrl progressController;

    AppScanEngine appScanner;

    private Random random;


    List<AvlAppInfo> virusApps = new ArrayList<AvlAppInfo>();

    /**
     * SecurityConfigMgr.init runs here, before any scan can call isWhite or isBlack. The random
     * generator is seeded with the current time.
     */
    public SdScanManager(Context contex, AppScanEngine appScanner) {
        context = contex;
        deviceId = FileHelper.getDeviceId();
        progressController = new SdScanProcessContrl(progressListener);
        random = new Random(System.currentTimeMillis());
        SecurityConfigMgr.init(context);

        this.appScanner = appScanner;

        String data = PrefsStore.getString(context, prefKey, "");

        if (!TextUtils.isEmpty(data)) {
            Gson gson = new Gson();
            // The TypeToken makes Gson build a ConcurrentHashMap, so the cast below matches.
            // Malformed JSON makes fromJson throw, and then the constructor fails.
            Map<String, Integer> savedResults2 = gson.fromJson(data, new TypeToken<ConcurrentHashMap<String, Integer>>() {
            }.getType());
            // A null result keeps the empty map created with the field.
            if (savedResults2 != null) {
                savedResults = (ConcurrentHashMap<String, Integer>) savedResults2;
            }

        }
    }

}
