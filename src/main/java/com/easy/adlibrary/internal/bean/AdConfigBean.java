/*
 * Response holder with a status code, error text and data whose advertising_config starts as a new
 * AdConfig.
 */
package com.easy.adlibrary.internal.bean;

public class AdConfigBean {

    public int code;
    public String error;
    public Data data;


    public static class Data {
        public AdConfig advertising_config = new AdConfig();
    }
}
