/*
 * Holds one app's scan record: identity (package name, md5, cert SHA-1, APK path, size, versions),
 * risk results, and scan and upload flags. Risk results are set either raw through setRiskScore or
 * in buckets through applyRiskScore, which also picks the risk category. Instances sort by
 * descending risk score, while equality and hashing use the package name alone, so ordering and
 * equality do not agree.
 */
package app.junk;

import java.io.Serializable;

/**
 * Contains information about an app.
 *
 */
public class AppInfo2 implements Serializable, Comparable {

    /**
     * A fixed serialization id, so instances serialized by earlier builds of this class still
     * deserialize as long as it stays unchanged.
     */
    static final long serialVersionUID = 6639583737921199633L;

    private String certSha1;
    private String source;
    private int versionCode;
    private int riskScore;
    private String versionName;
    private String md5;
    private String packageName;
    private String[] components;
    private String[] permissions;
    private String riskCategory;
    private String apkPath;
    private long size;
    private boolean uploaded;
    private boolean malicious;
    private int deepScan;
    private int deepScanFinished;


    /**
     * Apart from package name and md5, a new record starts with risk score -1 and not malicious;
     * every other field keeps its Java default until a setter runs.
     */
    public AppInfo2(String packageName, String md5) {
        super();
        this.packageName = packageName;
        this.md5 = md5;
        this.setRiskScore(-1);
        this.setMalicious(false);

    }

    public String getPackageName() {
        return packageName;
    }


    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setPermissions(String[] permissions) {
        this.permissions = permissions;
    }

    @Override
    public int compareTo(Object obj) {
        // Throws ClassCastException when given anything that is not an AppInfo2.
        AppInfo2 otherApp = (AppInfo2) obj;

        return compareRiskTo(otherApp);
    }

    /**
     * Compares by risk score so that apps with a higher risk score sort first.
     *
     * @param o the object to compare with
     * @return <ul>
     * <li> a positive number - when the other app has the higher risk score</li>
     * <li> a negative number - when the other app has the lower risk score</li>
     * <li>zero - when the scores are equal or it is the same app</li>
     * </ul>
     */
    public int compareRiskTo(AppInfo2 o) {
        // Example: this score 8 and other score 3 give 3 - 8 = -5, so this app sorts before the
        // other. Score is the only key, so two different packages with equal scores compare as 0.
        if(this == o){
            return 0;
        }

        //the list will be sorted by descending risk score
        return o.riskScore - this.riskScore ;
    }

    public void setUploaded(boolean uploaded) {
        this.uploaded = uploaded;
    }

    public void setRiskScore(int riskScore) {
        this.riskScore = riskScore;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getMd5() {
        return md5;
    }

    public void setApkPath(String apkPath) {
        this.apkPath = apkPath;
    }

    public void setComponents(String[] components) {
        this.components = components;
    }

    public void setMalicious(boolean malicious) {
        this.malicious = malicious;
    }

    public void setDeepScan(int deepScan) {
        this.deepScan = deepScan;
    }

    public String getApkPath() {
        return apkPath;
    }

    public void setCertSha1(String certSha1) {
        this.certSha1 = certSha1;
    }

    public void setDeepScanFinished(int deepScanFinished) {
        this.deepScanFinished = deepScanFinished;
    }

    public long getSize() {
        return size;
    }

    public void setRiskCategory(String riskCategory) {
        this.riskCategory = riskCategory;
    }

    /**
     * Sorts a raw score into a bucket: 8 and above is malware, 6 to 7 is PUA, 0 to 5 is benign,
     * and negatives are unknown. The stored score is then replaced by the matching RiskLevel
     * constant, so getRiskScore returns the bucket, not the raw input. Example: applyRiskScore(7)
     * leaves category "Android.PUA.General" and score RiskLevel.PUA.
     */
    public void applyRiskScore(int riskScore) {
        this.riskScore = riskScore;
        if (riskScore >= 8) {
            this.riskCategory = "Android.Malware.General";
            this.setRiskScore(RiskLevel.MALWARE);
        }else if (riskScore >= 6) {
            this.riskCategory = "Android.PUA.General";
            this.setRiskScore(RiskLevel.PUA);
        }else if (riskScore >= 0) {
            this.riskCategory = "Android.Benign";
            this.setRiskScore(RiskLevel.BENIGN);
        }else {
            this.riskCategory = "Unknown";
            this.setRiskScore(RiskLevel.UNKNOWN);
        }
    }

    public int getRiskScore() {
        return riskScore;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String[] getComponents() {
        return components;
    }

    public String getRiskCategory() {
        return riskCategory;
    }

    public int getDeepScan() {
        return deepScan;
    }

    public int getDeepScanFinished() {
        return deepScanFinished;
    }

    public String getSource() {
        return source;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() { return versionName; }

    /**
     * Two records are equal when their package names match, whatever their md5, path or score.
     */
    @Override
    public boolean equals(Object obj) {
        if(this == obj){
            return true;
        }
        //instance of will be false if obj is null
        if( ! (obj instanceof AppInfo2)){
            return false;
        }
        AppInfo2 other = (AppInfo2)obj;

        // This side's package name must be non-null here; a null package name on the other side
        // just gives false.
        return this.packageName.equals(other.packageName);
    }

    @Override
    public int hashCode() {
        // Handles a null package name by hashing to 0, and equal package names give equal hashes,
        // which matches equals.
        return packageName == null ? 0 : packageName.hashCode();
    }

    /**
     * These fields are set only through setters; appName and descriptions also have getters in
     * this class.
     */
    private String appName;
    private long firstInstallTime;
    private long lastUsedTime;
    private String[] descriptions;
    private int upFlag;
    private int dpFlag;
    private int status;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setFirstInstallTime(long firstInstallTime) {
        this.firstInstallTime = firstInstallTime;
    }

    public void setLastUsedTime(long lastUsedTime) {
        this.lastUsedTime = lastUsedTime;
    }

    public String[] getDescriptions() {
        return descriptions;
    }

    public void setDescriptions(String[] descriptions) {
        this.descriptions = descriptions;
    }

    public void setUpFlag(int upFlag) {
        this.upFlag = upFlag;
    }

    public void setDpFlag(int dpFlag) {
        this.dpFlag = dpFlag;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
