/*
 * Only static nested data classes live here: a request envelope, version and blacklist records,
 * permission descriptions, security-level constants and cloud or virus scan results. Keys come
 * from SerializedName where given, otherwise from the field names.
 */
package com.easy.security.entity.info;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class VirusEntity {
    /**
     * Generic envelope whose payload of type T goes under "data"; app_id and prd_id default to 50
     * and 7 unless reassigned.
     */
    public static class RequestBodyWrapper<T> {
        @SerializedName("app_id")
        public int app_id = 50;

        @SerializedName("prd_id")
        public int prd_id = 7;

        @SerializedName("device_id")
        public String device_id;

        @SerializedName("data")
        public T data;
    }

    public static class ResourceVerion {
        @SerializedName("version")
        public Integer version = 0;
    }

    /**
     * Unannotated, so Gson uses pkg, sign and vname themselves as keys.
     */
    public static class BlackDbEntity {
        public String pkg;
        public String sign;
        public String vname;
    }

    public static class PermissionDesc {
        @SerializedName("lang")
        public String lang;
        @SerializedName("content")
        public String content;
    }

    public static class PermissionItem {
        @SerializedName("title")
        public String title;
        /**
         * The "desc" key maps to a list of texts, each tagged with a language.
         */
        @SerializedName("desc")
        public List<PermissionDesc> mPermissionDesces;
        @SerializedName("level")
        public int level = 0;
        @SerializedName("name")
        public String name;
    }

    /**
     * Plain int constants 0 to 3; CloudAppInfo carries security_level as a String rather than one
     * of these ints.
     */
    public static class SecurityLevel {
        public static final int UNKNOWN = 0;
        public static final int SAFETY = 1;
        public static final int RISK = 2;
        public static final int DANGER = 3;
    }

    public static class CloudAppInfo implements Serializable {
        @SerializedName("score")
        public Integer score = 0;
        @SerializedName("md5")
        public String md5;
        @SerializedName("apptype")
        public Integer apptype;
        @SerializedName("virus_name")
        public String virusName;
        @SerializedName("category")
        public String category;
        @SerializedName("paymentrisk")
        public String paymentrisk;
        @SerializedName("security_level")
        public String security_level;
        @SerializedName("summary")
        public String summary;
        @SerializedName("app_id")
        public String appId;
    }

    public static class RiskAppInfo {
        @SerializedName("pkg")
        public String packageName;
        @SerializedName("content")
        public String content;
    }

    /**
     * apptype is a String here, while CloudAppInfo's apptype is an Integer; score may be null.
     * AvlAppInfo.virusAppInfo holds one of these.
     */
    public static class VirusAppInfo implements Serializable {
        @SerializedName("virus_name")
        public String virusName;
        @SerializedName("apptype")
        public String apptype;
        @SerializedName("category")
        public String category;
        @SerializedName("score")
        public Integer score;
        @SerializedName("md5")
        public String md5;
    }

    /**
     * Wraps the list found under the "result" key.
     */
    public static class ScanVirusResult {
        @SerializedName("result")
        public List<VirusAppInfo> result;
    }

    /**
     * Unannotated, so its JSON keys are packageName, MD5 and size as written.
     */
    public static class AppScanInfo {
        public String packageName;
        public String MD5;
        public String size;
    }
}
