/*
 * Uses the platform network provider as the AndroidLocationProvider source; all behaviour comes
 * from the parent class.
 */
package app.junk;

import android.content.Context;
import android.location.LocationManager;

public class NetworkLocationProvider extends AndroidLocationProvider {
    public NetworkLocationProvider(Context context) {
        super(context);
    }

    @Override
    public String getProviderName() {
        return LocationManager.NETWORK_PROVIDER;
    }
}
