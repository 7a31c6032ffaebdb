/*
 * Contract for providers that start and stop a location lookup and report through a callback that
 * receives the reporting provider itself.
 */
package app.junk;

public interface LocationProvider {

    void startLocation() throws Exception;
    void stopLocation();
    void setCallback(LocationCallback callback);

    public static interface LocationCallback {
        public void onLocationResult(LocationProvider provider, GeoCoordinate coordinates);
        public void onLocationError(LocationProvider provider);
        public void onLocationTimeout(LocationProvider provider);
    }
}
