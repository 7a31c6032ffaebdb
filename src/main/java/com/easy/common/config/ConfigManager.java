/*
 * Holds the app's two live config objects and loads them at startup from either a private-files
 * copy or the bundled asset. For the app config, loadConfigs reads both copies and keeps the one
 * with the larger file_version. For the update config, it uses the files copy and reads the asset
 * only when no files copy exists. setConfig swaps in an object fetched from the network, and the
 * getters return a fresh default instead of null. Both fields are volatile, so a swap made on one
 * thread is seen by readers on other threads.
 */
package com.easy.common.config;

import android.content.Context;

import app.junk.AssetUtils;
import app.junk.FileUtils2;
import app.junk.GsonUtils;

import com.easy.common.config.bean.AppConfig;
import com.easy.common.config.bean.UpdateConfig;

import java.io.File;

public class ConfigManager {

    /** 业务数据 */
    private volatile AppConfig appConfig = new AppConfig();
    private volatile UpdateConfig updateConfig = new UpdateConfig();

    private ConfigManager() {
    }

    /**
     * On-Demand Holder 模式
     *
     * @return ConfigManager
     */
    public static ConfigManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void loadConfigs(Context context) {
        //优先拿本地文件存储的配置
        String configFileJson = FileUtils2.readFileText(new File(context.getFilesDir(), "app_config.json"));
        //再拿asset文件配置
        String configAssetJson = AssetUtils.readAssetText("app_config.json");

        try {
            //取file_version最大的配置
            if (configFileJson != null) {
                // If this parse throws, the catch also skips the asset comparison, and the default
                // AppConfig stays in place.
                appConfig = GsonUtils.fromJson(configFileJson, AppConfig.class);
            }

            AppConfig configAsset = GsonUtils.getGson(false).fromJson(configAssetJson, AppConfig.class);

            // Covers the case where no files copy was read, or it parsed to null.
            if (appConfig == null) {
                appConfig = configAsset;
            } else if (configAsset.getFile_version() > appConfig.getFile_version()) {
                appConfig = configAsset;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //优先拿本地文件存储的配置
        String updateConfigFileJson =
                FileUtils2.readFileText(new File(context.getFilesDir(), "update_config.json"));
        //再拿asset文件配置
        String updateConfigAssetJson = null;
        // The asset is read only as a fallback, so a cached update config always wins, whatever
        // its version.
        if (updateConfigFileJson == null) {
            updateConfigAssetJson = AssetUtils.readAssetText("update_config.json");
        }

        try {
            String json = updateConfigFileJson == null ? updateConfigAssetJson : updateConfigFileJson;
            updateConfig = GsonUtils.fromJson(json, UpdateConfig.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public AppConfig getAppConfig() {
        return appConfig == null ? new AppConfig() : appConfig;
    }

    public UpdateConfig getUpdateConfig() {
        return updateConfig == null ? new UpdateConfig() : updateConfig;
    }

    /**
     * The name is matched case-insensitively against "app_config", and any other name goes to
     * updateConfig. The object must be of the matching class, or the cast throws
     * ClassCastException.
     */
    public void setConfig(String config, Object appConfigNew) {
        if (config.equalsIgnoreCase("app_config")) {
            this.appConfig = (AppConfig) appConfigNew;
        } else {
            this.updateConfig = (UpdateConfig) appConfigNew;
        }
    }

    /**
     * 静态内部类持有实例
     */
    private static class SingletonHolder {
        /**
         * The holder class is initialised on the first getInstance call, and the JVM's class-init
         * locking makes that creation happen once.
         */
        static ConfigManager INSTANCE = new ConfigManager();
    }
}
