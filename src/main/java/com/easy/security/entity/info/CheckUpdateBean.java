/*
 * Gson-mapped update descriptor with download URL, size, version and md5, defaulted to empty or
 * zero so that absent keys leave usable values.
 */
package com.easy.security.entity.info;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CheckUpdateBean implements BaseConfigBean, Serializable {

    @SerializedName("download_url")
    public String downloadurl = "";
    @SerializedName("size")
    public Integer size = 0;
    @SerializedName("version")
    public Integer version = 0;
    @SerializedName("md5")
    public String md5 = "";

    /**
     * Accepts every instance; no field is checked.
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
     * Unboxes the Integer and widens it to long; a version set to null by explicit JSON null
     * throws NullPointerException here.
     */
    @Override
    public long getVersion() {
        return this.version;
    }
}
