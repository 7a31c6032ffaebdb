/*
 * Finds which other apps are running and offers helpers to kill one, open its settings page or
 * list installed packages. getRunningProcesses builds the process list from up to three sources,
 * each tried only while the list holds nothing but this app's own names. getRunningAppInfos turns
 * that list, plus running services, into ProcessInfo records that carry a first CPU-time sample,
 * and getLaunchablePackages narrows it to packages with a launcher entry. This app itself and the
 * protected and core whitelist packages are dropped along the way.
 */
package app.junk;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.jaredrummler.android.processes.AndroidProcesses;
import com.jaredrummler.android.processes.models.AndroidAppProcess;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AppProcessUtils {

    /**
     * Builds one ProcessInfo per foreign, non-whitelisted package, first from the process list and
     * then from services of packages not yet seen. Each record stores a system-total and a process
     * CPU-time sample taken when it is built. CpuUsageUtils.getCpuUsageList reads both again later
     * and divides the differences, so these values are a baseline, not a usage figure.
     */
    public static List<ProcessInfo> getRunningAppInfos(Context context){

        List<ProcessInfo> processInfos = new ArrayList<>();
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningProcessInfo> mRunningProcessInfo = getRunningProcesses(context);
        // packages already collected; their services are skipped below
        HashSet<String> killedPackage = new HashSet<>();
        PackageManager mPackageManager = context.getPackageManager();
        for (RunningProcessInfo process :mRunningProcessInfo){

            int pid = process.getPid();
            try {
                // The entry's name is used as a package name; a name that is not an installed
                // package makes getApplicationInfo throw NameNotFoundException, which skips the
                // entry silently.
                String pkgName = process.getName();//包名
                ApplicationInfo appInfo = mPackageManager.getApplicationInfo(pkgName,0);//通过包名获取相应的applicationinfo类
                ProcessInfo processInfo = new ProcessInfo();
                if (pkgName.equals(context.getPackageName()) || SystemWhitelist.getProtectedPackages().contains(pkgName) ||
                        SystemWhitelist.getCoreWhitelist().contains(pkgName)){
                    continue;
                }
                processInfo.setPackageName(pkgName);
                String appLabel = appInfo.loadLabel(mPackageManager).toString();//获得相应的名称
                processInfo.setLabel(appLabel);
                processInfo.setPid(pid);
                long totalTime = CpuUsageUtils.readTotalCpuTime();
                long processTime = CpuUsageUtils.readProcessCpuTime(pid);
                processInfo.setTotalTime(totalTime);
                processInfo.setProcessTime(processTime);
                killedPackage.add(pkgName);
                processInfos.add(processInfo);
            } catch (NameNotFoundException e) {
            }catch (Exception e){
                // Any other exception ends the whole loop, so processes after the failing one are
                // not collected, while those already added are kept.
                e.printStackTrace();
                break;
            }
        }

        // Services add packages that the first pass missed; the shared set limits each package to
        // one record, and at most 10000 services are requested.
        List<RunningServiceInfo> serviceList = mActivityManager.getRunningServices(10000);
        for (RunningServiceInfo info:serviceList){
            int pid = info.pid;
            String pkgName = info.service.getPackageName();
            if (pkgName.equals(context.getPackageName())) {
                continue;
            }
            if (killedPackage.contains(pkgName)) {
                continue;
            }
            if (SystemWhitelist.getProtectedPackages().contains(pkgName) ||
                    SystemWhitelist.getCoreWhitelist().contains(pkgName)){
                continue;
            }
            try {
                ApplicationInfo appInfo = mPackageManager.getApplicationInfo(pkgName,0);
                ProcessInfo processInfo =new ProcessInfo();
                String appLabel = appInfo.loadLabel(mPackageManager).toString();
                processInfo.setLabel(appLabel);
                processInfo.setPackageName(pkgName);
                processInfo.setPid(pid);
                long totalTime = CpuUsageUtils.readTotalCpuTime();
                long processTime = CpuUsageUtils.readProcessCpuTime(pid);
                processInfo.setTotalTime(totalTime);
                processInfo.setProcessTime(processTime);
                killedPackage.add(pkgName);
                processInfos.add(processInfo);
            } catch (NameNotFoundException e) {
            }catch (Exception e){
                e.printStackTrace();
                break;
            }

        }
        return processInfos;
    }
    /**
     * Collects other processes in a map keyed by name, so a later entry with the same key replaces
     * an earlier one. Sources run in order: getRunningAppProcesses on API 21 and below, the
     * AndroidProcesses library on API 23 and below, then running services. Each later source runs
     * only when hasForeignPackage finds no foreign name. On API 26, for example, both version
     * blocks are skipped, the map is empty, and services are used.
     */
    public static List<RunningProcessInfo> getRunningProcesses(Context context) {
        Map<String, RunningProcessInfo> runningProcessMap = new HashMap<String, RunningProcessInfo>();
        if (Build.VERSION.SDK_INT <= 21) {
            ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
            List<RunningAppProcessInfo> cpuRunningProcesses = activityManager.getRunningAppProcesses();
            if(cpuRunningProcesses != null && cpuRunningProcesses.size() > 0){
                for(RunningAppProcessInfo process : cpuRunningProcesses){
                    // Only the exact own package name is skipped, so this app's ':'-suffixed
                    // processes still enter the map; that is why hasForeignPackage compares by
                    // prefix.
                    if (context.getPackageName().equals(process.processName)){
                        continue;
                    }
                    runningProcessMap.put(process.processName, new RunningProcessInfo(process.pid,process.processName));
                }
            }
        }
        // fall back when only this app's own processes were found
        if (!hasForeignPackage(context,runningProcessMap.keySet())) {
            if (Build.VERSION.SDK_INT<= 23){
                for (AndroidAppProcess r:AndroidProcesses.getRunningAppProcesses()){
                    if (context.getPackageName().equals(r.getPackageName())){
                        continue;
                    }
                    // Keyed by package name here, so several processes of one package collapse
                    // into one entry holding the last pid seen.
                    runningProcessMap.put(r.getPackageName(),new RunningProcessInfo(r.pid,r.getPackageName()));
                }
            }
        }
        if(!hasForeignPackage(context,runningProcessMap.keySet())){
            ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningServiceInfo> serviceInfos = am.getRunningServices(Integer.MAX_VALUE);
            if (serviceInfos != null) {
                // Services that share a process report the same pid; only the first service per
                // pid is kept.
                Set<Integer> usedPid = new HashSet<>();
                for (ActivityManager.RunningServiceInfo info : serviceInfos) {
                    if (context.getPackageName().equals(info.process)){
                        continue;
                    }
                    if (usedPid.contains(info.pid)){
                        continue;
                    }
                    usedPid.add(info.pid);
                    runningProcessMap.put(info.process, new RunningProcessInfo(info.pid, info.process));
                }
            }
        }
        return new ArrayList<RunningProcessInfo>(runningProcessMap.values());
    }
    /**
     * True when at least one name does not start with this app's package name; an empty set gives
     * false, which makes an empty result trigger the next fallback. With own package "a.b",
     * {"a.b:push"} gives false and {"a.b:push","c.d"} gives true.
     */
    private static boolean hasForeignPackage(Context context, Set<String> packageNames) {
        for (String packageName : packageNames) {
            if (!packageName.startsWith(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }
    /**
     * killBackgroundProcesses requires the KILL_BACKGROUND_PROCESSES permission; an empty or null
     * name returns before the call.
     */
    public static void killBackgroundApp(String packageName){
        ActivityManager commonActivityManager =(ActivityManager) App.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        if (TextUtils.isEmpty(packageName)){
            return;
        }
        commonActivityManager.killBackgroundProcesses(packageName);
    }

    /**
     * Opens the system details screen for packageName with request code 1024. API 9 and up use the
     * public application-details action with a package: URI. Lower levels address the settings
     * component directly, and its extra key differs between API 8 and older levels.
     */
    public static void openAppSettings(Activity activity , String packageName , boolean ignored){
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_NO_ANIMATION);
        final int apiLevel = Build.VERSION.SDK_INT;
        if(apiLevel>=9) {//2.3（ApiLevel 9）以上，使用SDK提供的接口
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            Uri uri = Uri.fromParts("package", packageName, null);
            intent.setData(uri);
        } else {//2.3以下，使用非公开的接口（查看InstalledAppDetails源码）
            // 2.2和2.1中，InstalledAppDetails使用的APP_PKG_NAME不同。
            final String appPkgName = (apiLevel== 8 ? "pkg" : "com.android.settings.ApplicationPkgName");
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra(appPkgName, packageName);
        }
        activity.startActivityForResult(intent,1024);
        activity.overridePendingTransition(0,0);
        Logger.logDebug("app of process forceStopApp success: " + packageName);
    }
    /**
     * Same names as getLaunchableProcessPackages, with duplicates removed in first-seen order and
     * system apps dropped unless containsSystemApp is true.
     */
    public static List<String> getLaunchablePackages(Context context,boolean containsSystemApp){
        List<String> launchablePackages=new ArrayList<>();
        List<String> launchableProcessPackages=getLaunchableProcessPackages(context);
        for (String s:launchableProcessPackages){
            if (!containsSystemApp){
                if (isSystemApp(s)){
                    continue;
                }
            }
            if (!launchablePackages.contains(s)){
                launchablePackages.add(s);
            }
        }
        return launchablePackages;
    }

    /**
     * Keeps each running name that has a launcher intent; process names that are not package names
     * get no intent and drop out.
     */
    public static List<String> getLaunchableProcessPackages(Context context){
        List<String> launchablePackages = new ArrayList<>();
        PackageManager packageManager=context.getPackageManager();
        List<RunningProcessInfo> runningProcessInfos = getRunningProcesses(context);
        if (runningProcessInfos != null) {
            for (RunningProcessInfo info : runningProcessInfos) {
                Intent intent = packageManager.getLaunchIntentForPackage(info.getName());
                if (intent != null) {
                    launchablePackages.add(info.getName());
                }
            }
        }
        return launchablePackages;
    }
    /**
     * Returns false for empty names and on any lookup failure, including a package that is not
     * installed. FLAG_SYSTEM is bit 0, so comparing the masked value with 1 tests that bit.
     */
    public static boolean isSystemApp(String pkg){
        boolean result=false;
        if (TextUtils.isEmpty(pkg)){
            return false;
        }
        try {
            PackageManager packageManager = App.getApplication().getPackageManager();
            ApplicationInfo info = packageManager.getApplicationInfo(pkg,0);
            if (info!=null && (info.flags& ApplicationInfo.FLAG_SYSTEM)==1){
                result=true;
            }

        }catch (Exception e){

        }
        return result;
    }

    /**
     * Runs the pm shell command and resolves each line through PackageManager with the given
     * flags. Text after the first colon of a "package:<name>" line is used, and a line with no
     * colon is used whole. Any exception, such as a name that cannot be resolved, ends reading,
     * and the packages gathered so far are returned.
     */
    public static List<PackageInfo> getInstalledPackageInfos(Context mContext,int flags){
        Process p = null;
        BufferedReader reader=null;
        PackageManager packageManager=mContext.getPackageManager();
        List<PackageInfo> pList=new ArrayList<>();
        try {
            p = Runtime.getRuntime().exec("pm list packages");
            reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String line;
            while ( (line = reader.readLine())!=null){
                String pkg = line.substring(line.indexOf(':') + 1);
                pList.add(packageManager.getPackageInfo(pkg, flags));
            }
            // The output is read to its end before waiting, so the child cannot stall on a full
            // pipe while this thread waits for it.
            p.waitFor();
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if (reader!=null){
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (p!=null){
                p.destroy();
            }
        }
        return pList;
    }
}
