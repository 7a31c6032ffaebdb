package app.junk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Built-in package lists that boost, memory junk and the floating ball keep their hands off. The
 * core list holds the system itself, the protected list the apps a user expects to keep running
 * (phone, messages, keyboard, clock); together they are the packages never stopped. Low-priority
 * packages may be stopped but are not suggested.
 */
public class SystemWhitelist {
    private static final Set<String> CORE = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
            "android",
            "system",
            "com.android.systemui",
            "com.android.settings",
            "com.android.phone",
            "com.android.server.telecom",
            "com.android.providers.media",
            "com.android.providers.telephony",
            "com.android.providers.contacts",
            "com.android.providers.settings",
            "com.android.providers.downloads",
            "com.android.packageinstaller",
            "com.google.android.packageinstaller",
            "com.android.bluetooth",
            "com.android.nfc",
            "com.android.shell",
            "com.google.android.gms",
            "com.google.android.gsf",
            "com.android.vending")));

    private static final Set<String> PROTECTED = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
            "com.android.dialer",
            "com.google.android.dialer",
            "com.android.contacts",
            "com.google.android.contacts",
            "com.android.mms",
            "com.google.android.apps.messaging",
            "com.android.inputmethod.latin",
            "com.google.android.inputmethod.latin",
            "com.android.deskclock",
            "com.google.android.deskclock",
            "com.android.launcher",
            "com.android.launcher3",
            "com.google.android.apps.nexuslauncher")));

    private static final Set<String> LOW_PRIORITY = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
            "com.whatsapp",
            "com.facebook.orca",
            "com.tencent.mm",
            "jp.naver.line.android",
            "org.telegram.messenger",
            "com.spotify.music",
            "com.google.android.music",
            "com.google.android.apps.maps")));

    public static Set<String> getCoreWhitelist() {
        return CORE;
    }

    public static Set<String> getProtectedPackages() {
        return PROTECTED;
    }

    /**
     * Core and protected packages together.
     */
    public static Set<String> getWhitelist() {
        Set<String> all = new HashSet<>(CORE);
        all.addAll(PROTECTED);
        return all;
    }

    /**
     * Packages the memory junk scan leaves out.
     */
    public static Set<String> getIgnoredPackages() {
        return getWhitelist();
    }

    /**
     * Packages the boost counts leave out.
     */
    public static Set<String> getJunkWhitelist() {
        return getWhitelist();
    }

    public static Set<String> getLowPriorityPackages() {
        return LOW_PRIORITY;
    }

    /**
     * The default home app, or null when none is set.
     */
    public static String getLauncherPackage(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (resolveInfo == null || resolveInfo.activityInfo == null
                || "android".equals(resolveInfo.activityInfo.packageName)) {
            return null;
        }
        return resolveInfo.activityInfo.packageName;
    }
}
