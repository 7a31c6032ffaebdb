/*
 * Tries child providers in list order (fused Play services, GPS, network, then IpLocationProvider)
 * until one returns a coordinate. Only the first child is started. When a child reports an error
 * or timeout, the shared callback starts the next child, and after the last one it calls
 * notifyError. Any child's result is forwarded to this provider's own listener.
 */
package app.junk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class CompositeLocationProvider extends BaseLocationProvider {

    private List<BaseLocationProvider> providers = new ArrayList<>();

    public CompositeLocationProvider(Context context) {
        super(context);
        this.providers.add(new GmsLocationProvider(context));
        this.providers.add(new GpsLocationProvider(context));
        this.providers.add(new NetworkLocationProvider(context));
        this.providers.add(new IpLocationProvider(context));

        for (int i = 0, count = this.providers.size() ; i < count ; i++) {
            // callback is a field initializer, and Java runs those before the constructor body, so
            // it is already non-null here even though it is declared further down.
            this.providers.get(i).setCallback(this.callback);
        }
    }

    @Override
    public void startLocation() throws Exception {
        // No composite-level timeout is armed because super.startLocation is not called; each
        // child arms its own 5000 ms timeout.
        this.providers.get(0).startLocation();
    }

    @Override
    public void stopLocation() {
        for (int i = 0, count = this.providers.size() ; i < count ; i++) {
            this.providers.get(i).stopLocation();
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Internal
    ///////////////////////////////////////////////////////////////////////////

    private LocationCallback callback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationProvider provider, GeoCoordinate coordinates) {
            CompositeLocationProvider.this.notifyLocationResult(coordinates);
        }

        @Override
        public void onLocationError(LocationProvider provider) {
            LocationProvider nextProvider = findNextProvider(provider);
            if (nextProvider != null) {
                try {
                    nextProvider.startLocation();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                CompositeLocationProvider.this.notifyError();
            }
        }

        @Override
        public void onLocationTimeout(LocationProvider provider) {
            LocationProvider nextProvider = findNextProvider(provider);
            if (nextProvider != null) {
                try {
                    nextProvider.startLocation();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                CompositeLocationProvider.this.notifyError();
            }
        }

        private LocationProvider findNextProvider(LocationProvider provider) {
            // With four children, a report from index 3 gives count 4 <= 4 and returns null, which
            // ends the chain; a report from index 1 returns index 2. indexOf gives -1 for an
            // unknown provider, which yields index 0.
            int index = providers.indexOf(provider);
            int count = providers.size();
            if (count <= index + 1) {
                return null;
            }

            LocationProvider nextProvider = null;
            try {
                nextProvider = providers.get(index + 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return nextProvider;
        }
    };
}
