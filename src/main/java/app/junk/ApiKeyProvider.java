package app.junk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * The cloud scanner's client identity: the API key from the manifest meta-data, the device id,
 * the extra info fields the server asks for, and the decoder of the scanner's scrambled constants.
 */
public class ApiKeyProvider {
    public static final String META_API_KEY = "com.trustlook.ApiKey";

    /**
     * Returns "" when the manifest carries no key.
     */
    public static String getApiKey(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            if (meta != null && meta.getString(META_API_KEY) != null) {
                return meta.getString(META_API_KEY);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // fall through
        }
        return "";
    }

    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Letters and digits are stored shifted forward by two places; this shifts them back.
     */
    public static String decode(String encoded) {
        StringBuilder sb = new StringBuilder(encoded.length());
        for (char c : encoded.toCharArray()) {
            if (c >= 'a' && c <= 'z') {
                sb.append((char) ('a' + (c - 'a' + 24) % 26));
            } else if (c >= '0' && c <= '9') {
                sb.append((char) ('0' + (c - '0' + 8) % 10));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * One label per asked field this client can answer: the installed package count and the
     * device locale. Unknown fields are left out.
     */
    public static List<PackageLabel> loadExtraInfo(Context context, List<String> fields) {
        List<PackageLabel> labels = new ArrayList<>();
        for (String field : fields) {
            if ("pkgcount".equals(field)) {
                PackageLabel label = new PackageLabel(field);
                label.setLabel(String.valueOf(context.getPackageManager().getInstalledPackages(0).size()));
                labels.add(label);
            } else if ("locale".equals(field)) {
                PackageLabel label = new PackageLabel(field);
                label.setLabel(context.getResources().getConfiguration().locale.toString());
                labels.add(label);
            }
        }
        return labels;
    }
}
