/*
 * Process-wide loader that requests weather for the stored location and keeps the first parsed
 * entry. fetchWeather is throttled by shouldUpdate. It reads the location saved in WeatherPrefs
 * and sends it together with the coordinate strings held by WeatherLocationLoader. On success it
 * saves the list, stamps the update time and posts a WeatherListEvent on the default EventBus.
 * WeatherLocationLoader calls refreshWeather after a location update and calls fetchWeather as a
 * fallback.
 */
package app.junk;

import io.reactivex.functions.BiConsumer;

import android.content.Context;

import com.easy.clean.security.feature.result.weather.jsonbean.WeatherEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class WeatherDataLoader extends BaseDataLoader<String> {

    static WeatherDataLoader instance;
    long lastUpdateTime = 0;
    WeatherEntity.WeatherLocation location;
    WeatherEntity.WeathDataBean weatherData;

    public static WeatherDataLoader getInstance(Context context) {
        synchronized ("WeatherDataLoader") {
            if (instance == null) {
                instance = new WeatherDataLoader();
            }
        }
        return instance;
    }

    private WeatherDataLoader() {
        try {
            // A failure while reading prefs leaves location null.
            this.location = WeatherPrefs.getWeatherLocation();
        } catch (Exception e) {

        }
        Logger.logDebug("WeatherDataLoader", "est");
    }

    public boolean shouldUpdate() {
        // Until a response has been parsed, weatherData stays null, so every call passes and
        // lastUpdateTime is not touched.
        if (this.weatherData == null) return true;

        long currentTimeMillis = System.currentTimeMillis();
        // If the last stamp is 100,000 ms, a call at 150,000 is refused and a call at 170,000
        // passes and becomes the new stamp. The stamp is set before the request goes out, so once
        // data exists a failed request still blocks retries for 60 s.
        if (currentTimeMillis > this.lastUpdateTime + 60 * 1000) {
            this.lastUpdateTime = currentTimeMillis;
            return true;
        }
        return false;
    }

    public void refreshWeather(WeatherEntity.WeatherLocation location) {
        this.location = location;
        Logger.logDebug("WeatherLog", "getNetWeatherDate:WeatherDataLoader");
        fetchWeather();
    }

    public void fetchWeather() {
        if (!shouldUpdate()) return;

        // This local shadows the field set by refreshWeather, so the request uses the location
        // stored in prefs, not the argument.
        WeatherEntity.WeatherLocation location = WeatherPrefs.getWeatherLocation();
        if (!WeatherLocationLoader.getInstance(App.getApplication()).isValidLocation(location)) return;
        Map<String, String> params = new HashMap<>();
        params.put("l", location.l);
        params.put("language", LocaleUtils.getLocale(App.getApplication()).getLanguage());
        params.put("wcountry", location.country);
        params.put("wstate", location.state);
        params.put("wcity", location.city);
        params.put("lat", WeatherLocationLoader.getInstance(App.getApplication()).getLatitude());
        params.put("longt", WeatherLocationLoader.getInstance(App.getApplication()).getLongitude());

        String token = PayloadCrypto.buildToken(App.getApplication());
        ApiManager.getInstance().getApiService().getWeather(ApiUrlBuilder.buildUrl(App.getApplication(), token), params, token)
                .subscribe(new BiConsumer<String, Throwable>() {
                    @Override
                    public void accept(String result, Throwable error) throws Exception {
                        if (error != null) {
                            Logger.logError("WeatherDataLoader", error);
                            return;
                        }
                        JSONObject json = new JSONObject(result);
                        String data = json.optString("data");
                        List<WeatherEntity.WeathDataBean> weatherList = WeatherPrefs.parseWeatherList(data);
                        if (weatherList != null && weatherList.size() > 0) {
                            WeatherPrefs.saveWeatherList(weatherList);
                            // Index 0 holds the current-conditions entry whenever parseWeatherList
                            // could parse it.
                            WeatherDataLoader.this.weatherData = weatherList.get(0);
                            WeatherPrefs.saveWeatherTime(WeatherPrefs.getWeatherLocation(), System.currentTimeMillis());
                            EventBus.getDefault().post(new CardEvents.WeatherListEvent(weatherList));
                            Logger.logDebug("WeatherLog", "getWeatherDate：json解析成功__天气");
                        }
                    }
                });
    }


}
