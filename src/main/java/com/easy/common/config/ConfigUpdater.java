/*
 * Entry point for the config system, with every call delegating to ConfigManager or
 * ConfigUpdateScheduler using the application context. update() loads the stored configs, then
 * schedules the repeating alarm and starts the network fetches. Also declares the EventBus event
 * posted after a network update is applied.
 */
package com.easy.common.config;

import app.junk.App;

import com.easy.common.config.bean.AppConfig;
import com.easy.common.config.bean.UpdateConfig;

/**
 * Manage the configurations
 *
 */
public class ConfigUpdater {

    private static final String TAG = ConfigUpdater.class.getSimpleName();

    /**
     * On-Demand Holder 模式
     *
     * @return ConfigUpdater
     */
    public static ConfigUpdater getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void update() {
        // Loading must come first, because scheduleAlarm reads the update interval and fetchConfig
        // reads the API host from the loaded app config.
        ConfigManager.getInstance().loadConfigs(App.getApplication());
        ConfigUpdateScheduler.getInstance().scheduleAlarm(App.getApplication());
    }

    public AppConfig getAppConfig() {
        return ConfigManager.getInstance().getAppConfig();
    }

    public UpdateConfig getUpdateConfig() {
        return ConfigManager.getInstance().getUpdateConfig();
    }

    /**
     * 静态内部类持有实例
     */
    private static class SingletonHolder {
        static ConfigUpdater INSTANCE = new ConfigUpdater();
    }

    /**
     * The constructor is package-private, so only classes in this package create these events.
     */
    public static class ConfigUpdateEvent {
        // type: 1 update config, 2 app config
        public int type;

        ConfigUpdateEvent(int type) {
            this.type = type;
        }
    }

}
