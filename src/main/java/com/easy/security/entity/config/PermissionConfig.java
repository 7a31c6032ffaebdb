/*
 * Gson model of the permission block; risk defaults to an empty list of permission items when
 * absent.
 */
package com.easy.security.entity.config;

import com.google.gson.annotations.SerializedName;

import com.easy.security.entity.info.VirusEntity;

import java.util.ArrayList;
import java.util.List;

public class PermissionConfig {
    @SerializedName("risk")
    public List<VirusEntity.PermissionItem> mRiskPermisions = new ArrayList<VirusEntity.PermissionItem>();

}
