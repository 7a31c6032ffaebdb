/*
 * Holds what is known of one APK and turns it into a JSON object. The setters only store values,
 * except setPkgPath, which also reads the file's length into size, so size can only change by
 * setting the path again. toJson writes six of the nine fields; pkgPath, systemApp and size never
 * reach the JSON.
 */
package app.junk;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * What the cloud scanner knows of one APK before hashing it: path, package, label, version, cert
 * hash and, once computed, its MD5. PkgInfoStore keeps it as JSON under the APK path.
 */
public class PackageSource {
    private String md5;
    private String packageName;
    private String appName;
    private String pkgPath;
    /**
     * Boxed, so the no-argument and path-only constructors leave it null; getVersionCode then
     * reports 0, and toJson drops the key, since JSONObject.put with a null value removes the
     * entry.
     */
    private Integer versionCode;
    private String versionName;
    private String certSha1;
    private boolean systemApp;
    /**
     * No setter; only setPkgPath fills it, with 0 for a null path or when no file is there.
     */
    private long size;

    public PackageSource() {
    }

    public PackageSource(String pkgPath) {
        setPkgPath(pkgPath);
    }

    public PackageSource(String certSha1, boolean systemApp, int versionCode, String versionName, String pkgPath, String appName, String packageName) {
        this.certSha1 = certSha1;
        this.systemApp = systemApp;
        // The int is boxed here, so objects built by this constructor never have a null version
        // code.
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.appName = appName;
        this.packageName = packageName;
        // Called after the other fields rather than assigning pkgPath directly, so size is read
        // from the file just as the setter does.
        setPkgPath(pkgPath);
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPkgPath() {
        return pkgPath;
    }

    /**
     * The size follows the file at the path.
     */
    public void setPkgPath(String pkgPath) {
        this.pkgPath = pkgPath;
        // Read once when the path is set; later growth or deletion of the file is not seen until
        // setPkgPath runs again.
        this.size = pkgPath == null ? 0 : new File(pkgPath).length();
    }

    public int getVersionCode() {
        return versionCode == null ? 0 : versionCode;
    }

    public void setVersionCode(Integer versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getCertSha1() {
        return certSha1;
    }

    public void setCertSha1(String certSha1) {
        this.certSha1 = certSha1;
    }

    public boolean isSystemApp() {
        return systemApp;
    }

    public void setSystemApp(boolean systemApp) {
        this.systemApp = systemApp;
    }

    public long getSize() {
        return size;
    }

    /**
     * The keys CloudScanner.loadSimplifiedInfo reads back.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        // Any of these six fields that is null is left out of the object rather than written as
        // null.
        try {
            json.put("md5", md5);
            json.put("packageName", packageName);
            json.put("versionName", versionName);
            json.put("appName", appName);
            json.put("versionCode", versionCode);
            json.put("certSha1", certSha1);
        } catch (JSONException e) {
            // keys are plain strings
        }
        return json;
    }

    @Override
    public String toString() {
        return toJson().toString();
    }
}
