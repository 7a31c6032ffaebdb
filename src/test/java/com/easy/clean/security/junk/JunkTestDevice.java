package com.easy.clean.security.junk;

import android.Manifest;
import android.app.Application;
import android.os.Environment;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import org.robolectric.Shadows;

import java.io.File;
import java.time.Duration;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Callable;

/**
 * Plants junk on the Robolectric device's external storage and waits for background work.
 */
public class JunkTestDevice {

    public static Application app() {
        return ApplicationProvider.getApplicationContext();
    }

    public static void grantStorage() {
        Shadows.shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Installs a package on the Robolectric device (the app learns of it through `pm list packages`). */
    public static void install(String packageName, int versionCode) {
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        Shadows.shadowOf(app().getPackageManager()).installPackage(info);
    }

    public static File root() {
        return Environment.getExternalStorageDirectory();
    }

    public static File plant(String relativePath, int bytes) throws Exception {
        File file = new File(root(), relativePath);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        return file;
    }

    public static File plantDir(String relativePath) {
        File dir = new File(root(), relativePath);
        dir.mkdirs();
        return dir;
    }

    public static File plantResource(String resource, String relativePath) throws Exception {
        File file = new File(root(), relativePath);
        file.getParentFile().mkdirs();
        try (InputStream in = JunkTestDevice.class.getResourceAsStream(resource);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
        return file;
    }

    /**
     * The next service start with this action, skipping the ones made earlier (e.g. at app start).
     */
    public static android.content.Intent nextStartedService(String action) {
        android.content.Intent intent;
        while ((intent = Shadows.shadowOf(app()).getNextStartedService()) != null) {
            if (action.equals(intent.getAction())) {
                return intent;
            }
        }
        return null;
    }

    /**
     * Runs the main looper until the condition holds or the timeout passes.
     */
    public static boolean waitFor(Callable<Boolean> condition, long timeoutMillis) throws Exception {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            // Advances the paused main looper's clock along with real time, so delayed posts run.
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) {
                return true;
            }
            Thread.sleep(50);
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return condition.call();
    }
}
