/*
 * Scans the installed apps that can be launched, sorts them against a whitelist asset bundled with
 * the app, and keeps a user whitelist in preferences as a string where every entry ends in a
 * comma, such as "com.a,com.b,". scanInBackground runs scanInstalledApps on the IO scheduler,
 * stores the result in the singleton, and then calls saveWhitelistResult. That method reads the
 * stored result back, classifies it with classifyByWhitelist, and adds the matching packages to
 * the user whitelist. loadSavedWhitelistItems reads the preference back and drops entries that can
 * no longer be launched.
 */
package com.easy.clean.security.feature.powerOptimize.manager;

import app.junk.PrefUtils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import app.junk.PackageStatus;
import app.junk.ResultPairs;
import app.junk.RxManager;
import app.junk.RxConsumer;
import app.junk.IoScheduler;
import app.junk.ThemePackages;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

public class AppScanner {
   private static AppScanner instance;
   private Context appContext;
   /**
    * Stays null until the first background scan completes, and saveWhitelistResult returns null
    * while it is null.
    */
   private ResultPairs.CopyablePair result = null;

   private AppScanner(Context context) {
      this.appContext = context.getApplicationContext();
   }

   public static AppScanner getInstance(Context context) {
      if(instance==null)
         instance = new AppScanner(context);

      return instance;
   }

   public ResultPairs.CopyablePair getResult() {
      return this.result;
   }

   /**
    * When the background scan finishes, it stores the result and then adds its whitelisted apps to
    * the saved whitelist.
    */
   public void scanInBackground() {
      RxManager.create(new Callable<ResultPairs.CopyablePair>() {
         @Override
         public ResultPairs.CopyablePair call() throws Exception {
            return scan();
         }

         public ResultPairs.CopyablePair scan() throws Exception {
            return scanInstalledApps(AppScanner.this.appContext);
         }
      }, IoScheduler.get()).subscribe(new RxConsumer<ResultPairs.CopyablePair>() {
         @Override
         public void accept(ResultPairs.CopyablePair result) throws Exception {
            // The result is stored before saveWhitelistResult runs because that method reads it
            // back through getInstance(...).getResult().
            AppScanner.this.result = result;
            saveWhitelistResult(AppScanner.this.appContext);
         }
      });

   }

   /**
    * Synchronized so that two scans on this instance run one after the other. Only non-system apps
    * with a launch intent are kept. The second list of the pair is never filled here and is always
    * empty. Any exception ends the loop early, and the apps gathered up to that point are still
    * returned.
    */
   public synchronized ResultPairs.CopyablePair scanInstalledApps(Context context) {
      List<PackageStatus> thirdPartyPackages = new ArrayList<PackageStatus>();
      ArrayList<PackageStatus> systemPackages = new ArrayList<PackageStatus>();

      try {
         PackageManager pm = context.getPackageManager();
         List<PackageInfo> packages = pm.getInstalledPackages(0);
         loadRecords(context);

         for (PackageInfo pi : packages) {
            String appName = pi.applicationInfo.loadLabel(pm).toString();//App名字
            String packageName = pi.packageName; //包的名字
            // An app is skipped if it is this app itself, if its package name contains "launcher",
            // or if its label contains "com.".
            if (packageName == null) {
               continue;
            } else if (packageName.equals(context.getPackageName())) {//排除掉自己这个App
               continue;
            } else if (packageName.contains("launcher")) {
               continue;
            } else if (appName.contains("com.")) {
               continue;
            } else if (TextUtils.isEmpty(packageName)) {
               continue;
            }

            // Flag bit 1 is ApplicationInfo.FLAG_SYSTEM, so this branch keeps only apps that are
            // not marked as system apps.
            if ((pi.applicationInfo.flags&1)==0) {//非系统程序

               if (hasLaunchIntent(context, packageName) == false) {
                  continue;
               }

               PackageStatus ps = new PackageStatus(context, packageName);
               thirdPartyPackages.add(ps);
            }
         }
      } catch(Exception localException) {
         System.out.print(localException.getLocalizedMessage());
      }

      return new ResultPairs.CopyablePair(thirdPartyPackages, systemPackages);
   }

   private HashMap<String,PackageStatus> loadRecords(Context context) {
      return ThemePackages.buildStatusMap(context);
   }

   private static final String WHITELIST_SPLIT = ",";

   /**
    * Matching uses ",name," against the stored string with a comma added in front, so only whole
    * entries match. With "com.a,com.ab," stored, adding "com.a" finds ",com.a," and changes
    * nothing, while adding "com.b" appends it to give "com.a,com.ab,com.b,".
    */
   public static void addUserWhitelist(String packageName) {
      String whitelistStr = PrefUtils.getStringWithDefault("pre_key_user_whitelist", "");
      packageName += WHITELIST_SPLIT;
      if (!(WHITELIST_SPLIT + whitelistStr).contains(WHITELIST_SPLIT + packageName)) {
         whitelistStr += packageName;
         PrefUtils.putString("pre_key_user_whitelist", whitelistStr);
      }
   }

