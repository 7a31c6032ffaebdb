/*
 * Gson model of avl.json: segment id, version, a URL set, two scan intervals, danger and risk
 * score values, and a risky-permission list. Fields keep their initializer values when the JSON
 * lacks the matching key; for example, securityScanInterval stays 300 and sdScanInterval stays
 * 600. The nested AVLUrl resolves a config file name to its download URL.
 */
package com.easy.security.entity.config;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import com.easy.security.entity.info.BaseConfigBean;

public class AvlConfigBean implements BaseConfigBean {

    @SerializedName("segment_id")
    public String segmentId = "";

    @SerializedName("version")
    public long version = 1L;

    /**
     * Null when the JSON has no url object, so callers must check before resolving.
     */
    @SerializedName("url")
    public AVLUrl avlUrl;

    /**
     * The default of 300 applies when security_scan is absent; no unit is fixed here.
     */
    @SerializedName("security_scan")
    public long securityScanInterval = 300;

    @SerializedName("sd_scan")
    public long sdScanInterval = 600;

    /**
     * Null when score is absent, like avlUrl.
     */
    @SerializedName("score")
    public AVLScore avlScore;

    @SerializedName("permission")
    public PermissionConfig mPermissionConfig;


    public AvlConfigBean() {
    }

    @Override
    public long getVersion() {
        return version;
    }

    /**
     * The bean itself exposes no URL; per-file URLs come from AVLUrl.getUrl.
     */
    @Override
    public String getUrl() {
        return "";
    }

    @Override
    public boolean isValid() {
        return false;
    }

    public String getSegmentId() {
        return segmentId;
    }

    public void setSegmentId(String segmentId) {
        this.segmentId = segmentId;
    }

    public AVLUrl getAvlUrl() {
        return avlUrl;
    }

    public void setAvlUrl(AVLUrl avlUrl) {
        this.avlUrl = avlUrl;
    }

    public long getSecurityScanInterval() {
        return securityScanInterval;
    }

    public void setSecurityScanInterval(long securityScanInterval) {
        this.securityScanInterval = securityScanInterval;
    }

    public long getSdScanInterval() {
        return sdScanInterval;
    }

    public void setSdScanInterval(long sdScanInterval) {
        this.sdScanInterval = sdScanInterval;
    }

    public AVLScore getAvlScore() {
        return avlScore;
    }

    public void setAvlScore(AVLScore avlScore) {
        this.avlScore = avlScore;
    }

    /**
     * Lazily replaces a missing permission block with an empty PermissionConfig, so callers never
     * get null and later calls see the same instance.
     */
    public PermissionConfig getmPermissionConfig() {
        if (mPermissionConfig == null) {
            mPermissionConfig = new PermissionConfig();
        }
        return mPermissionConfig;
    }


    /**
     * Download URLs for the config files, read from the url object.
     */
    public class AVLUrl {

        @SerializedName("avl")
        private String config;

        @SerializedName("white_black")
        private String whiteBlack;

        @SerializedName("virus_check")
        private String virusCheck;

        public String getConfig() {
            return config;
        }

        public void setConfig(String config) {
            this.config = config;
        }

        public void setWhiteBlack(String whiteBlack) {
            this.whiteBlack = whiteBlack;
        }

        public void setVirusCheck(String virusCheck) {
            this.virusCheck = virusCheck;
        }

        public String getWhiteBlack() {
            return whiteBlack;
        }

        public String getVirusCheck() {
            return virusCheck;
        }

        /**
         * Matches case-insensitively: null or empty gives "", avl.json (or "AVL.JSON") gives
         * config, white_black.json gives whiteBlack, and any other name gives "".
         */
        public String getUrl(String fileName) {
            if (TextUtils.isEmpty(fileName)) {
                return "";
            } else if (fileName.equalsIgnoreCase(
                    AvlConfig.FILE_NAME)) {
                return config;
            } else if (fileName.equalsIgnoreCase(
                    WhiteBlackConfig.FILE_NAME)) {
                return whiteBlack;
            }
            return "";
        }
    }

    /**
     * Danger and risk integers from the score object; both stay 0 when their keys are absent.
     */
    public class AVLScore {
        @SerializedName("danger")
        private int danger;
        @SerializedName("risk")
        private int risk;

        public int getDanger() {
            return danger;
        }

        public void setDanger(int danger) {
            this.danger = danger;
        }

        public int getRisk() {
            return risk;
        }

        public void setRisk(int risk) {
            this.risk = risk;
        }
    }


}
