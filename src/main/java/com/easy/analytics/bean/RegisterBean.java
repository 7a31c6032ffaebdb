package com.easy.analytics.bean;

/**
 * Registration payload; unset fields stay zero or null.
 */
public class RegisterBean {
	public int app_id;
	public String brand;
	public String model;// 设备型号
	// 手机设备号
	public String device_id;
	public int os_version;// SDK 版本

	public int version_code;// 应用版本

	public int bid;

	// Google Play Service ID
	public String advertising_id;

}
