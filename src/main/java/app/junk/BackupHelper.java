/*
 * Backs up installed apps' APKs and manages the copies. backup remembers the app's label and icon,
 * then copies its APK while posting percent progress. getBackupApks rebuilds entries by splitting
 * each file name back into package and version and looking up the remembered label. deleteApks
 * removes chosen files and totals the bytes freed, and every callback goes through one main-looper
 * handler.
 */
package app.junk;

import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * APK backups of the app manager: copies an installed app's APK into StorageUtils.getBackupDir as
 * "<package>-<version>.apk", lists the backups and deletes them. Copying and deleting run in the
 * background; callbacks arrive on the main thread.
 */
public class BackupHelper {

    /**
     * Bound to the main looper, so Runnables posted from worker threads run on the main thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public interface BackupCallback {
        void onStart();

        void onProgress(int progress);

        void onSuccess();

        void onFailure();
    }

    public interface CleanCallback {
        void onCleaned(long cleanSize);

        void onFailed();
    }

    public static void backup(final AppInfo3 app, final BackupCallback callback) {
        // onStart runs right away on the caller's thread, before any copying is scheduled.
        callback.onStart();
        // Saving the label and icon under the same package-version key that the file name uses
        // lets getBackupApks show the app's name even after the app is uninstalled.
        AppInfoCache.saveAppInfo(app);
        RxManager.execute(new Runnable() {
            @Override
            public void run() {
                boolean success = copyApk(app, callback);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            callback.onSuccess();
                        } else {
                            callback.onFailure();
                        }
                    }
                });
            }
        });
    }

    private static boolean copyApk(AppInfo3 app, final BackupCallback callback) {
        // Stays null until the target name is built, so a failure before that point deletes
        // nothing.
        File target = null;
        try {
            // Throws NameNotFoundException when the package is no longer installed, which the
            // catch below turns into false.
            ApplicationInfo info = App.getApplication().getPackageManager().getApplicationInfo(app.getPackageName(), 0);
            File source = new File(info.sourceDir);
            File dir = new File(StorageUtils.getBackupDir(App.getApplication()));
            if (!dir.exists() && !dir.mkdirs()) {
                return false;
            }
            target = new File(dir, app.getPackageName() + "-" + app.getVersionName() + ".apk");
            long total = source.length();
            long copied = 0;
            int lastProgress = -1;
            try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[64 * 1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    copied += read;
                    // copied is a long, so copied * 100 cannot overflow an int; for a
                    // 10,000,000-byte APK, the first 65,536-byte chunk gives 6,553,600 /
                    // 10,000,000 = 0 percent. An empty source reports 100.
                    final int progress = total == 0 ? 100 : (int) (copied * 100 / total);
                    // Only a change in whole percent is posted, so the main thread gets one
                    // progress call per percent step rather than one per chunk.
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onProgress(progress);
                            }
                        });
                    }
                }
            }
            return true;
        } catch (Exception e) {
            Logger.logError("BackupHelper", e);
            if (target != null) {
                // Removes the partly written copy so that it is not later listed as a backup.
                target.delete();
            }
            return false;
        }
    }

    /** The APK files in the backup folder, with the label remembered for their app version. */
    public static List<ApkFileInfo> getBackupApks() {
        List<ApkFileInfo> apks = new ArrayList<>();
        File[] files = new File(StorageUtils.getBackupDir(App.getApplication())).listFiles();
        if (files == null) {
            return apks;
        }
        for (File file : files) {
            String name = file.getName();
            // Package names cannot contain '-', so the first hyphen separates package from
            // version, and the version may keep its own hyphens: "a.b.c-1.2-beta.apk" gives
            // package a.b.c and version 1.2-beta.
            int separator = name.indexOf('-');
            // A separator at index 0, or none at all (-1), leaves no package part, so the file is
            // skipped.
            if (!file.isFile() || !name.endsWith(".apk") || separator <= 0) {
                continue;
            }
            ApkFileInfo apk = new ApkFileInfo();
            apk.setPackageName(name.substring(0, separator));
            apk.setVersionName(name.substring(separator + 1, name.length() - ".apk".length()));
            String appName = AppInfoCache.loadName(apk.getPackageName(), apk.getVersionName());
            apk.setAppName(appName != null ? appName : apk.getPackageName());
            apk.setPath(file.getAbsolutePath());
            apk.setSize(file.length());
            apk.setBackupTime(file.lastModified());
            apks.add(apk);
        }
        return apks;
    }

    /** Deletes the files and reports the bytes freed, or onFailed when none could be deleted. */
    public static void deleteApks(final List<ApkFileInfo> apks, final CleanCallback callback) {
        RxManager.execute(new Runnable() {
            @Override
            public void run() {
                long cleaned = 0;
                int deleted = 0;
                for (ApkFileInfo apk : apks) {
                    File file = new File(apk.getPath());
                    // The length is read before deleting, since a deleted file reports 0.
                    long size = file.length();
                    if (file.delete()) {
                        cleaned += size;
                        deleted++;
                    }
                }
                final long cleanSize = cleaned;
                // This is a failure only when there was something to delete and nothing was
                // deleted; an empty list reports onCleaned(0), and a partial delete reports the
                // bytes of the files that were removed.
                final boolean failed = deleted == 0 && apks.size() > 0;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (failed) {
                            callback.onFailed();
                        } else {
                            callback.onCleaned(cleanSize);
                        }
                    }
                });
            }
        });
    }
}
