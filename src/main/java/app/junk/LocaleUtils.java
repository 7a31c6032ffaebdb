/*
 * Resolves the app's chosen locale from the stored "language" value and applies it to resources.
 * Below Android N, setLanguage and applyLocale change the configuration of the app's Resources and
 * the system Resources in place. From N on, wrapContext builds a context with the locale set, and
 * setLanguage restarts the given activity so a new context is created.
 */
package app.junk;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.util.Locale;

public class LocaleUtils {
    private static int sdkVersion = -1;

    public static Locale getLocale(Context context) {
        // "default" and an empty value both mean the device locale; otherwise "pt-BR" becomes
        // language pt and country BR, and "en" gets an empty country.
        String localeName = BoosterPrefs.getStringFrom(context, "language", "default");
        Locale locale;
        if (TextUtils.isEmpty(localeName) || "default".equals(localeName)) {
            locale = Locale.getDefault();
        } else {
            String[] split = localeName.split("-");
            locale = new Locale(split[0], split.length > 1 ? split[1] : "");
        }
        return locale;
    }

    public static void setLanguage(Context activity, String language, Class<?> activityClass) {
        // The choice is stored before the null check, so it is saved even when no context is
        // given.
        BoosterPrefs.putString("language", language);
        if (activity == null) return;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            Locale locale = getLocale(activity);
            Resources resources = activity.getResources();
            if (resources == null) return;
            Configuration config = resources.getConfiguration();
            DisplayMetrics dm = resources.getDisplayMetrics();
            config.locale = locale;
            resources.updateConfiguration(config, dm);
            Resources.getSystem().updateConfiguration(config, dm);
        } else {
            restart(activity, activityClass);
        }

    }

    public static void applyLocale(Context context) {
        if(context == null) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            Locale locale = getLocale(context);
            Resources resources = context.getResources();
            if (resources == null) return;
            Configuration config = resources.getConfiguration();
            DisplayMetrics dm = resources.getDisplayMetrics();
            config.locale = locale;
            resources.updateConfiguration(config, dm);
            Resources.getSystem().updateConfiguration(config, dm);
        }
    }

    public static void restart(Context context, Class<?> activityClass) {
        Intent intent = new Intent(context, activityClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // CLEAR_TASK with NEW_TASK drops the current task and starts activityClass as its new
        // root; the boolean "language" extra is set to true for that activity to read.
        intent.putExtra("language", true);
        context.startActivity(intent);
    }

    public static boolean isRtl(Context context) {
        // Only a bare Arabic locale matches: a stored "ar-EG" has a country and does not equal
        // this locale.
        return getLocale(context).equals(new Locale("ar", ""));
    }

    public static Locale getCurrentLocale() {
        return getLocale(App.getApplication());
    }

    public static Context wrapContext(Context context) {
        Logger.logDebug("attachBaseContext: " + Build.VERSION.SDK_INT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return createLocaleContext(context);
        }
        return context;
    }

    private static Context createLocaleContext(Context context) {
        Resources resources = context.getResources();
        // 1.获取locale
        Locale locale = getLocale(context);
        // 2.获取config并修改
        Configuration config = resources.getConfiguration();
        // Sets the primary locale and a locale list that holds only the chosen locale.
        config.setLocale(locale);
        config.setLocales(new LocaleList(locale));
        // 3.获取新的context
        context = context.createConfigurationContext(config);
        return context;
    }
}
