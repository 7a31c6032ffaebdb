package ads.mediation;

import app.junk.ThemePackages;

import java.util.HashSet;
import java.util.Set;

/**
 * The maker's own apps and themes (ThemePackages' list), whose share of the power use AppPowerInfo
 * compresses so that they do not head the ranking.
 */
public class PowerAppFilter {
    private static Set<String> packages;

    public static synchronized Set<String> getPackages() {
        if (packages == null) {
            packages = new HashSet<>();
            // The list text holds quoted names separated by commas and line breaks.
            for (String entry : ThemePackages.getPackageListText().split(",")) {
                String name = entry.trim().replace("\"", "");
                if (!name.isEmpty()) {
                    packages.add(name);
                }
            }
        }
        return packages;
    }
}
