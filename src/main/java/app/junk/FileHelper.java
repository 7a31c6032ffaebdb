package app.junk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * File helpers of the AV engine: existence checks, reads, deletes, digests and the external
 * config directory.
 */
public class FileHelper {
    private static String deviceId = "";

    public static boolean exists(String path) {
        return path != null && path.length() > 0 && new File(path).exists();
    }

    public static boolean fileExists(String path) {
        return exists(path);
    }

    public static boolean delete(String path) {
        return path != null && new File(path).delete();
    }

    /**
     * Returns "" when the file is missing or cannot be read.
     */
    public static String readFile(String path) {
        if (!exists(path)) {
            return "";
        }
        try {
            FileInputStream in = new FileInputStream(path);
            try {
                return new String(FileHasher.readAll(in), "UTF-8");
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * The extension with its dot, e.g. ".apk"; "" when the name has none.
     */
    public static String getFileExtension(String name) {
        if (name == null) {
            return "";
        }
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot);
    }

    public static String md5(String path) {
        return path == null ? "" : md5File(new File(path));
    }

    public static String md5File(File file) {
        String md5 = FileHasher.md5(file, 8192);
        return md5 == null ? "" : md5;
    }

    /**
     * Deletes everything inside dir, keeping dir itself.
     */
    public static void clearDirectory(Context context, File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                clearDirectory(context, f);
            }
            f.delete();
        }
        notifyFileChanged(context, dir);
    }

    /**
     * Tells the media scanner that the file or folder changed.
     */
    public static void notifyFileChanged(Context context, File file) {
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }

    /**
     * The app's folder on external storage where a developer may drop config files.
     */
    public static File getExternalDir() {
        return new File(Environment.getExternalStorageDirectory(), "avl");
    }

    @SuppressLint("HardwareIds")
    public static String getDeviceId() {
        if (deviceId.length() == 0 && AppHolder.getApplication() != null) {
            String id = Settings.Secure.getString(AppHolder.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID);
            deviceId = id == null ? "" : id;
        }
        return deviceId;
    }
}
