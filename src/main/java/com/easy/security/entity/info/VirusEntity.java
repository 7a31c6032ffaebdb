package com.easy.security.entity.info;

import shared.lib.core.JsonKey;

import java.io.Serializable;
import java.util.List;

public class VirusEntity {
    /**
     * Every request body carries these default ids unless the caller changes them. data holds the
     * typed payload.
     */
    public static class RequestBodyWrapper<T> {
        @JsonKey(name="app_id")
        public int app_id = 50;

        @JsonKey(name="prd_id")
        public int prd_id = 7;

        @JsonKey(name="device_id")
        public String device_id;

        @JsonKey(name="data")
        public T data;
    }

    public static class ResourceVerion {
        @JsonKey(name="version")
        public Integer version = 0;
    }

    /**
     * Has no JsonKey names, unlike the other classes here.
     */
    public static class BlackDbEntity {
        public String pkg;
        public String sign;
        public String vname;
    }

    public static class PermissionDesc {
        @JsonKey(name="lang")
        public String lang;
        @JsonKey(name="content")
        public String content;
    }

    public static class PermissionItem {
        @JsonKey(name="title")
        public String title;
        @JsonKey(name="desc")
        public List<PermissionDesc> mPermissionDesces;
        @JsonKey(name="level")
        public int level = 0;
        @JsonKey(name="name")
        public String name;
    }

    /**
     * Integer levels from 0 to 3. The JSON security_level in CloudAppInfo is a String, so it has
     * to be converted before it is compared with these.
     */
    public static class SecurityLevel {
        public static final int UNKNOWN = 0;
        public static final int SAFETY = 1;
        public static final int RISK = 2;
        public static final int DANGER = 3;
    }

    /**
     * Here apptype and score are Integers and score defaults to 0. In VirusAppInfo, apptype is a
     * String and score can be null, so check before unboxing.
     */
    public static class CloudAppInfo implements Serializable {
        @JsonKey(name="score")
        public Integer score = 0;
        @JsonKey(name="md5")
        public String md5;
        @JsonKey(name="apptype")
        public Integer apptype;
        @JsonKey(name="virus_name")
        public String virusName;
        @JsonKey(name="category")
        public String category;
        @JsonKey(name="paymentrisk")
        public String paymentrisk;
        @JsonKey(name="security_level")
        public String security_level;
        @JsonKey(name="summary")
        public String summary;
        @JsonKey(name="app_id")
        public String appId;
    }

    public static class RiskAppInfo {
        @JsonKey(name="pkg")
        public String packageName;
        @JsonKey(name="content")
        public String content;
    }

    public static class VirusAppInfo implements Serializable {
        @JsonKey(name="virus_name")
        public String virusName;
        @JsonKey(name="apptype")
        public String apptype;
        @JsonKey(name="category")
        public String category;
        @JsonKey(name="score")
        public Integer score;
        @JsonKey(name="md5")
        public String md5;
    }

    /**
     * Holds the scan response. The result list may be null if the key is absent.
     */
    public static class ScanVirusResult {
        @JsonKey(name="result")
        public List<VirusAppInfo> result;
    }

    public static class AppScanInfo {
        public String packageName;
        public String MD5;
        public String size;
    }
}
