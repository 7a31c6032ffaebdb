/*
 * Obtains a single fix from the platform LocationManager provider that the subclass names in
 * getProviderName. startLocation arms the inherited timeout and registers locationListener. The
 * first onLocationChanged becomes a GeoCoordinate, which is reported through notifyLocationResult,
 * and that call also cancels the timeout. stopLocation follows at once, so each start yields at
 * most one result.
 */
package app.junk;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

public abstract class AndroidLocationProvider extends BaseLocationProvider {

    protected LocationManager locationManager;
    /**
     * 6 * 1 * 60 * 60 * 1000 = 21,600,000 ms, which is six hours between updates; because the
     * listener is removed after the first fix, only that first delivery matters.
     */
    private long updateInterval = 6 * 1 * 60 * 60 * 1000;

    public AndroidLocationProvider(Context context) {
        super(context);
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public abstract String getProviderName();

    @Override
    public void startLocation() throws Exception {
        super.startLocation();
        // A minimum distance of 0 means updates are not filtered by how far the device has moved.
        locationManager.requestLocationUpdates(getProviderName(), updateInterval, 0, locationListener);
    }

    @Override
    public void stopLocation() {
        this.locationManager.removeUpdates(locationListener);
        // With the callback cleared, later results from this instance reach no listener until
        // setCallback is called again.
        this.setCallback(null);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Internal
    ///////////////////////////////////////////////////////////////////////////

    LocationListener locationListener = new LocationListener() {

        @Override
        public void onLocationChanged(Location location) {
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            onLocationUpdate(latitude, longitude);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            Logger.logInfo("Weatherlog", "AndroidLocationManager:onStatusChanged");
        }

        @Override
        public void onProviderEnabled(String provider) {
            Logger.logInfo("Weatherlog", "AndroidLocationManager:onProviderEnabled");
        }

        @Override
        public void onProviderDisabled(String provider) {
            Logger.logInfo("Weatherlog", "AndroidLocationManager:onProviderDisabled");
        }
    };

    protected void onLocationUpdate(double latitude, double longitude) {
        GeoCoordinate coordinates = new GeoCoordinate();
        coordinates.latitude = latitude;
        coordinates.longitude = longitude;
        this.notifyLocationResult(coordinates);
        stopLocation();
    }
}
