/*
 * Listener notified when a newly installed app is found for scanning.
 */
package com.easy.security.Iface;

public interface IVirusCallBack {

    /**
     * 发现新安装的app
     */
    void onScanNewInstalledApk();
}
