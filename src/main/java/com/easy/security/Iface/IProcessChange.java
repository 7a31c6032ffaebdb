/*
 * Callback that receives the current scan progress as a float each time it changes.
 */
package com.easy.security.Iface;

/**
 * 提供扫描时处理进度变化给回调.
 */
public interface IProcessChange {
	void onProcessChange(float process);
}
