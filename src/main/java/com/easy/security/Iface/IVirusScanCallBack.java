/*
 * Virus scan listener: start with a total, progress, the current item, then virus and danger lists
 * plus a cancelled flag.
 */
package com.easy.security.Iface;

import com.easy.security.entity.info.AvlAppInfo;

import java.util.List;

/**
 * 杀毒回调
 */

public interface IVirusScanCallBack {

    void onScanStart(long total);


    void onProgressChange(float process, long total);

    void onScanFinished(List<AvlAppInfo> virusList,List<AvlAppInfo> dangerList, long total, boolean isCancle);

    void scanSingleIng(String pkg, String label, String type);

}
