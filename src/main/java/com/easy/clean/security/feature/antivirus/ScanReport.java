/*
 * Plain holder for one scan's counts, name and package lists, duration, protection state and
 * first-launch flag. It has only setters, so each field keeps the last value set, and fields never
 * set keep Java defaults: 0 for counts and null for lists and strings.
 */
package com.easy.clean.security.feature.antivirus;

import java.util.List;

/**
 * What one security scan found and how it ran, filled by SecurityDetectActivity stage by stage.
 */
public class ScanReport {
    private int privacyCount;
    private int browserCount;
    private int clipboardCount;
    private int virusCount;
    private int suspiciousCount;
    /**
     * Names and packages of suspicious apps are two parallel lists set separately; each list is
     * stored as the same reference the caller passes.
     */
    private List<String> suspiciousNames;
    private List<String> suspiciousPackages;
    /**
     * Virus IDs and packages are also two separate lists, set independently of virusCount.
     */
    private List<String> virusIds;
    private List<String> virusPackages;
    /**
     * Duration, protection state and first-launch flag are strings, kept in whatever format the
     * caller builds.
     */
    private String scanDuration;
    private String protectionState;
    private String firstLaunchFlag;

    public void setPrivacyCount(int privacyCount) {
        this.privacyCount = privacyCount;
    }

    public void setBrowserCount(int browserCount) {
        this.browserCount = browserCount;
    }

    public void setClipboardCount(int clipboardCount) {
        this.clipboardCount = clipboardCount;
    }

    public void setVirusCount(int virusCount) {
        this.virusCount = virusCount;
    }

    public void setSuspiciousCount(int suspiciousCount) {
        this.suspiciousCount = suspiciousCount;
    }

    public void setSuspiciousNames(List<String> suspiciousNames) {
        this.suspiciousNames = suspiciousNames;
    }

    public void setSuspiciousPackages(List<String> suspiciousPackages) {
        this.suspiciousPackages = suspiciousPackages;
    }

    public void setVirusIds(List<String> virusIds) {
        this.virusIds = virusIds;
    }

    public void setVirusPackages(List<String> virusPackages) {
        this.virusPackages = virusPackages;
    }

    public void setScanDuration(String scanDuration) {
        this.scanDuration = scanDuration;
    }

    public void setProtectionState(String protectionState) {
        this.protectionState = protectionState;
    }

    public void setFirstLaunchFlag(String firstLaunchFlag) {
        this.firstLaunchFlag = firstLaunchFlag;
    }
}
