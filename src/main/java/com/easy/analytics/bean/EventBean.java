/*
 * Plain data holder for one analytics event record: user, app, action, label, parameter and time.
 */
package com.easy.analytics.bean;

public class EventBean {
	public long user_id;
	public String param;
	public String label;
	public String action;
	public int app_id;
	public String time;
}
