/*
 * Loads cleaning rules from an encrypted file into four in-memory tables and serves them to the
 * junk scanner as its data source. loadCloudRules runs loadRules once under a lock. loadRules gets
 * the rule file from resolveRuleFile, and parseRules reads it line by line into the app cache,
 * residual junk, ad and apk tables. release empties the tables and clears the ready flag, so the
 * next loadCloudRules loads again. The getters return the live collections themselves, so callers
 * see later loads and clears.
 */
package com.easy.clean.security.junk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import app.junk.AppCacheItem;
import app.junk.Logger;
import app.junk.PrefUtils;
import app.junk.ResidualJunkItem;

import com.easy.clean.security.util.AppUtils;
import com.easy.clean.security.util.FileAES;
import com.easy.clean.security.util.ZipUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.StringTokenizer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class JunkRuleReader implements JunkScanner.JunkDataSource {
    private Context context;

    private ConcurrentHashMap<String, AppCacheItem> appCaches = new ConcurrentHashMap<>();
    private ConcurrentHashMap<String, String> adCaches = new ConcurrentHashMap<>();
    private ConcurrentHashMap<String, ResidualJunkItem> residualJunk = new ConcurrentHashMap<>();
    private CopyOnWriteArrayList<String> uselessApks = new CopyOnWriteArrayList<>();

    /**
     * Volatile so that isReady can read it without taking the lock held by loadCloudRules and
     * release.
     */
    private volatile boolean loaded = false;

    public JunkRuleReader(Context context) {
        this.context = context;
    }

    /**
     * Does nothing unless AppUtils.isArmCpu() is true, which leaves the tables empty. An exception
     * while resolving or parsing ends the load but keeps the entries parsed so far, and the
     * finally block deletes the decrypted file either way.
     */
    protected void loadRules() {
        if (!AppUtils.isArmCpu()) {
            return;
        }
        Log.i("gamebooster","junkclean reader start load");
        File diskCache = null;
        try {
            diskCache = resolveRuleFile(context);
            parseRules(diskCache);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (diskCache != null) {
                diskCache.delete();
            }
        }
        Log.i("gamebooster","junkclean reader end load");
    }

    /**
     * At or below the built-in lowest version, it decrypts and unzips the bundled asset and raises
     * a lower stored value to that floor. Above it, it decrypts the copy in the files directory
     * without unzipping. If that copy is missing, it falls back to the asset and resets the stored
     * version to the floor.
     */
    public static File resolveRuleFile (Context context ) throws IOException {
        File diskCache = null;
        final String cleanRuleFileName = "cloudrule";
        int lowestVersion = 20171011;
        final String KEY_CURRENT_VERSION = "cleanRule_current_version";
        int versionInPrefers = PrefUtils.getIntWithDefault(KEY_CURRENT_VERSION, lowestVersion);
        if (versionInPrefers <= lowestVersion) {
            diskCache = decryptAndUnzip(context, context.getResources().getAssets().open(cleanRuleFileName));
            if (versionInPrefers < lowestVersion) {
                PrefUtils.putInt(KEY_CURRENT_VERSION, lowestVersion);
            }
        } else {
            FileInputStream inputStream = null;
            File storedCache = context.getFileStreamPath(cleanRuleFileName);
            if (storedCache.exists()) {
                inputStream = new FileInputStream(storedCache);
                diskCache = decryptRuleFile(context, inputStream);
            } else {
                diskCache = decryptAndUnzip(context, context.getResources().getAssets().open(cleanRuleFileName));
                PrefUtils.putInt(KEY_CURRENT_VERSION, lowestVersion);
            }
        }
        return diskCache;
    }

    /**
     * Returns cloudrule.disk.xml even when decryption throws, so the caller may get an empty or
     * partial file.
     */
    private static File decryptRuleFile(Context context, FileInputStream fileInputStream) {
        File diskCache = context.getFileStreamPath("cloudrule" + ".disk.xml");
        FileOutputStream fileStreamPath = null;
        try {
            fileStreamPath = new FileOutputStream(diskCache);
            FileAES.decryptFile(FileAES.getNativeKey(), fileInputStream, fileStreamPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return diskCache;
    }

    /**
     * A line starting with table switches the section to its second tab field, and other lines go
     * to that section's parser. Lines before the first table line, or in an unknown section, are
     * skipped. Only IOException is caught here, so a malformed line's runtime exception ends
     * parsing inside loadRules.
     */
    private void parseRules(File file) {
        String type = "";
        try (FileInputStream fis = new FileInputStream(file);
             InputStreamReader reader = new InputStreamReader(fis);
             BufferedReader bufferedReader = new BufferedReader(reader)) {
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                if (line.startsWith("table")) {
                    StringTokenizer st = new StringTokenizer(line, "\t");
                    final String[] lines = new String[st.countTokens()];
                    int c = 0;
                    while (st.hasMoreTokens()) {
                        lines[c] = st.nextToken();
                        c++;
                    }
                    type = lines[1];
                    continue;
                }

                switch (type) {
                    case "app":
                        parseAppLine(line);
                        break;
                    case "junk":
                        parseResidualLine(line);
                        break;
                    case "ad":
                        parseAdLine(line);
                        break;
                    case "apk":
                        uselessApks.add(line);
                        break;
                    default:

                        break;
                }
            }
            bufferedReader.close();
            // Deleted here once parsing succeeds; the finally block in loadRules covers the
            // failure path.
            file.delete();

            Logger.logDebug("JUNK","cloudrule parse result:");
            Logger.logDebug("JUNK","app cache:" + appCaches.size());
            Logger.logDebug("JUNK","residual junk:" + residualJunk.size());
            Logger.logDebug("JUNK","ad cache:" + adCaches.size());
            Logger.logDebug("JUNK","useless apk:" + uselessApks.size());

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs under the same lock as loadCloudRules, so a clear never interleaves with a load.
     */
    @Override
    public synchronized void release() {
        Log.i("gamebooster","junkclean reader recycle begin");
        appCaches.clear();
        residualJunk.clear();
        adCaches.clear();
        uselessApks.clear();
        loaded = false;
        Log.i("gamebooster","junkclean reader recycle end");
    }

    /**
     * Decrypts into rule.zip, extracts result.xml through ZipUtils and deletes the zip. It returns
     * null if decryption or extraction throws, and parseRules then fails when it opens that null
     * file.
     */
    public static File decryptAndUnzip(Context context, InputStream inputStream) {
        Logger.logDebug("doDecryptAndUnzipFile");
        File destFile = null;
        try {
            File rule = context.getFileStreamPath("rule.zip");
            FileAES.decryptFile(FileAES.getNativeKey(), inputStream, new FileOutputStream(rule));
            destFile = ZipUtils.extractToTempDir(context, rule, "result" + ".xml");
            rule.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return destFile;
    }

    private static final String SPLIT_STR = "\t";
    /**
     * Fixed fields are package, name, version code, dir type and main dir, followed by type and
     * path pairs from index 5. For example, seven tokens run the loop once with i = 5. A
     * non-numeric version code or an odd number of trailing fields throws, and a repeated package
     * replaces the earlier rule.
     */
    private void parseAppLine(final String line) {
        StringTokenizer st = new StringTokenizer(line, SPLIT_STR);
        final String[] lines = new String[st.countTokens()];
        int c = 0;
        while (st.hasMoreTokens()) {
            lines[c] = st.nextToken();
            c++;
        }
        // 1.pkg name 2.app name 3.version code 4.dir type 5.dir
        String pkgName = lines[0];
        String name = lines[1];
        int versionCode = Integer.valueOf(lines[2]);
        String dirType = TextUtils.isEmpty(lines[3])? "Cache" : lines[3];
        String mainDir = lines[4];

        AppCacheItem clearRule = new AppCacheItem(context, pkgName, name,
                dirType, mainDir, 1, versionCode);

        for (int i = 5; i < c; i += 2) {
            String type = TextUtils.isEmpty(lines[i])? "Cache" : lines[i];
            String path = lines[i + 1];

            clearRule.templates.add(type);
            clearRule.extraTemplates.add(path);
        }
        appCaches.put(pkgName, clearRule);
    }

    private void parseResidualLine(final String line) {
        StringTokenizer st = new StringTokenizer(line, SPLIT_STR);
        final String[] lines = new String[st.countTokens()];
        int c = 0;
        while (st.hasMoreTokens()) {
            lines[c] = st.nextToken();
            c++;
        }
        // key, label, icon, then the dir list

        String key = lines[0];
        String lableName = lines[1];
        String iconName = lines[2];
        ResidualJunkItem item = new ResidualJunkItem(context, iconName, lableName, key);
        // Paths are the tokens from index 3 to the end, and fewer than three tokens throws. A
        // repeated key replaces the earlier entry.
        item.paths.addAll(Arrays.asList(lines).subList(3, c));
        residualJunk.put(key, item);
    }

    private void parseAdLine(final String line) {
        StringTokenizer st = new StringTokenizer(line, SPLIT_STR);
        final String[] lines = new String[st.countTokens()];
        int c = 0;
        while (st.hasMoreTokens()) {
            lines[c] = st.nextToken();
            c++;
        }
        // Maps the first field to the second, and a later line for the same package overwrites the
        // earlier one.
        String name = lines[1];
        String pkgName = lines[0];
        adCaches.put(pkgName, name);
    }

    /**
     * The loaded flag is set even when loadRules returned early or failed, so no reload happens
     * until release.
     */
    @Override
    public synchronized void loadCloudRules() {
        if (loaded) {
            return;
        }

        loadRules();
        loaded = true;
    }

    @Override
    public boolean isReady() {
        return loaded;
    }

    /**
     * Returns the field itself, so a later release empties the caller's map too.
     */
    @Override
    public synchronized ConcurrentHashMap<String, AppCacheItem> getAppCaches() {
        return appCaches;
    }

    @Override
    public synchronized ConcurrentHashMap<String, String> getAdCaches() {
        return adCaches;
    }

    @Override
    public synchronized ConcurrentHashMap<String, ResidualJunkItem> getResidualRules() {
        return residualJunk;
    }

    @Override
    public synchronized CopyOnWriteArrayList<String> getObsoleteDirs() {
        return uselessApks;
    }
}
