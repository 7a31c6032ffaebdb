/*
 * Runs as a started service: startAction sends the intent, onStartCommand hands the one known
 * action to a named pool thread, and that thread stops the service once it is done. Any other
 * intent stops the service at once. The download is written to a temporary file and replaces
 * avl_db only after the status and the optional MD5 check pass. A bad response, a hash mismatch or
 * an error before the swap therefore leaves the old file untouched.
 */
package com.easy.security.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import app.junk.FileHasher;
import app.junk.FileUtils3;
import app.junk.ThreadPools;

import com.easy.security.AvlConstants;
import com.easy.security.SecurityConfigMgr;
import com.easy.security.entity.config.AvlFileConfig;
import com.easy.security.entity.info.CheckUpdateBean;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Background work of the AV engine. "com.easy.security.AVL_CONFIG_FILE" downloads the AVL
 * resource file named by avlfile.json, checks its MD5 and hands the folder to SecurityConfigMgr.
 */
public class AvlBackgroudkService extends Service {
    public static final String ACTION_AVL_CONFIG_FILE = "com.easy.security.AVL_CONFIG_FILE";

    public static void startAction(Context context, String action) {
        Intent intent = new Intent(context, AvlBackgroudkService.class);
        intent.setAction(action);
        context.startService(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        if (intent != null && ACTION_AVL_CONFIG_FILE.equals(intent.getAction())) {
            ThreadPools.namedPool("avlFile").execute(new Runnable() {
                @Override
                public void run() {
                    updateAvlFile();
                    stopSelf(startId);
                }
            });
        } else {
            stopSelf(startId);
        }
        // If the process is killed, the system does not restart the service to redo the download.
        return START_NOT_STICKY;
    }

    private void updateAvlFile() {
        CheckUpdateBean bean = AvlFileConfig.getConfig(this);
        if (bean == null || TextUtils.isEmpty(bean.getUrl())) {
            return;
        }
        // The file lives in AVL_CONFIG/avl; SecurityConfigMgr later receives the parent of this
        // folder.
        File dir = FileUtils3.getOrCreateDir(this, AvlConstants.ResourceType.AVL_CONFIG.name() + File.separator + "avl");
        File target = new File(dir, "avl_db");
        File tmp = new File(dir, "avl_db.tmp");
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(bean.getUrl()).openConnection();
            conn.setConnectTimeout(30 * 1000);
            conn.setReadTimeout(30 * 1000);
            // Any status other than 200 ends the attempt before tmp is written.
            if (conn.getResponseCode() != 200) {
                return;
            }
            FileHasher.writeStream(tmp, conn.getInputStream());
            // An empty configured MD5 skips the check; otherwise the hex digest must match,
            // ignoring case.
            if (!TextUtils.isEmpty(bean.getMd5()) && !bean.getMd5().equalsIgnoreCase(FileHasher.computeMd5(tmp, 8192))) {
                tmp.delete();
                return;
            }
            // The old file is removed before the rename. If the rename fails, no avl_db remains
            // and SecurityConfigMgr is not told.
            target.delete();
            if (tmp.renameTo(target)) {
                SecurityConfigMgr.getInstance().updateResource(AvlConstants.ResourceType.AVL_CONFIG, dir.getParentFile().getAbsolutePath());
            }
        } catch (Exception e) {
            // Timeouts and I/O or URL errors end here, and the partial tmp file is discarded.
            tmp.delete();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service; binding returns no interface.
        return null;
    }
}
