/*
 * Holds one package's collected facts and turns them into a JSON scan-request entry or an
 * AppInfo2. The facts are name, path, md5, size, source, versions, cert SHA-1, system flag and app
 * name. toJson writes short keys; when no cert SHA-1 is known yet, it first computes one through
 * populateSha1, from the installed package or from the APK at pkgPath.
 * PkgInfoCollector.populatePkgInfo builds instances through the setters.
 */
package app.junk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Captures basic package info which can be used by multiple scan mode.
 *
 */
public class PkgInfo {

    private String pkgName;
    private String pkgPath;
    private String md5;
    private long size;
    private String source;
    private String certSha1;
    private int versionCode;
    private String versionName;
    private boolean checked;
    private boolean systemApp;
    private String appName;

    /**
     * Only the package name is set at construction; every other field starts at its Java default
     * (null, 0 or false).
     */
    public PkgInfo(String pkgName) {
        this.pkgName = pkgName;
    }

    public boolean isChecked() {
        return checked;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public boolean isSystemApp() {
        return systemApp;
    }

    public void setSystemApp(boolean systemApp) {
        this.systemApp = systemApp;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getPkgPath() {
        return pkgPath;
    }

    public void setPkgPath(String pkgPath) {
        this.pkgPath = pkgPath;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getCertSha1() {
        return certSha1;
    }

    public void setCertSha1(String certSha1) {
        this.certSha1 = certSha1;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    /**
     * fromArchive chooses where populateSha1 looks: false queries the installed package by name,
     * and true parses the APK at pkgPath. Android's JSONObject.put with a null value removes the
     * key, so null fields such as src or cs1 are left out.
     */
    public JSONObject toJson(Context context, boolean fromArchive) {
        JSONObject pkgObject = new JSONObject();
        try {
            pkgObject.put("nm", this.pkgName);
            pkgObject.put("md5", this.md5);
            pkgObject.put("sz", this.size);
            pkgObject.put("src", this.source);
            pkgObject.put("vc", this.versionCode);
            pkgObject.put("vn", this.versionName);
            // Null and "" both count as missing, so a lookup that earlier left "" is tried again
            // on each call.
            if ((this.certSha1 == null) || "".equals(this.certSha1)) {

                populateSha1(context, this, fromArchive);
            } //end-if
            pkgObject.put("cs1", this.certSha1);
            // The "c" key is written only when checked is true; a false value is left out rather
            // than sent.
            if (this.checked) {
                pkgObject.put("c", this.checked);
            }

            LogUtil.logD("," + pkgObject.toString());
        } catch (JSONException jEx) {
            Log.e("TL", "toJSON JSONException: " + jEx.getMessage());
        }

        return pkgObject;
    }

    /**
     * Writes its result into pkgInfo itself. Each failure (unknown package, bad certificate,
     * missing algorithm) is logged and leaves certSha1 as it was.
     */
    private static void populateSha1(Context context, PkgInfo pkgInfo, boolean fromArchive) {
        String pkgName = pkgInfo.getPkgName();

        List<CertInfo> cinfos = new ArrayList<>();
        try {
            CertificateFactory certFactory = CertificateFactory.getInstance("X509");

            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = null;
            if (!fromArchive) {
                packageInfo = pm.getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);
            } else {
                packageInfo = pm.getPackageArchiveInfo(pkgInfo.getPkgPath(), PackageManager.GET_SIGNATURES);
            }
            if (packageInfo != null) {
                // With several signatures the loop overwrites certSha1 each time, so the last
                // signature's hash is the one kept.
                for (Signature signature : packageInfo.signatures) {
                    byte[] certBytes = signature.toByteArray();
                    X509Certificate cert = (X509Certificate) certFactory.generateCertificate(
                            new ByteArrayInputStream(certBytes));
                    CertInfo cInfo = new CertInfo();
                    cInfo.setIssuer(cert.getIssuerDN().toString());
                    // Validity dates are kept as whole seconds: 1234567 ms becomes 1234.
                    cInfo.setNotBefore(cert.getNotBefore().getTime() / 1000);
                    cInfo.setNotAfter(cert.getNotAfter().getTime() / 1000);
                    // The serial is written in lowercase hex without leading zeros, unlike the
                    // uppercase fixed-width digest that toHex produces.
                    cInfo.setSerial(cert.getSerialNumber().toString(16));
                    cinfos.add(cInfo);

                    //now, deal with hash
                    MessageDigest sha1 = MessageDigest.getInstance("SHA1");
                    // Hashes the DER encoding of the parsed certificate; toHex then turns the
                    // 20-byte SHA-1 into 40 uppercase hex characters.
                    sha1.update(cert.getEncoded());
                    byte[] digest = sha1.digest();
                    String convertedDigest = PackageUtil.toHex(digest);
                    pkgInfo.setCertSha1(convertedDigest);
                }
            }
        } catch (PackageManager.NameNotFoundException pEx) {
            Log.e("TL", "Package name not found");
        } catch (CertificateException certEx) {
            Log.e("TL", "certificate error");
        } catch (Exception e) {
            Log.e("TL", "populateSha1 Exception: " + e.getMessage());
        }
    }

    @Override
    public String toString() {
        // Leaves out versions, cert SHA-1, flags and install times; toJson carries the fuller set.
        return "PkgInfo{" +
                "pkgName='" + pkgName + '\'' +
                ", pkgPath='" + pkgPath + '\'' +
                ", md5='" + md5 + '\'' +
                ", pkgSize=" + size +
                ", pkgSource='" + source + '\'' +
                ", appName='" + appName + '\'' +
                '}';
    }

    /**
     * Copies identity fields into a new AppInfo2 whose risk score starts at -1. versionCode and
     * source are not copied, and the uploaded flag takes the systemApp value.
     */
    public AppInfo2 toAppInfo() {
        AppInfo2 appInfo2 = new AppInfo2(pkgName, md5);
        appInfo2.setApkPath(pkgPath);
        appInfo2.setSize(size);
        appInfo2.setUploaded(systemApp);
        appInfo2.setCertSha1(certSha1);
        appInfo2.setVersionName(versionName);
        appInfo2.setAppName(appName);
        return appInfo2;
    }

    private long firstInstallTime;
    private long lastUsedTime;

    public long getFirstInstallTime() {
        return firstInstallTime;
    }

    public void setFirstInstallTime(long firstInstallTime) {
        this.firstInstallTime = firstInstallTime;
    }

    public long getLastUsedTime() {
        return lastUsedTime;
    }
}
