/*
 * Holds process-wide security settings: a package white/black list, a name-to-item map of risky
 * permissions, and the cached version of the AVL config resource. init must run before getInstance
 * returns anything but null, and the constructor loads the white/black list at once. Permission
 * data is read lazily from AvlConfig into a map on first lookup. The version stays cached until
 * updateResource stores a new resource path, forces a reread and refreshes the database.
 */
package com.easy.security;

import android.content.Context;
import android.text.TextUtils;

import app.junk.FileHelper;
import app.junk.PrefsStore;
import app.junk.ResourcePathStore;

import com.easy.security.entity.config.AvlConfig;
import com.easy.security.entity.config.WhiteBlackConfig;
import com.easy.security.entity.config.WhiteBlackConfigBean;
import com.easy.security.entity.info.VirusEntity;
import com.easy.security.model.db.DBManager;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SecurityConfigMgr {
    /**
     * Set once by init; getInstance returns null until then.
     */
    static SecurityConfigMgr instance = null;
    private Context context;
    /**
     * Used as the preferences key whose stored JSON, when present, takes the place of the bundled
     * white/black config.
     */
    final String whiteBlackFileName ="white_black.json";
    WhiteBlackConfigBean whiteBlackConfig;
    VirusEntity.ResourceVerion resourceVersion =null;
    private Map<String, VirusEntity.PermissionItem> permissionMap = null;
    private SecurityConfigMgr(Context context) {
        // Keeps the application context instead of the caller's, so the long-lived singleton does
        // not hold on to a shorter-lived context.
        this.context = context.getApplicationContext();

        // Loading here means isWhite and isBlack can answer as soon as init returns.
        loadWhiteBlack();

    }

    public static SecurityConfigMgr getInstance() {
       return instance;
    }

    /**
     * Both the method modifier and the inner block lock the class object; once an instance exists,
     * later calls are ignored whatever context they pass.
     */
    public static synchronized void init(Context context) {
        synchronized(SecurityConfigMgr.class){
            if (null == instance){
                instance = new SecurityConfigMgr(context);
            }
        }

    }


    /**
     * Builds the map once from the config's risk permission list, keyed by item name, so a later
     * item with the same name replaces an earlier one. It needs a non-null permission config,
     * which both callers check first.
     */
    public Map<String, VirusEntity.PermissionItem> loadPermissionMap() {
        if (permissionMap == null) {
            permissionMap = new HashMap<>();
            List<VirusEntity.PermissionItem> config = AvlConfig.getConfig(context).getmPermissionConfig().mRiskPermisions;
            for (VirusEntity.PermissionItem item : config) {
                permissionMap.put(item.name, item);
            }
        }
        return permissionMap;
    }

    public VirusEntity.PermissionItem getPermissionItem(String name) {
        if (permissionMap == null) {
            // Returning here without building the map leaves permissionMap null, so a missing
            // config is checked again on the next call.
            if (AvlConfig.getConfig(context).getmPermissionConfig() == null) {
                return null;
            }
            loadPermissionMap();
        }
        return permissionMap.get(name);
    }

    public int getPermissionLevel(String name) {
        // -1 means unknown: there is no permission config, the map is empty, or no item has that
        // name.
        if (AvlConfig.getConfig(context).getmPermissionConfig() == null) {
            return -1;
        }
        loadPermissionMap();
       if ( null != permissionMap && permissionMap.size() >0){
           VirusEntity.PermissionItem permissionItem = permissionMap.get(name);
           if (permissionItem != null) {
               return permissionItem.level;
           }
       }
        return -1;
    }


    public void loadWhiteBlack() {
        String content ="";
        // TextUtils.isEmpty also treats a null string as empty, so both a missing key and an empty
        // value fall back to WhiteBlackConfig.getConfig.
        content = PrefsStore.getString(context, whiteBlackFileName);
        if (TextUtils.isEmpty(content)) {
            whiteBlackConfig = WhiteBlackConfig.getConfig(context);
        } else {
            Gson gson = new Gson();
            whiteBlackConfig = gson.fromJson(content, WhiteBlackConfigBean.class);
        }
    }

    public boolean isWhite(String pkgName) {
        // A null bean, a null list or an empty list all count as not listed.
        if (whiteBlackConfig == null || whiteBlackConfig.mWhiteList == null|| whiteBlackConfig.mWhiteList.size() <= 0) {
            return false;
        }
        return whiteBlackConfig.mWhiteList.contains(pkgName);
    }

    public boolean isBlack(String pkgName) {
        if (whiteBlackConfig == null || whiteBlackConfig.mBlackList == null|| whiteBlackConfig.mBlackList.size()<=0) {
            return false;
        }
        return whiteBlackConfig.mBlackList.contains(pkgName);
    }



    public void updateResource(AvlConstants.ResourceType resourceType, String srcFile) {
        // If the file is missing, nothing changes. Otherwise the path is stored before the forced
        // reload so that the reload reads the new location.
        if (FileHelper.exists(srcFile)) {
            ResourcePathStore.setResourcePath(context,resourceType, srcFile);
            loadResourceVersion(resourceType, true);
            DBManager.getInstance(context).updateDataBase();
        }
    }

    public VirusEntity.ResourceVerion loadResourceVersion(AvlConstants.ResourceType resourceType, boolean force) {
        // Without force, a cached AVL_CONFIG version is returned and no file is read.
        if (!force) {
            switch(resourceType) {
                case AVL_CONFIG:
                    if (resourceVersion != null) {
                        return resourceVersion;
                    }
                    break;
            }
        }
        String filePath = "";
        filePath = ResourcePathStore.getResourcePath(context,resourceType);
        String content = "";
        if (!TextUtils.isEmpty(filePath)) {
            switch(resourceType) {

                case AVL_CONFIG:
                    // For example, a stored path /data/res becomes /data/res/avl/config.json.
                    filePath = filePath+"/"+AvlConstants.AvlConfigPath.CONFIG_FILE_PATH;
                    break;
            }
            content = FileHelper.readFile(filePath);
        }
        if (TextUtils.isEmpty(content)) {
            switch(resourceType) {

                case AVL_CONFIG:
                    // Empty content falls back to version 0, so AVL_CONFIG still parses to an
                    // object instead of returning null.
                    content =  "{\"version\": 0}";
                    break;

            }
        }
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        Gson gson = new Gson();
        VirusEntity.ResourceVerion item=null;
        item = gson.fromJson(content, VirusEntity.ResourceVerion.class);
        // If Gson yields null, the cached version is left unchanged.
        if (item ==null) {
            return item;
        }
       switch(resourceType) {

           case AVL_CONFIG:
               // Caching the result lets later non-forced calls skip the file read.
               resourceVersion = item;
               break;
       }
        return item;
    }

}
