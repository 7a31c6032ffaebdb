/*
 * Static helpers that read and write weather state through PrefUtils and parse the weather JSON.
 * Coordinates are stored as doubles, with 0 meaning absent. The location and the weather list are
 * stored as beans, and the weather time is stored per location. parseWeatherList builds a list of
 * the current conditions followed by the first forecast day, and getWeatherIconRes maps condition
 * text to an icon.
 */
package app.junk;

import android.text.TextUtils;

import com.easy.antivirus.clean.security.R;
import com.easy.clean.security.feature.result.weather.jsonbean.WeatherEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WeatherPrefs {
    public static void saveCurrentLocation(double latitude, double longitude) {
        // Both values must be non-zero; otherwise nothing is written and the earlier pair stays
        // in place.
        if (latitude != 0 && longitude != 0) {
            PrefUtils.putDouble("current_location_latitude", latitude);
            PrefUtils.putDouble("current_location_longitude", longitude);
        }
    }

    public static void saveLastLocationTime(long timeMillis) {
        PrefUtils.putLong("KEY_LAST_LOCATION_TIME", timeMillis);
    }

    /**
     * Same rule as saveCurrentLocation: a zero value on either axis skips the write.
     */
    public static void saveLastLocation(double latitude, double longitude) {
        if (latitude != 0 && longitude != 0) {
            PrefUtils.putDouble("last_location_latitude", latitude);
            PrefUtils.putDouble("last_location_longitude", longitude);
        }
    }

    public static double getLastLatitude() {
        // WeatherLocationLoader reads this default of 0 as no saved position.
        return PrefUtils.getDoubleWithDefault("last_location_latitude", 0);
    }

    public static double getLastLongitude() {
        return PrefUtils.getDoubleWithDefault("last_location_longitude", 0);
    }

    public static long getLastLocationTime() {
        return PrefUtils.getLongWithDefault("KEY_LAST_LOCATION_TIME", 0);
    }

    public static void saveWeatherTime(WeatherEntity.WeatherLocation weatherLocation, long timeMillis) {
        if (weatherLocation == null) {
            return;
        }
        // Fields are joined with "_", so country "A", state "B" and city "C" give
        // KEY_LAST_WEATHER_TIME_A_B_C; a null field appears as the text "null".
        String key = "KEY_LAST_WEATHER_TIME" + "_" +
                weatherLocation.country + "_" + weatherLocation.state + "_" + weatherLocation.city;
        // Each weather-time save also records the current month and day under its own key.
        saveWeatherUpdateDate();
        PrefUtils.putLong(key, timeMillis);
    }

    /**
     * 解析当前天气数据
     *
     * @param data 数据
     * @return 对象
     * @throws Exception 异常
     */
    public static WeatherEntity.WeathDataBean parseCurrentWeather(String data) throws Exception {
        if (TextUtils.isEmpty(data)) return null;

        JSONObject json = new JSONObject(data);
        JSONObject current = json.optJSONObject("current_observation");
        // optJSONObject returns null for a missing key, so a body without current_observation or
        // display_location throws NullPointerException here; parseWeatherList catches it.
        JSONObject location = current.optJSONObject("display_location");

        String loc = location.optString("full");
        String city = location.optString("city");
        String cond = current.optString("weather");
        String icon = current.optString("icon");
        // optInt yields 0 for a missing or non-numeric value, so a temperature of 0 may also mean
        // the value was absent.
        int tempC = current.optInt("temp_c");
        int feelslike_c = current.optInt("feelslike_c");
        String hum = current.optString("relative_humidity");
        String winds = current.optString("wind_mph");
        String lookle = current.optString("visibility_km");

        WeatherEntity.WeathDataBean weatherData = new WeatherEntity.WeathDataBean();
        // datetype true marks the current-conditions entry; parseForecast sets it to false.
        weatherData.datetype = true;
        weatherData.location = loc;
        weatherData.weatherCondition = cond;
        weatherData.iconPng = icon;
        weatherData.tempC = tempC;
        weatherData.feelslike_c = feelslike_c;
        weatherData.humidity = hum;
        weatherData.windSpeed = winds;
        weatherData.city = city;
        weatherData.visibility = lookle;
        return weatherData;
    }

    public static List<WeatherEntity.WeathDataBean> parseWeatherList(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        List<WeatherEntity.WeathDataBean> weatherList = null;

        try {
            // The list is created before parsing, so malformed input returns an empty list rather
            // than null. A failure in parseForecast keeps the current entry and gives a one-item
            // list.
            weatherList = new ArrayList<>();

            WeatherEntity.WeathDataBean todayWeather = parseCurrentWeather(data);
            if (todayWeather != null) {
                weatherList.add(todayWeather);
            }

            WeatherEntity.WeathDataBean tomorrowWeather = parseForecast(data);
            if (tomorrowWeather != null) {
                weatherList.add(tomorrowWeather);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return weatherList;
    }

    /**
     * 获取明天天气预报
     *
     * @param forecast 网络数据
     */
    public static WeatherEntity.WeathDataBean parseForecast(String forecast) throws Exception {
        if (TextUtils.isEmpty(forecast)) return null;

        JSONObject json = new JSONObject(forecast);
        JSONObject forecastObj = json.optJSONObject("forecast");
        JSONObject tomorrowObj = forecastObj.optJSONObject("simpleforecast");
        // getJSONArray throws JSONException for a missing or non-array forecastday; only an empty
        // array reaches the return null.
        JSONArray forecastArr = tomorrowObj.getJSONArray("forecastday");
        if (forecastArr == null || forecastArr.length() == 0) return null;
        JSONObject current = json.optJSONObject("current_observation");
        JSONObject location = current.optJSONObject("display_location");
        String city = location.optString("city");

        WeatherEntity.WeathDataBean weatherData = new WeatherEntity.WeathDataBean();

        // Only the first forecastday entry is read.
        JSONObject forecastDay = (JSONObject) forecastArr.get(0);
        JSONObject date = forecastDay.optJSONObject("date");
        JSONObject high = forecastDay.getJSONObject("high");
        JSONObject aveWind = forecastDay.getJSONObject("avewind");
        weatherData.datetype = false;

        weatherData.windSpeed = aveWind.optString("mph");
        weatherData.weatherCondition = forecastDay.optString("conditions");
        // The % sign is appended to the raw text, so avehumidity 60 becomes "60%" and a missing
        // value becomes just "%".
        weatherData.humidity = forecastDay.optString("avehumidity") + "%";
        weatherData.tempHigh = high.optInt("celsius");
        weatherData.tempHighF = high.optInt("fahrenheit");

        JSONObject low = forecastDay.getJSONObject("low");
        weatherData.tempLow = low.optInt("celsius");
        weatherData.tempLowF = low.optInt("fahrenheit");
        int diff = high.optInt("celsius") - low.optInt("celsius");
        weatherData.tempC = high.optInt("celsius");
        // tempC is the high minus one unless high and low are equal. High 25 and low 18 give 24;
        // high and low both 20 give 20; high 5 and low 7 give 4.
        if (diff != 0) {
            weatherData.tempC -= 1;
        }
        weatherData.city = city;
        return weatherData;
    }


    public static void saveWeatherLocation(WeatherEntity.WeatherLocation weatherLocation) {
        PrefUtils.putBean("key_weather_location", weatherLocation);
    }

    public static WeatherEntity.WeatherLocation getWeatherLocation() {
        return (WeatherEntity.WeatherLocation) PrefUtils.getBean("key_weather_location");
    }

    public static void saveWeatherList(List<WeatherEntity.WeathDataBean> weathDataBeans) {
        PrefUtils.putBean("key_weather_data_list", weathDataBeans);
    }

    public static List<WeatherEntity.WeathDataBean> getWeatherList() {
        return (List<WeatherEntity.WeathDataBean>) PrefUtils.getBean("key_weather_data_list");
    }

    /**
     * 根据天气状态描述返回天气图标资源ID
     */
    public static int getWeatherIconRes(String desc) {
        if (TextUtils.isEmpty(desc)) {
            // An empty or null description gets the same icon as the final else.
            return R.mipmap.r;
        }
        // This asks whether desc is a substring of one fixed string, so "Sunny", "Partly Sunny"
        // and "Clear" match, as does any fragment of it such as "y S". Matching is case-sensitive.
        if ("ClearMostly SunnyPartly SunnySunny".contains(desc)) {
            return R.mipmap.a0;
        } else if (desc.contains("Ice") || desc.contains("Hail")) {
            return R.mipmap.w;
        } else if (desc.contains("Snow") || desc.contains("Freezing") || desc.contains("Flurries") || desc.contains("Sleet")) {
            // "Freezing Rain" lands here because these words are tested before Rain, while "Snow
            // and Ice" never gets here because Ice is tested first.
            return R.mipmap.z;
        } else if (desc.contains("Drizzle") || desc.contains("Rain") || desc.contains("Thunderstorm")) {
            return R.mipmap.x;
        } else {
            return R.mipmap.r;
        }
    }

    /**
     * 记录天气更新日期
     */
    public static void saveWeatherUpdateDate() {
        long currentTimeMillis = System.currentTimeMillis();
        // SimpleDateFormat uses the default locale and time zone; MM-dd has no year, so the same
        // day in another year stores the same text.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd");
        Date date = new Date(currentTimeMillis);
        String time = dateFormat.format(date);
        PrefUtils.putString("KEY_LAST_WEATHER_UPDATE_DATE", time);
    }
}
