/*
 * Gson model of white_black.json: a version defaulting to 1, plus white and black string lists
 * that default to empty, so missing keys leave them empty rather than null.
 */
package com.easy.security.entity.config;

import com.google.gson.annotations.SerializedName;

import com.easy.security.entity.info.BaseConfigBean;

import java.util.ArrayList;
import java.util.List;

public class WhiteBlackConfigBean implements BaseConfigBean {

    @SerializedName("version")
    public long version = 1L;

    @SerializedName("white")
    public List<String> mWhiteList = new ArrayList<String>();

    @SerializedName("black")
    public List<String> mBlackList =new ArrayList<String>();

    public WhiteBlackConfigBean() {
    }

    @Override
    public long getVersion() {
        return version;
    }

    @Override
    public String getUrl() {
        return "";
    }

    /**
     * Always reports the bean as valid.
     */
    @Override
    public boolean isValid() {
        return true;
    }


}
