/*
 * Turns raw coordinates into a weather location and hands it to WeatherDataLoader.
 * onCoordinatesReceived compares the new pair with the last saved pair. A large move, a missing
 * last pair or an invalid stored location leads to fetchWeatherLocation, which asks the API for a
 * location, saves it to WeatherPrefs and passes it to onLocationDataChanged. Otherwise the stored
 * location is passed straight on. onLocationDataChanged keeps only valid locations and calls
 * refreshWeather.
 */
package app.junk;

import io.reactivex.functions.BiConsumer;

import android.content.Context;
import android.text.TextUtils;

import com.easy.clean.security.feature.result.weather.jsonbean.WeatherEntity;
import com.easy.clean.security.net.jsonbean.ApiResult;

public class WeatherLocationLoader extends BaseDataLoader<WeatherEntity.WeatherLocation> {

    private static WeatherLocationLoader instance;
    private long lastLocationTime = 0;
    /**
     * "" + double gives text such as "0.0" when nothing was saved; that text is non-empty, so
     * later code parses it to 0 and treats it as having no last position.
     */
    private String latitude = "" + WeatherPrefs.getLastLatitude();
    private String longitude = "" + WeatherPrefs.getLastLongitude();
    private WeatherEntity.WeatherLocation location = new WeatherEntity.WeatherLocation();

    private WeatherLocationLoader(Context context) {
        data = WeatherPrefs.getWeatherLocation();
        Logger.logDebug("WeatherLog", "init WeatherLocationLoader");
    }

    public static WeatherLocationLoader getInstance(Context context) {
        synchronized ("WeatherLocationLoader") {
            if (instance == null) {
                instance = new WeatherLocationLoader(context);
            }
        }
        return instance;
    }

    public void onLocationDataChanged(WeatherEntity.WeatherLocation location, boolean cached) {
        Logger.logDebug("WeatherLog", "locationLoader:onDataChanged");
        if (!isValidLocation(location)) return;

        Logger.logDebug("WeatherLog", "locationLoader:onDataChanged:location is valid");
        this.data = location;
        // refreshWeather still applies its 60 s throttle, so this call may send no request.
        WeatherDataLoader.getInstance(App.getApplication()).refreshWeather(location);
    }

    /**
     * The checks run in order. An invalid stored location, or a zero last coordinate, means
     * changed. A zero current coordinate then means unchanged. Otherwise the pair counts as
     * changed when distanceKm returns 1000 or more. Example: with valid data, last (40, 10) and
     * current (0, 5) give false, while a last pair of (0, 10) gives true whatever the current pair
     * is.
     */
    private boolean isLocationChanged(double latitude, double longitude,
                                      double lastLatitude, double lastLongitude) {
        boolean validLocation = isValidLocation(data);
        if (!validLocation) {
            Logger.logDebug("WeatherLog", "WLocationLoader:checkLocationChange:数据无效 ==》 位置变动");
            return true;
        }
        //上次是否有效？
        boolean noLast = isZero(lastLatitude) || isZero(lastLongitude);
        if (noLast) {
            Logger.logDebug("WeatherLog", "WLocationLoader:checkLocationChange:上次坐标无效 ==》 位置变动");
            return true;
        }

        //当前坐标是否有效？
        boolean currIsZero = isZero(latitude) || isZero(longitude);
        if (currIsZero) {
            Logger.logDebug("WeatherLog", "WLocationLoader:checkLocationChange:当前坐标无效 ==》 位置不变");
            return false;
        } else {
            double distanceKm = GeoDistance.distanceKm(latitude, longitude, lastLatitude, lastLongitude);
            boolean distChange = distanceKm >= 1000;
            Logger.logDebug("WeatherLog", "WLocationLoader:checkLocationChange:距离变动 " + distChange + " ==》 位置变动");
            return distChange;
        }
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }


    ///////////////////////////////////////////////////////////////////////////
    //  获取天气地址信息
    ///////////////////////////////////////////////////////////////////////////

