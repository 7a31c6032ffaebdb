package app.junk;

import com.easy.security.entity.info.AvlAppInfo;

import java.util.List;

/**
 * A named group of scanned apps in the antivirus lists ("virus", "risks", "dangerousApps"...).
 */
public class AppGroup {
    private final String name;
    private final List<AvlAppInfo> apps;

    public AppGroup(String name, List<AvlAppInfo> apps) {
        this.name = name;
        this.apps = apps;
    }

    public String getName() {
        return name;
    }

    public List<AvlAppInfo> getApps() {
        return apps;
    }
}