   public static void removeUserWhitelist(String packageName) {
      if (TextUtils.isEmpty(packageName)) {
         return;
      }
      String whitelistStr = PrefUtils.getStringWithDefault("pre_key_user_whitelist", "");
      packageName = packageName + WHITELIST_SPLIT;
      String padded = WHITELIST_SPLIT + whitelistStr;
      String entry = WHITELIST_SPLIT + packageName;
      if (padded.contains(entry)) {
         // String.replace misses overlapping matches, so the loop repeats. Removing "a" from
         // ",a,a,b," first gives ",a,b,", then ",b,", and substring(1) stores "b,".
         while (padded.contains(entry)) {
            padded = padded.replace(entry, WHITELIST_SPLIT);
         }
         whitelistStr = padded.substring(1);
         PrefUtils.putString("pre_key_user_whitelist", whitelistStr);
      }
   }

   public static String[] getUserWhitelistArray() {
      String whitelistStr = PrefUtils.getStringWithDefault("pre_key_user_whitelist", "");
      // String.split drops the empty piece after the last comma, but an empty preference gives one
      // empty string, which callers must skip.
      return whitelistStr.split(WHITELIST_SPLIT);
   }

   public static String getUserWhitelistString() {
      String whitelistStr = PrefUtils.getStringWithDefault("pre_key_user_whitelist", "");
      return whitelistStr;
   }

   public static ResultPairs.MutablePair saveWhitelistResult(Context context) {
      // Reads the singleton's stored scan, so this does nothing until a scan has finished.
      ResultPairs.CopyablePair result = getInstance(context).getResult();
      if (result == null) {
         return null;
      }
      ResultPairs.MutablePair parsedPair = null;
      if (result.getFirst() != null && result.getFirst().size() > 0) {
         parsedPair = classifyByWhitelist(result.getFirst(), context);
      }
      if (parsedPair == null) {
         return null;
      }
      // classifyByWhitelist puts unlisted apps first and listed apps second. Replacing the first
      // list with an empty one means the returned pair carries only whitelisted apps.
      parsedPair.setFirst(new ArrayList<PackageStatus>());
      List<PackageStatus> packages = parsedPair.getSecond();
      // The buffer only serves to test whether any whitelisted app was found.
      StringBuffer stringBuffer = new StringBuffer();
      if (packages!=null&&packages.size()>0) {
         for (PackageStatus packageStatus : packages) {
            stringBuffer.append(packageStatus.getPackageName());
            stringBuffer.append(",");
         }
      }

      // The asset-whitelisted installed apps are added to the user whitelist key. When none match,
      // the stored value is left unchanged.
      if (!TextUtils.isEmpty(stringBuffer)) {
         for (PackageStatus packageStatus : packages) {
            addUserWhitelist(packageStatus.getPackageName());
         }
      }

      return parsedPair;
   }

   public static List<PackageStatus> loadSavedWhitelistItems(Context context) {
      String[] whitelistPkgs = getUserWhitelistArray();

      List<PackageStatus> whitelistStatuses = new ArrayList<PackageStatus>();
      for (String whitelistPkg : whitelistPkgs) {
         if (!"".equals(whitelistPkg)) {
            if (hasLaunchIntent(context, whitelistPkg) == false) {
               // Entries that no longer have a launch intent are removed from the preference while
               // the loop goes on over the array read earlier.
               removeUserWhitelist(whitelistPkg);
               continue;
            }

            PackageStatus packageStatus = new PackageStatus(context, whitelistPkg);
            whitelistStatuses.add(packageStatus);
         }
      }
      return whitelistStatuses;
   }

   /**
    * PackageManager.getLaunchIntentForPackage returns null both for packages that are not
    * installed and for packages with no launcher activity.
    */
   public static boolean hasLaunchIntent(Context context, String packageName) {
      return context.getPackageManager().getLaunchIntentForPackage(packageName) != null;
   }

   /**
    * Only membership in the asset list is checked: each raw package gets status 5 if it is listed
    * and status 6 if it is not. Asset lines are trimmed and blank ones are ignored. The first list
    * returned holds the unlisted packages and the second holds the listed ones.
    */
   public static ResultPairs.MutablePair classifyByWhitelist(List<PackageStatus> rawPackages, Context context) {
      HashMap<String, PackageStatus> packageMap = new HashMap<String, PackageStatus>();
      List<String> whitelist = WhitelistLoader.getInstance().loadWhitelist(context);

      List<PackageStatus> systemPackages = new ArrayList<PackageStatus>();
      List<PackageStatus> whitelistPkgs = new ArrayList<PackageStatus>();

      for (String whitePkg : whitelist) {
         whitePkg = whitePkg.trim();
         if (!TextUtils.isEmpty(whitePkg)) {
            PackageStatus status = new PackageStatus(context, whitePkg);
            packageMap.put(whitePkg, status);
         }
      }
      for (PackageStatus status : rawPackages) {
         if (packageMap.containsKey(status.getPackageName())) {
            status.setStatus(5);
            whitelistPkgs.add(status);
         } else {
            status.setStatus(6);
            systemPackages.add(status);
         }
      }

      return new ResultPairs.MutablePair(systemPackages, whitelistPkgs);
   }
}
