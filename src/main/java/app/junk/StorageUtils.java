package app.junk;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Storage locations: the roots of the mounted shared storages the big-file scan walks, the write
 * check before scanning, and the folder APK backups are written to.
 */
public class StorageUtils {

    /**
     * The primary shared storage first, then each other mounted volume (an SD card), found through
     * the app's external files dirs ("<root>/Android/data/<package>/files").
     */
    public static List<String> getStorageRoots() {
        List<String> roots = new ArrayList<>();
        roots.add(Environment.getExternalStorageDirectory().getAbsolutePath());
        File[] dirs = App.getApplication().getExternalFilesDirs(null);
        if (dirs != null) {
            for (File dir : dirs) {
                if (dir == null) {
                    continue;
                }
                String path = dir.getAbsolutePath();
                int index = path.indexOf("/Android/data/");
                if (index > 0) {
                    String root = path.substring(0, index);
                    if (!roots.contains(root) && new File(root).canRead()) {
                        roots.add(root);
                    }
                }
            }
        }
        return roots;
    }

    /** True when the app holds the storage permission and the path is writable. */
    public static boolean hasWriteAccess(String path) {
        Context context = App.getApplication();
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        File file = new File(path);
        return file.exists() && file.canWrite();
    }

    /** "<shared storage>/AppBackup", where the app manager writes backed-up APKs. */
    public static String getBackupDir(Context context) {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "AppBackup";
    }
}
