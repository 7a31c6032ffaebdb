/*
 * Listener for a security scan covering start, item count, per-item progress and results, finish,
 * stop and error messages.
 */
package com.easy.security.Iface;

public interface ISecurityScanCallBack {

    void onScanStart();

    void onScanNum(int scannum);

    void ScanSingleEnd(int level, String result, String sign, String life);

    void ScanSingleIng(String pkg, String label, String type);

    void onScanFinished();

    void onScanStop();

    void onErrorMessage(String error);
}
