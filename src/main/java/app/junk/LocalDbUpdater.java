/*
 * Downloads and installs two on-disk databases under the app's files directory, one in a "malware"
 * subfolder and one in a "whitelist" subfolder, chosen by the isMalware flag. updateLocalDb reads
 * a JSON document and starts one background DownloadThread per database entry it finds. Each
 * thread calls downloadDb, which fetches the file into a ".temp" sibling, checks its MD5, renames
 * it into place and removes older ".bin" files. getActiveDbName and findDbFileName read back the
 * installed database's base name, or fall back to a built-in default name.
 */
package app.junk;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class LocalDbUpdater {

    /**
     * Returns the base name (the text before the first dot) of the installed ".bin" file for the
     * chosen database, and otherwise the built-in default, e.g. "v1_ldb_1562114162.bin" splits to
     * "v1_ldb_1562114162".
     */
    public static String getActiveDbName(Context context, boolean isMalware) {
        try {
            String fileName = findDbFileName(context, isMalware);
            if (fileName != null) {
                return fileName;
            }
            // Reached only when no two-part ".bin" name exists; every file except in-progress
            // ".temp" downloads is removed, and any exception here is swallowed so the default
            // name is still returned.
            String dir = dbDir(context, isMalware);
            for (File f : new File(dir).listFiles()) {
                if (!f.getName().endsWith(".temp")) {
                    f.delete();
                }
            }
        } catch (Exception ignored) {
        }
        return ((isMalware) ? "v1_ldb_1562114162.bin" : "v1_bc_1562114162.bin").split("\\.")[0];
    }

    /**
     * Each of the "ldb" and "bc" objects starts its own thread, and the method returns without
     * waiting, so the files may not be installed yet when it returns.
     */
    public void updateLocalDb(Context context, String sdkInfo) {
        try {
            JSONObject res = new JSONObject(sdkInfo);
            if (res.isNull("ldb") && res.isNull("bc")) {
                return;
            }
            String url = null;
            String md5 = null;

            // A missing "url" or "md5" throws JSONException, which is only logged; a thread
            // already started for "ldb" keeps running even if the "bc" entry fails.
            JSONObject ldb = res.optJSONObject("ldb");
            if (ldb != null) {
                url = ldb.getString("url");
                md5 = ldb.getString("md5");
                DownloadThread downloadThread = new DownloadThread(context, url, md5, true);
                downloadThread.start();
                new StringBuilder("ldbUrl from server:").append(url);
                new StringBuilder("ldbMd5 from server:").append(md5);
            }

            JSONObject bc = res.optJSONObject("bc");
            if (bc != null) {
                url = bc.getString("url");
                md5 = bc.getString("md5");
                DownloadThread downloadThread = new DownloadThread(context, url, md5, false);
                downloadThread.start();
                new StringBuilder("bcUrl from server:").append(url);
                new StringBuilder("bcMd5 from server:").append(md5);
            }
        } catch (Exception e) {
            Log.e("TL", "updateLocalDb Exception: " + e.getMessage());
        }
    }

    /**
     * Holds the arguments for one download; run drops both the boolean result and any IOException,
     * so failures leave no trace beyond the leftover temp file.
     */
    final class DownloadThread extends Thread {
        private Context context;
        private String url;
        private String md5;
        private boolean isMalware;

        public DownloadThread(Context context, String url, String md5, boolean isMalware) {
            this.context = context;
            this.url = url;
            this.md5 = md5;
            this.isMalware = isMalware;
        }

        @Override
        public final void run() {
            try {
                new StringBuilder("Start downloadTask, isMalware: ").append(isMalware);
                LocalDbUpdater.downloadDb(context, url, md5, isMalware);
                new StringBuilder("Finished downloadTask, isMalware: ").append(isMalware);
            } catch (IOException e) {
            }
        }
    }

    /**
     * Returns true only when the response is 200, the downloaded MD5 matches (ignoring case) and
     * the rename succeeds; the file name is the last URL path segment, e.g. ".../db/v1_ldb_9.bin"
     * gives "v1_ldb_9.bin".
     */
    public static boolean downloadDb(Context context, String url, String md5, boolean isMalware) throws IOException {
        URL i = new URL(url);
        HttpURLConnection conn = (HttpURLConnection) i.openConnection();
        try {
            conn.setRequestProperty("X-TL-APIKEY", ApiKeyProvider.getApiKey(context));
            int res = conn.getResponseCode();
            new StringBuilder("HTTP GET url: ").append(url);
            new StringBuilder("HTTP GET response code: ").append(res);
            if (res != 200) {
                return false;
            }
            String[] u = url.split("\\/");
            String dbName = u[u.length - 1];
            new StringBuilder("dbName: ").append(dbName);
            File dbFile = dbFile(context, dbName, isMalware);
            // Writing to a ".temp" sibling first keeps the current database intact until the MD5
            // check passes.
            File tmpFile = new File(dbFile.getAbsolutePath() + ".temp");
            FileHasher.writeStream(tmpFile, conn.getInputStream());
            String comparedMd5 = FileHasher.computeMd5(tmpFile, 8192);
            new StringBuilder("cal md5: ").append(comparedMd5);
            if (comparedMd5.equalsIgnoreCase(md5)) {
                // The old file is deleted first because File.renameTo can fail when the target
                // already exists.
                if (dbFile.exists()) {
                    boolean deleted = dbFile.delete();
                    new StringBuilder("delete ").append(dbFile.getAbsolutePath()).append(deleted ? "SUCCESS" : "FAILED");
                }
                boolean renamed = tmpFile.renameTo(dbFile);
                new StringBuilder("rename to ").append(dbFile.getAbsolutePath()).append(" ").append(renamed ? "SUCCESS" : "FAILED");
                if (renamed) {
                    // After a successful install, any other ".bin" file is removed so that
                    // findDbFileName finds only the new one.
                    File[] others = new File(dbDir(context, isMalware)).listFiles();
                    if (others != null) {
                        for (File f : others) {
                            if (f.getName().toLowerCase().endsWith(".bin") && !f.getName().equals(dbName)) {
                                f.delete();
                            }
                        }
                    }
                }
                return renamed;
            }
            return false;
        } finally {
            conn.disconnect();
        }
    }

    public static File dbFile(Context context, String dbName, boolean isMalware) {
        return new File(dbDir(context, isMalware), dbName);
    }

    /**
     * The flag picks the subfolder: filesDir/malware when true, filesDir/whitelist when false.
     */
    public static String dbDir(Context context, boolean isMalware) {
        return new File(context.getFilesDir().getAbsolutePath(), isMalware ? "malware" : "whitelist").getAbsolutePath();
    }

    /**
     * Returns the part before the dot of the first file named exactly "name.bin" (extension in any
     * case); "x.bin.temp" has three parts and is skipped, and listFiles order is unspecified when
     * several match.
     */
    public static String findDbFileName(Context context, boolean isMalware) {
        String dir = dbDir(context, isMalware);
        File[] files = new File(dir).listFiles();
        if (files == null || files.length <= 0) {
            return null;
        }
        for (File f : files) {
            String[] names = f.getName().split("\\.");
            if (names.length == 2 && names[1].equalsIgnoreCase("bin")) {
                return names[0];
            }
        }
        return null;
    }
}
