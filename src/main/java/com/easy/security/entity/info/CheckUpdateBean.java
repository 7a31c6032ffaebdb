package com.easy.security.entity.info;

import shared.lib.core.JsonKey;

import java.io.Serializable;

public class CheckUpdateBean implements BaseConfigBean, Serializable {

    @JsonKey(name="download_url")
    public String downloadurl = "";
    @JsonKey(name="size")
    public Integer size = 0;
    @JsonKey(name="version")
    public Integer version = 0;
    @JsonKey(name="md5")
    public String md5 = "";

    /**
     * Always true, so this bean never fails the validity check.
     */
    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public String getUrl() {
        return this.downloadurl;
    }

    public String getMd5() {
        return this.md5;
    }

    public Integer getSize() {
        return this.size;
    }

    /**
     * Unboxes to long, so a null version throws here.
     */
    @Override
    public long getVersion() {
        return this.version;
    }
}
