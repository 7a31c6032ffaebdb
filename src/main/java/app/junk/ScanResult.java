package app.junk;

import java.util.List;

/**
 * Scan result given each batch of packages
 *
 */
public class ScanResult extends ResultBase {

    /**
     * The field is package-private, so classes in this package can set it without the setter.
     */
    List<AppInfo2> appInfos;

    public List<AppInfo2> getAppInfos() {
        return appInfos;
    }

    public void setAppInfos(List<AppInfo2> appInfos) {
        this.appInfos = appInfos;
    }
}
