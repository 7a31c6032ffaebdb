/*
 * Holds one app or APK record: name, package, version, size, md5, file path, timestamps and
 * scan-result numbers, with Gson keys on the stored fields. Static converters build it from
 * AppInfo2 or AppDbEntity and build an AppDbEntity from it, and getTypeFromScore turns a risk
 * score into a result type. The transient fields (icon, update time, permissions, selection, virus
 * details) are skipped by Java serialization and by Gson's default settings.
 */
package com.easy.security.entity.info;

import android.graphics.drawable.Drawable;

import app.junk.AppInfo2;
import com.google.gson.annotations.SerializedName;

import com.easy.security.AvlConstants;

import java.io.Serializable;
import java.util.Locale;

public class AvlAppInfo implements Serializable {

    /**
     * A fixed serialVersionUID lets previously serialized instances still be read after compatible
     * field changes.
     */
    private static final long serialVersionUID = 1L;
    @SerializedName("id")
    private long Id;

    /**
     * Because it is transient, the icon reads null after any deserialization and has to be set
     * again.
     */
    private transient Drawable AppIcon;
    @SerializedName("app_name")
    private String appName;
    @SerializedName("app_ver_name")
    private String appVersionName;
    @SerializedName("app_ver_code")
    private int appVersionCode;
    @SerializedName("size")
    private String appSize;
    @SerializedName("create_time")
    private long createTime;
    /**
     * Transient, yet both AppDbEntity converters carry it, so update time survives a database
     * round trip but reads 0 after JSON or Java deserialization.
     */
    private transient long updateTime;
    @SerializedName("pkg")
    private String packageName;
    @SerializedName("filePath")
    private String filePath;
    //md5
    @SerializedName("md5")
    private String appMd5;
    private transient boolean isSelected;
    @SerializedName("ext")
    private String ext;

    @SerializedName("checkStatus")
    private int checkStatus = 0;

    public int getCheckStatus() {
        return checkStatus;
    }

    public void setCheckStatus(int checkStatus) {
        this.checkStatus = checkStatus;
    }

    @SerializedName("file_type")
    private int fileType = 0;

    public int getFileType() {
        return fileType;
    }

