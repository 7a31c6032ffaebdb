/*
 * Static helpers that persist power-optimization values through PrefUtils: when optimization last
 * ran, the hours and minutes it gained, and an available-power value. Reads fall back to defaults
 * when nothing was saved.
 */
package com.easy.clean.security.feature.powerOptimize.manager;

import app.junk.PrefUtils;


public class OptimizeSettings {

	/**
	 * 记录最后执行优化的时间
	 */
	public static void recordOptimizeTime(){
		PrefUtils.putLong("power_optimization_executed_lasttime", System.currentTimeMillis());
	}

	/**
	 * 获取最后执行优化的时间
	 * @return 默认0
	 */
	public static long getLastOptimizeTime(){
		// Returns 0 until recordOptimizeTime has run once.
		return PrefUtils.getLongWithDefault("power_optimization_executed_lasttime", 0L);
	}

	public static void setImproveTime(int hours,int minutes){
		PrefUtils.putInt("power_consuming_imrove_time_hours", hours);
		PrefUtils.putInt("power_consuming_imrove_time_min", minutes);
	}
	public static int getImproveHours(){
		return PrefUtils.getIntWithDefault("power_consuming_imrove_time_hours", 0);
	}
	public static int getImproveMinutes(){
		// Defaults to 5, so before setImproveTime runs, the stored gain reads as 0 hours 5
		// minutes.
		return PrefUtils.getIntWithDefault("power_consuming_imrove_time_min", 5);
	}
	public static void setPowerAvailable(int available){
		PrefUtils.putInt("power_available", available);
	}
}
