/*
 * Keeps one process-wide ad configuration in a lazily created singleton: loadConfig builds it from
 * a downloaded ad_config.json and the bundled asset of that name, ConfigUpdater swaps in new ones
 * through setConfig, and getConfig serves readers.
 */
package com.easy.adlibrary.config;

import android.content.Context;

import app.junk.AssetReader;
import app.junk.FileUtils2;
import app.junk.JsonUtil;

import com.easy.adlibrary.internal.bean.AdConfig;

import java.io.File;

public class ConfigManager {

    private static class InstanceHolder {
        static ConfigManager instance=new ConfigManager();
    }

    private ConfigManager(){

    }

    public static ConfigManager getInstance() {
        return ConfigManager.InstanceHolder.instance;
    }



    public void scheduleUpdate(Context context, String baseUrl) {

        ConfigUpdater.getInstance().scheduleUpdate(context,baseUrl);

    }

    /**
     * Volatile so a config set on one thread is seen by readers on other threads.
     */
    private volatile AdConfig adConfig = new AdConfig();

    public void loadConfig(Context context){

        String dynamicJson= FileUtils2.readFileText(new File(context.getFilesDir(),"ad_config.json"));
        String staticJson= AssetReader.readAsset(context,"ad_config.json");
        try {
            if(dynamicJson!=null)
                adConfig = JsonUtil.fromJson(dynamicJson,AdConfig.class);
            AdConfig staticConfig=JsonUtil.fromJson(staticJson,AdConfig.class);
            if(adConfig==null)
                adConfig=staticConfig;
            else {
                // Example: a downloaded file_version of 3 against an asset version of 5 keeps the
                // asset; at equal versions the downloaded copy stays.
                if(staticConfig.file_version>adConfig.file_version)
                    adConfig=staticConfig;//the bundled asset has a newer file version
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }

    }

    public AdConfig getConfig() {
        // Never returns null, even after setConfig(null).
        return adConfig==null?new AdConfig():adConfig;
    }

    public void setConfig(AdConfig adConfig){
        this.adConfig=adConfig;
    }
}
