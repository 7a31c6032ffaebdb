/*
 * Gets location updates from the Google Play services fused location API through a
 * GoogleApiClient. startLocation arms the base timeout, builds the client once and connects it.
 * onConnected sets connected and requests updates with this object as the listener, and each
 * onLocationChanged is reported through notifyLocationResult. stopLocation removes the updates
 * only while connected is set, then disconnects.
 */
package app.junk;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

public class GmsLocationProvider extends BaseLocationProvider implements LocationListener {

    GoogleApiClient apiClient;
    boolean connected;

    public GmsLocationProvider(Context context) {
        super(context);
    }

    @Override
    public void startLocation() throws Exception {
        super.startLocation();
        if (this.apiClient == null) {
            // The client is built on the first start and reused; later starts only call connect
            // again.
            this.apiClient = new GoogleApiClient.Builder(this.context)
                    .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                        @Override
                        public void onConnected(Bundle bundle) {
                            connected = true;
                            // setFastestInterval(3600000L) is one hour, and setInterval is 6 * 60
                            // * 60 * 1000 = 21,600,000 ms, which is six hours.
                            LocationRequest locationRequest = LocationRequest.create().setPriority(100).setFastestInterval(3600000L)
                                    .setInterval(6 * 1 * 60 * 60 * 1000L);
                            LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, GmsLocationProvider.this);
                        }

                        @Override
                        public void onConnectionSuspended(int i) {

                        }
                    })
                    .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                        @Override
                        public void onConnectionFailed(ConnectionResult connectionResult) {
                            // A failed connection is only logged; the base timeout is what moves a
                            // caller on.
                            Logger.logInfo("WeatherLog", "startLocationonConnectionFailed");
                        }
                    })
                    .addApi(LocationServices.API)
                    .build();
        }

        this.apiClient.connect();
    }

    @Override
    public void stopLocation() {
        if (connected) {
            LocationServices.FusedLocationApi.removeLocationUpdates(this.apiClient, this);
            connected = false;
        }
        // apiClient is created in startLocation, so startLocation must have run before this call.
        this.apiClient.disconnect();
    }

    @Override
    public void onLocationChanged(Location location) {
        GeoCoordinate coordinates = new GeoCoordinate();
        coordinates.latitude = location.getLatitude();
        coordinates.longitude = location.getLongitude();
        // Updates are not removed here, so every later fix is reported until stopLocation runs.
        this.notifyLocationResult(coordinates);
    }
}
