/*
 * Holds the ad configuration: a file and config version, timing settings whose getters clamp
 * out-of-range values, and a list of placements, each holding its ad units. The static helper
 * walks those placements to collect every AdColony zone id into an array, and the whole tree is
 * Serializable.
 */
package com.easy.adlibrary.internal.bean;

import android.text.TextUtils;
import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdConfig implements Serializable {

	public long file_version = 20190101010101L;
	public int  config_version = 1 ;

	private long update_interval = 1800;

	private int ad_refresh_interval = 30;

	private int ad_load_timeout = 30;

	private boolean unity_autoload = false;
	
	private int report_percent = 10;
		
	
	public List<Placement> placements = new ArrayList<>();
	
	
	
	public static class Placement implements Serializable {
		public boolean enable;
		public String name;
		public int refresh_interval = 0;
		public List<AdUnit> units = new ArrayList<>();
	}


	public int getAd_refresh_interval() {
		// Zero or negative values pass through unchanged, 1 to 14 are raised to 15, and larger
		// values stay as they are; for example 0 gives 0, 10 gives 15 and 40 gives 40.
		return ad_refresh_interval <= 0 ? ad_refresh_interval : ad_refresh_interval < 15 ? 15 : ad_refresh_interval;
	}

	public int getReport_percent() {
		// Only exactly 0 maps to 10; negative values pass through.
		return report_percent == 0 ? 10 : report_percent;
	}

	public boolean getUnityAutoLoad() {
		return unity_autoload;
	}


	public int getAd_load_timeout() {
		// Anything below 10 is raised to 10, so 5 gives 10.
		return ad_load_timeout < 10 ? 10 : ad_load_timeout;
	}

	public long getUpdate_interval() {
		// The floor is 600, so the default of 1800 is returned as is and 300 becomes 600.
		return update_interval < 600 ? 600 : update_interval;
	}

	public static class AdUnit implements Serializable {
		public String platform = "";
		public String ad_id = "";
		public String type;
		public boolean enable;
		public String clickable_area = "all";


		public int closebutton_size = 70;
		public int min_showtime = 5;
		public int action_color = 0;
		public int top_margin = 20;

		public int load_timeout = 0;

		public String getClickable_area() {
			// TextUtils.isEmpty covers both null and the empty string, and either falls back to
			// "all".
			return TextUtils.isEmpty(clickable_area) ? "all" : clickable_area;
		}

		public int getClosebutton_size() {
			return closebutton_size == 0 ? 70 : closebutton_size;
		}

		public int getMin_showtime() {
			return min_showtime == 0 ? 5 : min_showtime;
		}

	}

	/**
	 * 获取AdColony的adId
	 *
	 * @return 所有AdColony的adId
	 */
	public static String[] obtainAdColonyZoneIds(List<Placement> list) {
		List<String> adIds = new ArrayList<>();

		for (int i = 0; i < list.size(); i++) {
			// A placement with a null units list is treated as having no units, but the list
			// passed in and each placement in it must be non-null.
			List<AdUnit> units = list.get(i).units != null ? list.get(i).units : Collections.<AdUnit>emptyList();
			for (int j = 0, size = units.size(); j < size; j++) {
				AdUnit unit = units.get(j);
				// Calling equals on the literal keeps a null platform from throwing; the match is
				// case-sensitive.
				if ("adcolony".equals(unit.platform)) {
					adIds.add(unit.ad_id);

				}
			}

		}

		//个数
		int zoneSize = adIds.size();
		String[] zoneIds = new String[zoneSize];

		// Copies the ids in placement and unit order, keeping duplicates; with no matches the
		// result is an empty array.
		for (int i = 0; i < zoneIds.length; i++) {
			zoneIds[i] = adIds.get(i);
			Log.d("zoneids:", zoneIds[i]);
		}

		return zoneIds;
	}
}
