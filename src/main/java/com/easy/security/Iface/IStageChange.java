/*
 * Listener for a staged security check that reports stage switches, progress, the item being
 * scanned and findings: virus maps keyed by string, garbage size, clipboard text, privacy count
 * and security-level deductions.
 */
package com.easy.security.Iface;

import com.easy.security.entity.info.AvlAppInfo;

import java.util.Map;

/**
 * 操作步骤变化的回调.
 */
public interface IStageChange {

	/**
	 * 扫描病毒
	 * 列表中的项见{@link AvlAppInfo}.
	 */
	void onFindVirus(Map<String, AvlAppInfo> riskList,Map<String, AvlAppInfo> dangerList, long scantTime);

	void onCheckRealTimeProtection();

	void onFindGarbage(long size);

	void onFindClipboard(String cpStr);

	void onFindPrivacy(int count);

	/**
	 * 进度变化.
	 * - 返回当前处理中的进度.
	 */
	void onProcessing(float process);

	/**
	 * Stage identifiers passed to onStageChange.
	 */
	public enum StageType {
		STAET, START_VIRUSES, SCAN_SDCARD
	}

	/**
	 * 步骤变化回调
	 */
	void onStageChange(StageType st);

	void onSecurityLevelChange(int deduct,int scanType);

	/**
	 * 正在扫描的单项.
	 */
	void scanSingleIng(String pkg, String label, String type);
}
