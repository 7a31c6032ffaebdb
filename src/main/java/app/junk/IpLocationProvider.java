/*
 * Requests a coordinate from the API service's getIpLocation call. An error is only logged and a
 * null result is ignored, so in both cases the base 5000 ms timeout ends the attempt.
 */
package app.junk;

import io.reactivex.functions.BiConsumer;

import android.content.Context;

public class IpLocationProvider extends BaseLocationProvider {

    public IpLocationProvider(Context context) {
        super(context);
    }

    @Override
    public void startLocation() throws Exception {
        super.startLocation();

        ApiManager.getInstance().getApiService().getIpLocation().subscribe(new BiConsumer<GeoCoordinate, Throwable>() {
            @Override
            public void accept(GeoCoordinate result, Throwable error) throws Exception {
                if (error != null) {
                    Logger.logError("IPApiLocation", error);
                    return;
                }

                if (result != null) {
                    IpLocationProvider.this.notifyLocationResult(result);
                }
            }
        });
    }

    @Override
    public void stopLocation() {
        // The request is not cancelled; a late result finds no listener and notifyLocationResult
        // drops it.
        this.setCallback(null);
    }
}
