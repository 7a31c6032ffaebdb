/*
 * Static helpers that store and read power-optimization values in preferences through PrefUtils:
 * the last run time, the improve time as hours plus minutes, and the available power percent.
 */
package com.easy.clean.security.feature.powerOptimize.manager;

import app.junk.PrefUtils;


public class PowerPrefs {

   public static void saveLastExecuteTime() {
      PrefUtils.putLong("power_optimization_executed_lasttime", System.currentTimeMillis());
   }

   /**
    * Returns 0 when no run time has been saved.
    */
   public static long getLastExecuteTime() {
      long time = PrefUtils.getLongWithDefault("power_optimization_executed_lasttime", 0L);
      return time;
   }

   public static void saveImproveTime(int hours,int minutes){
      PrefUtils.putInt("power_consuming_imrove_time_hours", hours);
      PrefUtils.putInt("power_consuming_imrove_time_min", minutes);
   }

   public static int getImproveHours(){
      int hours = PrefUtils.getIntWithDefault("power_consuming_imrove_time_hours", 0);
      return hours;
   }

   public static int getImproveMinutes(){
      // The default is 5 minutes while hours default to 0, so before any save the improve time
      // reads as 0 hours 5 minutes.
      int minutes =  PrefUtils.getIntWithDefault("power_consuming_imrove_time_min", 5);
      return minutes;
   }

   public static void savePowerAvailable(int percent){
      PrefUtils.putInt("power_available", percent);
   }
}
