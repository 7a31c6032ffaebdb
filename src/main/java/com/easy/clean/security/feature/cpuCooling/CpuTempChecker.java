/*
 * Treats any positive reading as a readable CPU temperature. It logs the outcome and tracks a
 * success or failure event before returning it, so zero or negative counts as unreadable.
 */
package com.easy.clean.security.feature.cpuCooling;

import app.junk.Logger;

import com.easy.clean.security.util.AppUtils;

public class CpuTempChecker {

	public static boolean canReadTemperature(int temperature) {
		boolean success = temperature > 0;
		Logger.logInfo("cpuCooling canReadTemperature=" + success);
		if (success) {
			AppUtils.trackEvent("CPUCool_temp_ok");
		} else {
			AppUtils.trackEvent("CPUCool_temp_none");
		}
		return success;
	}
}
