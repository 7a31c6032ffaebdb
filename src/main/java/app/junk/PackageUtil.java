/*
 * Wraps PackageManager lookups and keeps a persisted interest list of APKs in shared preferences.
 * The list is stored as a JSON array of {md5, apkPath, size} objects under "interest_list".
 * loadInterestList parses it into AppInfo2 records sorted by size, saveInterestList overwrites it,
 * and removeInterest does a load, drop-one, save round trip. toHex turns digests into fixed-width
 * hex and is used by PkgInfo and PkgInfoCollector for certificate SHA-1 strings.
 */
package app.junk;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Util class for package related ops.
 *
 */
public class PackageUtil {

    /**
     * Get package info objects for specific package name.
     *
     * @param context current context
     * @param pkgName package name
     * @return the package info; <b>null</b> if not found
     */
    public static PackageInfo getPackageInfo(Context context, String pkgName) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            // Asks for permissions and meta-data along with the basic info; an unknown package
            // makes this throw, and the catch turns that into a null return.
            packageInfo = packageManager.getPackageInfo(pkgName,
                    PackageManager.GET_PERMISSIONS | PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            // intended NOP
        }

        return packageInfo;
    }

    public static boolean isSystemApp(Context context,String packageName){
        PackageInfo packageInfo = getPackageInfo(context,packageName);
        if (packageInfo == null)
            return false;
        // Tests only the FLAG_SYSTEM bit of the application flags; a package that cannot be found
        // counts as non-system.
        return ((packageInfo.applicationInfo.flags
                & android.content.pm.ApplicationInfo.FLAG_SYSTEM) != 0);
    }


    public static List<AppInfo2> loadInterestList(Context context) {
        long start = System.currentTimeMillis();
        SharedPreferences preferences = context.getSharedPreferences("trustlook_cloudscan_sdk_shared_pref", Context.MODE_PRIVATE);
        // When nothing has been saved, the default "[]" parses to an empty list.
        String infoJson = preferences.getString("interest_list", "[]");

        List<AppInfo2> infoList = parseInterestList(infoJson);

        return infoList;
    }

    private static List<AppInfo2> parseInterestList(String infoJson) {
        List<AppInfo2> infoList = new ArrayList<AppInfo2>();
        try {
            JSONArray jsonArray = new JSONArray(infoJson);
            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject jsonInfo = jsonArray.getJSONObject(i);
                // Entries carry only md5, APK path and size, so every parsed record has an empty
                // package name and risk score -1. Because equals compares package names, all
                // records from this list are equal to one another.
                AppInfo2 info = new AppInfo2("", "");
                info.setMd5(jsonInfo.getString("md5"));
                info.setApkPath(jsonInfo.getString("apkPath"));
                info.setSize(jsonInfo.getLong("size"));

                infoList.add(info);
            }

            // sorting it by size, smallest first
            Collections.sort(infoList, new Comparator() {
                // Returns the sign of the size difference rather than the difference itself,
                // because casting a long difference to int may lose its sign. Example: sizes 300
                // and 100 give 200, so 1, and the 100-byte entry goes first.
                public int compare(Object o1, Object o2) {
                    AppInfo2 a1 = (AppInfo2) o1;
                    AppInfo2 a2 = (AppInfo2) o2;
                    long sizeDiff = a1.getSize() - a2.getSize();
                    if (sizeDiff == 0) {
                        return 0;
                    } else {
                        return sizeDiff > 0 ? 1 : -1;
                    }
                }
            });
        } catch (JSONException ex) {
            // A malformed array, or an entry missing any of the three keys, stops parsing here.
            // The entries read so far come back unsorted, or the list is empty if the string
            // itself does not parse.
            LogUtil.logD("[persist-interest-map] - parsing error of: " + infoJson);
        }

        return infoList;
    }

    public static void saveInterestList(Context context, List<AppInfo2> packageList) {
        long start = System.currentTimeMillis();
        LogUtil.logD("--> persist interest set of " + packageList.size());

        JSONArray jsonArray = new JSONArray();
        for (AppInfo2 app : packageList) {
            LogUtil.logD("item: (" + app.getMd5() + ", " + app.getApkPath() + ")");
        }
        for (AppInfo2 appInfo : packageList) {
            try {

                JSONObject jsonInfo = new JSONObject();

                // A null element is logged and still stored, as an empty JSON object.
                if (appInfo == null) {
                    Log.e("TL", "appInfo is null");
                } else {
                    jsonInfo.put("md5", appInfo.getMd5());
                    jsonInfo.put("apkPath", appInfo.getApkPath());
                    jsonInfo.put("size", appInfo.getSize());
                }

                jsonArray.put(jsonInfo);
            } catch (JSONException e) {
                // ignore
            }
        }

        SharedPreferences prefs = context.getSharedPreferences("trustlook_cloudscan_sdk_shared_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("interest_list", jsonArray.toString());
        LogUtil.logD("generated json " + jsonArray.toString());

        // commit writes synchronously on the calling thread and replaces the whole stored list.
        editor.commit();

        long end = System.currentTimeMillis();
        LogUtil.logD("persistInterestList takes: " + (end - start) + " milliseconds.");
    }

    public static void removeInterest(Context context, String md5) {
        LogUtil.logD("removing interest of md5: " + md5);
        List<AppInfo2> interestList = loadInterestList(context);
        // remove through the iterator: equals() compares package names, which are all empty here
        Iterator<AppInfo2> iterator = interestList.iterator();
        while (iterator.hasNext()) {
            AppInfo2 info = iterator.next();
            // Matches md5 without regard to case and removes only the first match; the rest of the
            // list, already in size order, is written back unchanged.
            if (info.getMd5().equalsIgnoreCase(md5)) {
                iterator.remove();
                break;
            }
        }

        saveInterestList(context, interestList);
    }

    /**
     * Format value to hexadecimal.
     *
     * @param array array of values
     * @return string of hexadecimal value
     */
    public static String toHex(byte[] array)
    {
        BigInteger bi = new BigInteger(1, array);
        // Width is two hex digits per byte with zero padding, so leading zero bytes survive, and
        // signum 1 keeps the value positive. Example: bytes 0x0A, 0xFF give "%04X" and "0AFF".
        String hex = String.format("%0" + (array.length << 1) + "X", bi);
        return hex;
    }

}
