/*
 * Fields shared by both config types: the name used as cache file name and pref-key suffix, the
 * file version sent to the server and compared on load, and the update interval in seconds.
 */
package com.easy.common.config.bean;

/**
 * Base config
 *
 */
public class BaseConfig {

    protected String config_name;
    protected long file_version = 20191112192434L;
    protected long update_interval = 2 * 60 * 60L;

    public long getUpdate_interval() {
        return update_interval;
    }

    public long getFile_version() {
        return file_version;
    }

    public String getConfigName() {
        return config_name;
    }
}