    public boolean shouldRequestLocation() {
        // A valid stored location skips the throttle entirely; only while no valid location exists
        // are requests limited to one per 60 s.
        if (isValidLocation(data)) {
            return true;
        }
        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis > lastLocationTime + 60 * 1000) {
            lastLocationTime = currentTimeMillis;
            return true;
        }
        return false;
    }

    private boolean isLatitudeSet(String latitude) {
        return !TextUtils.isEmpty(latitude);
    }

    private boolean isLongitudeSet(String longitude) {
        return !TextUtils.isEmpty(longitude);
    }

    private void saveCoordinates(String latitude, String longitude) {
        if (isLatitudeSet(latitude) && isLongitudeSet(longitude)) {
            this.latitude = latitude;
            this.longitude = longitude;
            // Double.parseDouble throws NumberFormatException for non-numeric text;
            // saveLastLocation also skips the write when either value is zero.
            WeatherPrefs.saveLastLocation(Double.parseDouble(latitude), Double.parseDouble(longitude));//持久化
        }
    }

    public void onCoordinatesReceived(String latitude, String longitude) {
        Logger.logDebug("WeatherLog", "onLocationSuccess:" + latitude + " : " + longitude);

        // Empty strings count as 0, which isLocationChanged treats as a missing coordinate.
        double currLatitude = TextUtils.isEmpty(latitude) ? 0 : Double.parseDouble(latitude);
        double currLongitude = TextUtils.isEmpty(longitude) ? 0 : Double.parseDouble(longitude);

        double lastLati = TextUtils.isEmpty(this.latitude) ? 0 : Double.parseDouble(this.latitude);
        double lastLongt = TextUtils.isEmpty(this.longitude) ? 0 : Double.parseDouble(this.longitude);

        Logger.logInfo("WeatherLog", "lastLati:"+lastLati+"lastLongt"+lastLongt);
//是否需要拉取天气地址  距离》1000 才拉一次 或者是第一次获取
        boolean fetchWeatherLocation = isLocationChanged(currLatitude, currLongitude, lastLati, lastLongt);
        if (fetchWeatherLocation) {
            // Storing the coordinates first means fetchWeatherLocation sends the new pair; if
            // either string is empty, the older pair is sent instead.
            saveCoordinates(latitude, longitude);
            fetchWeatherLocation();
            Logger.logDebug("WeatherLog", "WeatherLocationLoader坐标变更 重新获得地址");
        } else {
            // This branch is reached only with a valid data, since isLocationChanged returns true
            // for an invalid one.
            onLocationDataChanged(data, true);
        }
    }

    private void fetchWeatherLocation() {
        if (!shouldRequestLocation()) {
            return;
        }
        // The fields hold prefs-derived text such as "0.0" until saveCoordinates replaces them,
        // and such text passes this check.
        if (!isLatitudeSet(latitude) || !isLongitudeSet(longitude)) {
            return;
        }
        String token = PayloadCrypto.buildToken(App.getApplication());
        ApiManager.getInstance().getApiService().getWeatherLocation(ApiUrlBuilder.buildUrl(App.getApplication(), token), latitude, longitude, token)
                .subscribe(new BiConsumer<ApiResult<WeatherEntity.WeatherLocation>, Throwable>() {
                    @Override
                    public void accept(ApiResult<WeatherEntity.WeatherLocation> weatherResult, Throwable error) throws Exception {
                        if (error != null) {
                            Logger.logError("WeatherLocationLoader", error);
                            return;
                        }
                        WeatherEntity.WeatherLocation weatherLocation = weatherResult.data;
                        // A null data field leaves the stored location unchanged and triggers no
                        // weather request.
                        if (weatherLocation != null) {
                            // Saving before onLocationDataChanged matters because
                            // WeatherDataLoader.fetchWeather reads the location from prefs rather
                            // than from its argument.
                            WeatherPrefs.saveWeatherLocation(weatherLocation);
                            Logger.logDebug("WeatherLog", "getWeatherLocation：json解析成功__地址" + weatherLocation.country);
                            onLocationDataChanged(weatherLocation, false);
                        }
                    }
                });
    }

    public void fetchWeatherForLastLocation() {
        if (isValidLocation(data)) {
            Logger.logDebug("WeatherLog", "WeatherLocationLoader : 地址获取失败，拉取之前地址天气");
            // Uses whatever location prefs hold, and only while data is valid; fetchWeather's own
            // 60 s throttle still applies.
            WeatherDataLoader.getInstance(App.getApplication()).fetchWeather();
        }
    }

    /**
     * Country and state are not checked; only a non-null location with non-empty city and l
     * passes.
     */
    public boolean isValidLocation(WeatherEntity.WeatherLocation location) {
        return location != null &&
                !TextUtils.isEmpty(location.city) &&
                !TextUtils.isEmpty(location.l);
    }

    private boolean isZero(double location) {
        return location == 0;
    }
}
