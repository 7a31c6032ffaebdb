/*
 * Shape of the config API reply: a code, an error text, and a data object holding app_config.
 */
package com.easy.common.config.bean;

/**
 * Config bean
 *
 */
public class ConfigBean {

    public int code = 0;
    public String error = "";
    public Data data;

    public static class Data {
        public Object app_config;
    }

}
