// Stand-in for AdColony (com.adcolony:sdk; an ad service, not rebuilt): called members only. configure() records the
// app's zones; no network.
package com.adcolony.sdk;

import android.app.Application;

public class AdColony {
    private static String[] configuredZones = new String[0];

    public static boolean configure(Application application, String appId, String... zoneIds) {
        configuredZones = zoneIds;
        return true;
    }
}