    /**
     * fromAppInfo passes AvlConstants.DbQueryType values here, despite the field's name.
     */
    public void setFileType(int queryType) {
        this.fileType = queryType;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    //得到应用权限

    private transient String[] appPermissions;

    /**
     * Both start at -1 until set; fromAppInfo sets them, together with type, from the same risk
     * score.
     */
    @SerializedName("score")
    private int score = -1;

    @SerializedName("security_level")
    private int securityLevel = -1;

    /**
     * The JSON key is spelled "staus", and any JSON read or written for this class must use that
     * exact key.
     */
    @SerializedName("staus")
    private int status = 0;

    @SerializedName("type")
    private int type = 0;

    /**
     * Neither serialized nor carried to or from AppDbEntity.
     */
    public transient VirusEntity.VirusAppInfo virusAppInfo;

    //user id
    @SerializedName("uid")
    private int uid;

    /**
     * Null in gives null out. Otherwise the same seventeen fields that map2AppInfo reads back are
     * passed to a new AppDbEntity, leaving icon, permissions, selection, uid and virusAppInfo
     * behind.
     */
    public static AppDbEntity map2AppEntity(AvlAppInfo appInfo) {
        if (appInfo == null) {
            return null;
        }
        AppDbEntity appDbEntity = new AppDbEntity();
        appDbEntity.setId(appInfo.getId());
        appDbEntity.setPackageName(appInfo.getPackageName());
        appDbEntity.setAppMd5(appInfo.getAppMd5());
        appDbEntity.setAppName(appInfo.getAppName());
        appDbEntity.setExt(appInfo.getExt());
        appDbEntity.setAppSize(appInfo.getAppSize() + "");
        appDbEntity.setStatus(appInfo.getStatus());
        appDbEntity.setType(appInfo.getType());
        appDbEntity.setSecurityLevel(appInfo.getSecurityLevel());
        appDbEntity.setCreateTime(appInfo.getCreateTime());
        appDbEntity.setUpdateTime(appInfo.getUpdateTime());
        appDbEntity.setAppVersionCode(appInfo.getAppVersionCode());
        appDbEntity.setAppVersionName(appInfo.getAppVersionName());
        appDbEntity.setScore(appInfo.getScore());
        appDbEntity.setFilePath(appInfo.getFilePath());
        appDbEntity.setFileType(appInfo.getFileType());
        appDbEntity.setCheckStatus(appInfo.getCheckStatus());
        return appDbEntity;
    }

    /**
     * Inverse of map2AppEntity over the same seventeen fields; the result keeps default icon,
     * permissions, selection, uid and virusAppInfo.
     */
    public static AvlAppInfo map2AppInfo(AppDbEntity appDbEntity) {
        if (appDbEntity == null) {
            return null;
        }
        AvlAppInfo appInfo = new AvlAppInfo();
        appInfo.setId(appDbEntity.getId());
        appInfo.setPackageName(appDbEntity.getPackageName());
        appInfo.setAppMd5(appDbEntity.getAppMd5());
        appInfo.setAppName(appDbEntity.getAppName());
        appInfo.setExt(appDbEntity.getExt());
        appInfo.setAppSize(appDbEntity.getAppSize() + "");
        appInfo.setFileType(appDbEntity.getFileType());
        appInfo.setStatus(appDbEntity.getStatus());
        appInfo.setType(appDbEntity.getType());
        appInfo.setSecurityLevel(appDbEntity.getSecurityLevel());
        appInfo.setCreateTime(appDbEntity.getCreateTime());
        appInfo.setUpdateTime(appDbEntity.getUpdateTime());
        appInfo.setAppVersionCode(appDbEntity.getAppVersionCode());
        appInfo.setAppVersionName(appDbEntity.getAppVersionName());
        appInfo.setScore(appDbEntity.getScore());
        appInfo.setFilePath(appDbEntity.getFilePath());
        appInfo.setCheckStatus(appDbEntity.getCheckStatus());
        return appInfo;
    }

    /**
     * Three bands: a score up to 5 (including -1) gives NONE, 6 or 7 gives KNOWN_SAFE, and 8 or
     * more gives KNOWN_RISK; for example 7 maps to KNOWN_SAFE and 8 to KNOWN_RISK.
     */
    public static int getTypeFromScore(int score) {
        int type = AvlConstants.ScanResultType.NONE;
        if (score <= 5) {
            type = AvlConstants.ScanResultType.NONE;
        } else if (score < 8) {
            type = AvlConstants.ScanResultType.KNOWN_SAFE;
        } else {
            type = AvlConstants.ScanResultType.KNOWN_RISK;
        }
        return type;
    }

    /**
     * Builds a fresh record for an APK, so id, checkStatus and uid stay 0. The extension is always
     * ".apk", and one risk score feeds score, securityLevel and type.
     */
    public static AvlAppInfo fromAppInfo(AppInfo2 appInfo) {
        if (appInfo == null)
            return null;
        AvlAppInfo result = new AvlAppInfo();
        result.setPackageName(appInfo.getPackageName());
        result.setAppMd5(appInfo.getMd5());
        result.setAppName(appInfo.getAppName());
        result.setExt(".apk");
        // Locale.US keeps the size in ASCII digits whatever the device locale is.
        result.setAppSize(String.format(Locale.US, "%d", appInfo.getSize()));
        // A path starting with "/data" selects QUERY_EXACT_VERSION and any other path selects
        // QUERY_LATEST; a null APK path throws NullPointerException here.
        result.setFileType(appInfo.getApkPath().startsWith("/data") ? AvlConstants.DbQueryType.QUERY_EXACT_VERSION : AvlConstants.DbQueryType.QUERY_LATEST);
        // A risk score of 9, for example, stores type KNOWN_RISK, securityLevel 9 and score 9.
        result.setType(AvlAppInfo.getTypeFromScore(appInfo.getRiskScore()));
        result.setSecurityLevel(appInfo.getRiskScore());
        // There are two separate clock reads, so create and update time can differ by a
        // millisecond.
        result.setCreateTime(System.currentTimeMillis());
        result.setUpdateTime(System.currentTimeMillis());
        result.setAppVersionCode(appInfo.getVersionCode());
        result.setAppVersionName(appInfo.getVersionName());
        result.setScore(appInfo.getRiskScore());
        result.setFilePath(appInfo.getApkPath());
        return result;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public long getId() {
        return Id;
    }

    public void setId(long id) {
        Id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getSecurityLevel() {
        return securityLevel;
    }

    public void setSecurityLevel(int securityLevel) {
        this.securityLevel = securityLevel;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public Drawable getAppIcon() {
        return AppIcon;
    }

    public void setAppIcon(Drawable appIcon) {
        AppIcon = appIcon;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public void setAppVersionName(String appVersionName) {
        this.appVersionName = appVersionName;
    }

    public int getAppVersionCode() {
        return appVersionCode;
    }

    public void setAppVersionCode(int appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public String getAppSize() {
        return appSize;
    }

    public void setAppSize(String appSize) {
        this.appSize = appSize;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String[] getAppPermissions() {
        return appPermissions;
    }

    public void setAppPermissions(String[] appPermissions) {
        this.appPermissions = appPermissions;
    }

    public String getAppMd5() {
        return appMd5;
    }

    public void setAppMd5(String appMd5) {
        this.appMd5 = appMd5;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * Prints createTime as appFirstInstallTime, updateTime as appLastModifiedDate and filePath as
     * appPosition, then each permission on its own line; a null or empty permission array adds
     * nothing.
     */
    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer();
        String[] permissions = appPermissions;
        if (permissions != null && permissions.length > 0) {
            for (int i = 0, len = permissions.length; i < len; i++) {
                buf.append("\n" + permissions[i]);
            }
        }
        StringBuilder sb = new StringBuilder();
        sb.append("appName: ").append(appName).append("\n");
        sb.append("packageName: ").append(packageName).append("\n");
        sb.append("appVersionName: ").append(appVersionName).append("\n");
        sb.append("appVersionCode: ").append(appVersionCode).append("\n");
        sb.append("appSize: ").append(appSize).append("\n");
        sb.append("appFirstInstallTime: ").append(createTime).append("\n");
        sb.append("appLastModifiedDate: ").append(updateTime).append("\n");
        sb.append("appPosition: ").append(filePath);
        sb.append(buf);
        return sb.toString();
    }
}
