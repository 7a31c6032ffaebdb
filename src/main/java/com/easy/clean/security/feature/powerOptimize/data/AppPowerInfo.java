/*
 * Holds one package's measured power use and grades it into a level of 0, 1 or 2. The constructor
 * works out a drain rate as power divided by time and stores the package's share of total use. For
 * packages in the PowerAppFilter set it compresses that share, and setPowerRatio applies the same
 * rule to later updates. computeLevel checks both the rate and the share against thresholds and
 * caches the result in level.
 */
package com.easy.clean.security.feature.powerOptimize.data;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import ads.mediation.PowerThresholds;
import ads.mediation.PowerAppFilter;
import ads.mediation.AppLogger;

public class AppPowerInfo extends PowerItem {
    private double drainRate; // 单位时间耗电量
    private double powerRatio; // 耗电占比
    private int level;
    private Context context;
    public AppPowerInfo(Context context, String packageName, double power, long time, double powerRatio) {
        super(packageName, power, time);
        this.context = context;
        this.powerRatio = powerRatio; // 耗电占比
        this.level = 0;
        // The division is done in double, so a time of 0 gives Infinity or NaN instead of
        // throwing.
        drainRate = power / time;
        // 名单中的应用在构造时即对占比做指数压缩
        if (PowerAppFilter.getPackages().contains(packageName)) {
            // Shares below 1% are raised and shares above it are lowered. For example, 0.0025
            // becomes 0.25^0.65/100, about 0.0041, and 0.09 becomes about 0.0417.
            this.powerRatio = Math.pow(this.powerRatio * 100, 0.65) / 100;
        }

        // Field initializers run before this body, so computeLevel already sees the 0.03 and 0.01
        // thresholds here.
        AppLogger.log("AppPowerConsInfoShowing", "应用名字 " + getAppName() + " 耗电因子 " + computeLevel());
    }

    public double getPowerRatio() {
        return this.powerRatio;
    }

    private double highPowerThreshold = 0.03;
    private double lowPowerThreshold = 0.01;
    public int computeLevel() {
        // Both the rate and the share must pass for a level. A high rate with a share under 0.01
        // stays at 0.
        if (this.drainRate > PowerThresholds.DrainRate.high && this.powerRatio >= this.highPowerThreshold) {
            this.level = 2; // 高耗电
        }else if(this.drainRate > PowerThresholds.DrainRate.low && this.powerRatio >= this.lowPowerThreshold) {
            this.level = 1; // 低耗电
        }else {
            this.level = 0; // 正常
        }
        return level;
    }

    public String getAppName(){
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(this.name, 0);
            return ai.loadLabel(pm).toString();
        } catch (Exception e) {
            return null;
        }
    }

    public void setPowerRatio(double power){
        // 名单中的应用对占比做指数压缩
        if (PowerAppFilter.getPackages().contains(this.name)) {
            double scaledPower = power * 100;
            this.powerRatio = Math.pow(scaledPower, 0.65) / 100;
        } else {
            this.powerRatio = power;
        }
    }
}
