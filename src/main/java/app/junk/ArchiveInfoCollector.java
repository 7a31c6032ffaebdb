package app.junk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Populates pkg info. which parses install archive (apk) to get
 * the basic info
 *
 */
public class ArchiveInfoCollector extends PkgInfoCollector {

    private Context context;

    public ArchiveInfoCollector(Context context, PackageSource source) {
        super(source);
        this.context = context;
    }

    @Override protected PackageSource getSource() {
        // read the archive only when the cert sha1 is still missing
        if (source.getCertSha1() == null) {
            PackageManager pm = context.getPackageManager();

            PackageInfo packageInfo = pm.getPackageArchiveInfo(source.getPkgPath(), PackageManager.GET_SIGNATURES);
            // Null when the path is not a parsable archive. populatePkgInfo then returns no
            // PkgInfo at all.
            if (packageInfo == null) {
                return null;
            }

            // we need to set these in order to load the label from the archive
            packageInfo.applicationInfo.sourceDir = source.getPkgPath();
            packageInfo.applicationInfo.publicSourceDir = source.getPkgPath();

            String appName = pm.getApplicationLabel(packageInfo.applicationInfo).toString();

            populateInfo(packageInfo, appName);
        }

        return source;
    }

    /**
     * The second argument is stored as the app name.
     */
    protected void populateInfo(PackageInfo packageInfo, String pkgName) {
        source.setSystemApp(isSystemApp(packageInfo));
        source.setVersionCode(packageInfo.versionCode);
        source.setVersionName(packageInfo.versionName);
        source.setAppName(pkgName);
        source.setPackageName(packageInfo.packageName);

        // Only the first signer's certificate is hashed. If parsing fails, an empty string is
        // stored instead of null, so later getSource() calls do not read the archive again.
        String certSha1 = (packageInfo.signatures == null || packageInfo.signatures.length == 0)
                ? "" : computeCertSha1(packageInfo.signatures[0].toByteArray());
        source.setCertSha1(certSha1);
    }

}
