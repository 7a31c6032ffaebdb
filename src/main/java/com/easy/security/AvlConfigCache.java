/*
 * Caches security configuration for the whole process: a white/black package list loaded when the
 * singleton is built, a permission lookup built lazily from AvlConfig's risk permissions, and the
 * parsed version of the AVL_CONFIG resource. init must run before getInstance, which otherwise
 * returns null. updateResource saves a resource that passes validation, re-reads its version with
 * the cache bypassed, and then has DBManager reload its database. Apart from init, the fields are
 * read and written without locking.
 */
package com.easy.security;

import android.content.Context;
import android.text.TextUtils;

import core.base.util.ConfigReader;
import core.base.util.ResourceFileUtils;
import core.base.util.ResourceStore;

import com.easy.security.entity.config.AvlConfig;
import com.easy.security.entity.config.WhiteBlackConfig;
import com.easy.security.entity.config.WhiteBlackConfigBean;
import com.easy.security.entity.info.VirusEntity;
import com.easy.security.model.db.DBManager;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AvlConfigCache {
	final String fileName = "white_black.json";
	private Context appContext;
	WhiteBlackConfigBean whiteBlackConfig;
    /**
     * Only AVL_CONFIG versions are stored here, and getResourceVersion returns this value instead
     * of re-reading the file when force is false.
     */
    VirusEntity.ResourceVerion cachedVersion = null;
    /**
     * Stays null until a call finds a permission config. It is keyed by item name, so when two
     * items share a name the later one wins.
     */
    private Map<String, VirusEntity.PermissionItem> permissionMap = null;

	private AvlConfigCache(Context context) {
		// Only the application context is kept, so the short-lived context passed to init is not
		// retained by the singleton.
		appContext = context.getApplicationContext();
		loadWhiteBlackConfig();
	}

	static AvlConfigCache instance;

    public static AvlConfigCache getInstance() {
        return instance;
    }

	/**
	 * Only the first call creates the instance; later calls, even with another context, change
	 * nothing.
	 */
	public synchronized static void init(Context context) {
		synchronized (AvlConfigCache.class) {
			if (instance == null) {
				instance = new AvlConfigCache(context);
			}
		}
	}

	/**
	 * With no permission config this returns a new empty map and leaves permissionMap null, so a
	 * later call builds the map once the config exists.
	 */
	public Map<String, VirusEntity.PermissionItem> getPermissionMap() {
		if(permissionMap == null){
			if (AvlConfig.getConfig(appContext).getmPermissionConfig() == null) {
				return new HashMap<>();
			}
			permissionMap = new HashMap<>();
			List<VirusEntity.PermissionItem> permissionItems = AvlConfig.getConfig(appContext).getmPermissionConfig().mRiskPermisions;
			for(VirusEntity.PermissionItem item : permissionItems){
				permissionMap.put(item.name,item);
			}
		}
		return permissionMap;
	}

	public VirusEntity.PermissionItem getPermissionItem(String permissionName){
		if (permissionMap == null){
			getPermissionMap();
		}
		// Returns null for a name that is not in the map, and also while no permission config
		// exists.
		return getPermissionMap().get(permissionName);
	}

	/**
	 * Returns -1 when there is no permission config, when the map is empty, or when the name is
	 * absent.
	 */
	public int getPermissionLevel(String permName) {
		if (AvlConfig.getConfig(appContext).getmPermissionConfig() == null) {
			return -1;
		}
		getPermissionMap();
		if (permissionMap != null && permissionMap.size() > 0) {
			VirusEntity.PermissionItem fs = permissionMap.get(permName);
			if (fs != null) {
				return fs.level;
			}
		}
		return -1;

	}

	public void loadWhiteBlackConfig() {
		// Non-empty content from ConfigReader takes priority. Gson's JsonSyntaxException on
		// malformed content is not caught, so it reaches the caller, including the constructor.
		String jsonStr = ConfigReader.read(appContext, fileName);
		if (TextUtils.isEmpty(jsonStr)) {
			whiteBlackConfig = WhiteBlackConfig.getConfig(appContext);
		} else {
			Gson gson = new Gson();
			whiteBlackConfig = gson.fromJson(jsonStr, WhiteBlackConfigBean.class);
		}
	}

	public boolean isInWhiteList(String pkgName) {
		// A null config, a null list or an empty list all count as not listed.
		if (whiteBlackConfig == null || whiteBlackConfig.mWhiteList == null || whiteBlackConfig.mWhiteList.size() <= 0) {
			return false;
		} else {
			return whiteBlackConfig.mWhiteList.contains(pkgName);
		}
	}

	public boolean isInBlackList(String pkgName) {
		if (whiteBlackConfig != null && whiteBlackConfig.mBlackList != null && whiteBlackConfig.mBlackList.size() > 0) {
			return whiteBlackConfig.mBlackList.contains(pkgName);
		} else {
			return false;
		}
	}
	/**
	 * 
	 * @param name 资源类型
	 * @param msg msg的值是要接收成功的json的值，合法性判断
	 */
	public void updateResource(AvlConstants.ResourceType name, String msg) {
		// checksum msg content
		if (ResourceFileUtils.isValid(msg)) {
			// Content that fails validation is dropped silently, and the cached version and the
			// database stay unchanged.
			ResourceStore.save(appContext, name, msg);
			//更新本地缓存
			getResourceVersion(name, true);
			//重新加载数据库
			DBManager.getInstance(appContext).updateDataBase();
		}
	}
	/**
	 * For AVL_CONFIG the version is read from the VERSION file inside the store directory; other
	 * types read the stored path itself. A parse failure returns null and leaves the cache
	 * untouched.
	 */
	public VirusEntity.ResourceVerion getResourceVersion(AvlConstants.ResourceType name, boolean force) {
		String jsonstr = "";
		if (force == false) {
			switch (name) {
			case AVL_CONFIG: {
				if (cachedVersion != null)
					return cachedVersion;
				break;
			}
			}
		}

		String srcDir = ResourceStore.getPath(appContext, name);
		VirusEntity.ResourceVerion rv = null;
		if (!TextUtils.isEmpty(srcDir)) {
			String tempPath = srcDir;
			switch (name) {
			case AVL_CONFIG:
				tempPath = srcDir + "/" + AvlConstants.ResourceFile.VERSION;
				break;
			}
			jsonstr = ResourceFileUtils.readFile(tempPath);
		} else {
			// Unlike an empty file, which falls back to version 0 below, a missing store path
			// therefore makes this method return null.
			jsonstr = "gp";// 有问题的jsonstr，这样解析json是失败的
		}

		if (TextUtils.isEmpty(jsonstr)) {
			// 没有能读取到文件时使用默认值
			// version:0
			switch (name) {
			case AVL_CONFIG:
				// Only AVL_CONFIG gets this default; other types with an empty file return null at
				// the next check.
				jsonstr = "{\"version\": 0}";
				break;
			}
		}

		if (TextUtils.isEmpty(jsonstr)) {
			return null;
		}

		Gson gson = new Gson();
		try {
			rv = gson.fromJson(jsonstr, VirusEntity.ResourceVerion.class);
		} catch (JsonSyntaxException e) {
			return null;
		}

		if (rv == null)
			return rv;

		switch (name) {
		case AVL_CONFIG:
			// Successful reads for AVL_CONFIG replace the cache, so the forced call in
			// updateResource refreshes what later unforced calls return.
			cachedVersion = rv;
			break;
		}

		return rv;
	}
}
