/*
 * Uses the platform GPS provider as the AndroidLocationProvider source; all behaviour comes from
 * the parent class.
 */
package app.junk;

import android.content.Context;
import android.location.LocationManager;

public class GpsLocationProvider extends AndroidLocationProvider {
    public GpsLocationProvider(Context context) {
        super(context);
    }

    @Override
    public String getProviderName() {
        return LocationManager.GPS_PROVIDER;
    }
}
