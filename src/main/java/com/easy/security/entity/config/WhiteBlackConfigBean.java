package com.easy.security.entity.config;

import app.junk.JsonField;

import com.easy.security.entity.info.BaseConfigBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Both lists start empty, not null. isValid is always true, unlike AvlConfigBean.
 */
public class WhiteBlackConfigBean implements BaseConfigBean {

    @JsonField(name = "version")
    public long version = 1L;

    @JsonField(name = "white")
    public List<String> mWhiteList = new ArrayList<String>();

    @JsonField(name = "black")
    public List<String> mBlackList =new ArrayList<String>();

    public WhiteBlackConfigBean() {
    }

    @Override
    public long getVersion() {
        return version;
    }

    @Override
    public String getUrl() {
        // Always empty; the URL comes from AVLUrl.getUrl with this file name.
        return "";
    }

    @Override
    public boolean isValid() {
        return true;
    }


}
