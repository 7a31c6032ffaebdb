/*
 * Runs a location-then-weather refresh on IntentService's worker thread. onHandleIntent chooses
 * between an automatic request, throttled by the time saved in WeatherPrefs, and an explicit
 * request that always proceeds. Both go through requestLocationWeather, which starts a
 * CompositeLocationProvider. Its callback saves a valid fix and passes it to
 * WeatherLocationLoader, or falls back to the cached location.
 */
package com.easy.clean.security.feature.result.weather.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import app.junk.CompositeLocationProvider;
import app.junk.GeoCoordinate;
import app.junk.LocationProvider;
import app.junk.Logger;
import app.junk.WeatherLocationLoader;
import app.junk.WeatherPrefs;

public class WeatherService extends IntentService {

    public WeatherService() {
        super("WeatherService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        logMessage("onCreate");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent carries no action, so it is ignored rather than dereferenced.
        if(intent == null){
            return;
        }
        try {
            final String action = intent.getAction();

            // Automatic requests refresh only when more than 900000 ms (15 minutes) have passed
            // since the last saved fix. Math.abs keeps the check meaningful if the saved time is
            // ahead of the clock. For example, a fix saved at 1,000,000 with the clock now at
            // 1,500,000 gives 500,000, so the request is skipped.
            if("action_auto_get_weather".equals(action)){
                /**
                 * 距离上次定位超过间隔时间才重新请求
                 */
                if(Math.abs(System.currentTimeMillis() - WeatherPrefs.getLastLocationTime()) > 900000L){
                    Logger.logInfo("WeatherLog",
                            "间隔时间:900000");
                    requestLocationWeather();
                }else{
                    Logger.logInfo("WeatherLog",
                            "请求时间小于间隔时间");
                }
            }else if("action_active_get_weather".equals(action)){
                // Explicit requests bypass the throttle.
                requestLocationWeather();
            }
        } catch (Exception e) {
            // Any exception, including one from requestLocationWeather, is only printed, so a
            // failed attempt ends the intent quietly.
            e.printStackTrace();
        }
    }


    /**
     * Creates a new provider on each call and sets the callback before startLocation, so the
     * provider has a receiver for its result.
     */
    private void requestLocationWeather() throws Exception {
        Logger.logInfo("WeatherLog", "process : getLocation");
        LocationProvider locationProvider = new CompositeLocationProvider(this);
        locationProvider.setCallback(new LocationProvider.LocationCallback() {
            @Override
            public void onLocationResult(LocationProvider locationProvider, GeoCoordinate geoCoordinate) {
                // 定位有两层意思，一是获取地理位置的行经纬度信息，而是获取天气信息。
                // 这里定位成功，是地理位置获取成功
                if (geoCoordinate != null && geoCoordinate.latitude != 0 && geoCoordinate.longitude != 0) {
                    // A fix counts only when both coordinates are non-zero. Its time is saved so
                    // that later automatic requests are throttled from this moment, and the
                    // coordinates are passed on as strings.
                    WeatherPrefs.saveCurrentLocation(geoCoordinate.latitude, geoCoordinate.longitude);
                    WeatherPrefs.saveLastLocationTime(System.currentTimeMillis());
                    // 经纬度更新完毕，开始请求天气
                    WeatherLocationLoader.getInstance(WeatherService.this).onCoordinatesReceived("" + geoCoordinate.latitude, "" + geoCoordinate.longitude);
                    WeatherService.this.stopSelf();
                } else {
                    // 定位成功，纬度信息为空，这时候从上次缓存中获取经纬度，开始请求夭气
                    WeatherLocationLoader.getInstance(WeatherService.this).fetchWeatherForLastLocation();
                }
            }

            // Error and timeout are handled alike: weather is fetched for the last cached
            // coordinates, the service stops, and only the log text differs.
            @Override
            public void onLocationError(LocationProvider locationProvider) {
                // 定位失败时候，从上次缓存中获取经纬度，开始请求夭气
                WeatherLocationLoader.getInstance(WeatherService.this).fetchWeatherForLastLocation();
                WeatherService.this.stopSelf();
                Logger.logInfo("WeatherLog", "getLocation:Error");
            }

            @Override
            public void onLocationTimeout(LocationProvider locationProvider) {
                // 定位超时，从上次缓存中获取经纬度，开始请求夭气
                WeatherLocationLoader.getInstance(WeatherService.this).fetchWeatherForLastLocation();
                WeatherService.this.stopSelf();
                Logger.logInfo("WeatherLog", "getLocation:Timeout");
            }
        });
        locationProvider.startLocation();
    }

    /**
     * Log message.
     *
     * @param msg
     *            the msg.
     */
    private void logMessage(String msg) {
        Log.d("Marlow", msg);
    }

}
