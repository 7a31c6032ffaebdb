/*
 * Coordinates app virus scans on top of AppScanEngine. init builds the engine, an SdScanManager
 * and the config managers, and starts copying the app database in the background. startFastScan
 * registers a listener under "fastScan" and runs a scan on the "doscan" task queue. Engine
 * callbacks arrive on the worker, where known results are collected; they are then reposted to the
 * main thread, which tells every registered IVirusScanCallBack about the start, each scanned app
 * and the finish. Finishing cancels the queue and removes the listener. Single-app install scans
 * and lookups in the engine's app database are also exposed, and getInstance throws until init has
 * run.
 */
package com.easy.security;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.junk.AppInfoUtils;
import core.base.util.ResourceLoader;
import core.base.util.TaskQueue;

import com.easy.security.Iface.IVirusScanCallBack;
import com.easy.security.entity.info.AppDbEntity;
import com.easy.security.entity.info.AvlAppInfo;
import com.easy.security.entity.info.VirusEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class AvlScanMgr {

	private static AvlScanMgr instance;
    /**
     * Set from the worker through onScanOverTime and read on the main thread in
     * dispatchScanFinished. It is reset at the start of each scan.
     */
    private boolean scanTimedOut = false;
	private Context appContext;
	private Handler mainHandler = null;
	/**
	 * Listeners are keyed by id, so registering again under the same id replaces the earlier
	 * listener.
	 */
	private Map<String, IVirusScanCallBack> callbacks = new HashMap<String, IVirusScanCallBack>();
	AppScanEngine scanEngine;
	/**
	 * Holds the total reported by onScanNum, which is passed to both onScanStart and
	 * onScanFinished.
	 */
	private int scanCount = 0;
	private SdScanManager scanWorker;

	private AvlScanMgr(Context context) {
		this.appContext = context;

		scanEngine = new AppScanEngine(context);
		mainHandler = new Handler(Looper.getMainLooper());

		scanWorker = new SdScanManager(context,scanEngine);

		SecurityConfigMgr.init(context);
		ResourceLoader.init(context,false);

		// The database copy runs on the "zip" queue, so construction does not wait for it.
		TaskQueue.get("zip").execute(new Runnable() {
			public void run() {
				AppInfoUtils.copyDatabaseIfNeeded(appContext);
			}
		});
	}

	public static void init(Context context) {
		// The first context passed is kept as it is and later calls are ignored.
		if (instance == null) {
			instance = new AvlScanMgr(context);
		}
	}
	
	public static AvlScanMgr getInstance() {
		// Throws NullPointerException when init has not been called.
		return Objects.requireNonNull(instance);
	}

	private void addCallback(String id, IVirusScanCallBack iVirusScanCallBack) {
		if (iVirusScanCallBack != null)
			callbacks.put(id, iVirusScanCallBack);
	}

	private void removeCallback(String id) {
		callbacks.remove(id);
	}

	/**
	 * Posting to the main looper makes listeners receive per-app progress on the UI thread,
	 * whichever thread reported it.
	 */
	private void dispatchSingleScan(String log, String packageName, String appName) {
		mainHandler.post(new Runnable() {
			public void run() {
				for (IVirusScanCallBack callback : callbacks.values()) {
					if (callback != null) {
						callback.scanSingleIng(log, packageName, appName);
					}
				}
			}
		});
	}

	private void startScan() {
		scanCount = 0;
		scanTimedOut = false;
		// Work still queued from an earlier scan is cancelled before the new scan is queued.
		TaskQueue.get("doscan").cancelAll();
		TaskQueue.get("doscan").execute(new Runnable() {
			// These lists are created for each run and collect the known-risk and known-safe
			// results until onScanEnd merges them.
			private List<AvlAppInfo> firstList = new ArrayList<>();
			private List<AvlAppInfo> secondList = new ArrayList<>();

			public void run() {
				IScanInstallApp scanCallback = new IScanInstallApp() {
					@Override
					public void onSigleScan(String log, String packageName, String appName) {
						dispatchSingleScan(log, packageName, appName);
					}

					@Override
					public void onScanOverTime() {
						scanTimedOut = true;
					}

					@Override
					public void onScanKnown(AvlAppInfo ret) {
						// Results of any other type are not collected here.
						if(ret.getType() == AvlConstants.ScanResultType.KNOWN_RISK) {
							firstList.add(ret);
						}else if(ret.getType() == AvlConstants.ScanResultType.KNOWN_SAFE){
							secondList.add(ret);
						}
					}

					@Override
					public void onScanNum(int num) {
						scanCount = num;
						// onScanStart is delivered on the main thread with the count stored just
						// before.
						mainHandler.post(this::notifyScanStart);
					}

					private void notifyScanStart() {
						for (IVirusScanCallBack cb : callbacks.values()) {
							if (cb != null) {
								cb.onScanStart(scanCount);
							}
						}
					}

					@Override
					public void onScanEnd(List<AvlAppInfo> list1, List<AvlAppInfo> list2) {
						// Known results are appended to the engine's own lists, and those same
						// list objects are handed to listeners.
						list1.addAll(firstList);
						list2.addAll(secondList);
						dispatchScanFinished(list1,list2);
					}

				};
				// The same callback receives events from both the installed-app pass and the
				// background pass that uses its result.
				scanEngine.scanInBackground(scanEngine.scanInstalledApps(scanCallback), scanCallback);
			}
		});
	}

	public void startFastScan(IVirusScanCallBack callback) {
		addCallback("fastScan", callback);
		startScan();
	}

	public void stopScan() {
		TaskQueue.get("doscan").cancelAll();
		// After this, later dispatches reach no "fastScan" listener until startFastScan registers
		// one again.
		removeCallback("fastScan");
	}

	public void dispatchScanFinished(List<AvlAppInfo> fList,List<AvlAppInfo> sList) {
		mainHandler.post(new Runnable() {
			public void run() {
				for (IVirusScanCallBack callback : callbacks.values()) {
					if (callback != null) {
						callback.onScanFinished(fList, sList, scanCount, scanTimedOut);
					}
				}
				// Listeners are notified before stopScan runs, so each receives onScanFinished
				// once before the fast-scan listener is dropped.
				stopScan();
			}
		});
	}

	public Map<String, AvlAppInfo> getAllAppInfos() {
		return scanEngine.getAppsByStatus();
	}

	public boolean checkApp(AvlAppInfo app) {
		if (app == null)
			return false;
		return scanEngine.updateAppStatus(app);
	}

	public VirusEntity.PermissionItem getPermissionItem(String permissionName){
		if (TextUtils.isEmpty(permissionName))
			return null;
		return SecurityConfigMgr.getInstance().getPermissionItem(permissionName);
	}

	/**
	 * onScanEnd is the only method an implementation must provide; the other callbacks default to
	 * doing nothing.
	 */
	public interface IScanInstallApp {
		default void onScanNum(int num) {
		}

		default void onScanOverTime() {
		}

		default void onSigleScan(String log, String packageName, String appName) {
		}

		void onScanEnd(List<AvlAppInfo> applist,List<AvlAppInfo> unfited);

		default void onScanKnown(AvlAppInfo ret) {
		}
	}

	public void registerInstallScan(String id, IScanInstallApp iScanInstallApp) {
		scanEngine.registerInstallScan(id, iScanInstallApp);
	}

	/**
	 * Scans one installed app (the real-time install scan); see AppScanEngine.scanApp.
	 */
	public void scanApp(String packageName, IScanInstallApp iScanInstallApp) {
		// The caller's listener gets the result first, and the listeners registered through
		// registerInstallScan get the same lists afterwards.
		scanEngine.scanApp(packageName, (virusApps, riskApps) -> {
			iScanInstallApp.onScanEnd(virusApps, riskApps);
			scanEngine.notifyInstallScan(virusApps, riskApps);
		});
	}

	public AvlAppInfo getAppInfo(String pkgName){
		AppDbEntity  appDbEntity = null;
		try {
			// The lookup uses the installed versionCode with an exact-version query. A package
			// that is not installed makes getPackageInfo throw, and the method then returns null.
			PackageInfo packageInfo = appContext.getPackageManager().getPackageInfo(pkgName,0);
			int versionCode = packageInfo.versionCode;
			appDbEntity = scanEngine.appInfoDao.getAppDbEntity(pkgName,versionCode, AvlConstants.DbQueryType.QUERY_EXACT_VERSION);
			return AvlAppInfo.map2AppInfo(appDbEntity);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public String getAppName(String pkgName){
		AppDbEntity  appDbEntity = null;
		appDbEntity = scanEngine.appInfoDao.getFirstAppDbEntity(pkgName);
		if (appDbEntity != null){
			return appDbEntity.getAppName();
		}
		// Returns an empty string when the database has no record for the package.
		return "";
	}

}
