/*
 * Builds a PkgInfo for one package from a PackageSource, as a Callable so that several packages
 * can be collected on executor threads. populatePkgInfo first gets a source from the overridable
 * getSource hook, then copies its fields, hashing the file for md5 only when the source has none.
 * Subclasses such as ArchiveInfoCollector fill the source from the APK in that hook and may return
 * null.
 */
package app.junk;

import android.content.pm.PackageInfo;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.security.MessageDigest;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.concurrent.Callable;

/**
 * Task done by each thread to collect the info of one package.
 *
 */
public class PkgInfoCollector implements Callable<PkgInfo> {

    protected PackageSource source;

    /**
     * Leaves source null; it must be assigned before collect, which reads source.getPkgPath() for
     * logging.
     */
    public PkgInfoCollector() {
        // intend no op
    }

    public PkgInfoCollector(PackageSource source) {
        this.source = source;
    }

    @Override
    public PkgInfo call() throws Exception {
        return collect();
    }

    public PkgInfo collect() throws Exception {
        long startTime = System.currentTimeMillis();
        LogUtil.logD("[Call] " + Thread.currentThread().getName() + ", " + source.getPkgPath());


        PkgInfo pkgInfo = populatePkgInfo();
        long endTime = System.currentTimeMillis();
        // The size figure is whole megabytes by integer division: 5,000,000 bytes gives 4882 KB,
        // then 4 M.
        LogUtil.logD("[Call] Finished " + Thread.currentThread().getName() + ", " + source.getPkgPath()
                + "," + (pkgInfo == null ? null : pkgInfo.getPkgName())
                + ",Size:" + (new File(source.getPkgPath()).length() / 1024 / 1024)
                + "M,excute time:" + (endTime - startTime) + "ms");

        return pkgInfo;
    }

    public PkgInfo populatePkgInfo() {
        LogUtil.logD("=> populating pkgInfo " + source.getPkgPath());
        PackageSource pkgSource = getSource();
        if (pkgSource == null) {
            return null;
        }
        PkgInfo pkgInfo = new PkgInfo(pkgSource.getPackageName());

        String pkgPath = pkgSource.getPkgPath();
        // With no path, the result carries only the package name and skips hashing and every other
        // field.
        if (pkgPath == null || pkgPath.isEmpty()) {
            return pkgInfo;
        }

        File fileToHold = new File(pkgPath);
        String md5Hash = pkgSource.getMd5();
        // A missing md5 is computed by reading the file at pkgPath, passing 8192 to
        // FileHasher.md5.
        pkgInfo.setMd5(md5Hash == null ? FileHasher.md5(fileToHold, 8192) : md5Hash);
        pkgInfo.setCertSha1(pkgSource.getCertSha1());
        pkgInfo.setSize(fileToHold.length());
        pkgInfo.setPkgPath(pkgPath);
        // This overwrites the file length set above, so the size kept is the source's own size
        // value.
        pkgInfo.setSize(pkgSource.getSize());
        pkgInfo.setVersionName(pkgSource.getVersionName());
        pkgInfo.setCertSha1(pkgSource.getCertSha1());
        pkgInfo.setSystemApp(pkgSource.isSystemApp());
        pkgInfo.setVersionCode(pkgSource.getVersionCode());

        return pkgInfo;
    }

    protected PackageSource getSource() {
        return source;
    }

    /**
     * Returns "" rather than throwing when the bytes do not parse or hashing fails; otherwise
     * returns the uppercase hex SHA-1 of the certificate's DER encoding.
     */
    public static String computeCertSha1(byte[] x509As) {
        String cs1 = "";
        try {
            CertificateFactory certFactory = CertificateFactory.getInstance("X509");
            X509Certificate cert = (X509Certificate) certFactory.generateCertificate(
                    new ByteArrayInputStream(x509As));

            MessageDigest sha1 = MessageDigest.getInstance("SHA1");
            sha1.update(cert.getEncoded());
            byte[] digest = sha1.digest();
            cs1 = PackageUtil.toHex(digest);
        } catch (CertificateException certEx) {
            Log.e("TL", "populateApkCertificate certificate error " + certEx.getMessage());
        } catch (Exception e) {
            Log.e("TL", "populateApkCertificate Exception: " + e.getMessage());
        }

        return cs1;
    }

    public static boolean isSystemApp(PackageInfo pInfo) {
        return ((pInfo.applicationInfo.flags & android.content.pm.ApplicationInfo.FLAG_SYSTEM) != 0);
    }

}
