package app.junk;

import com.easy.clean.security.feature.result.weather.jsonbean.WeatherEntity;
import com.easy.clean.security.util.TemperatureUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Display texts of one stored weather entry for the weather card: temperatures in the user's unit,
 * the icon for its condition, today's date.
 */
public class WeatherInfo {

    private final WeatherEntity.WeathDataBean data;

    public WeatherInfo(WeatherEntity.WeathDataBean data) {
        this.data = data;
    }

    public String getLocationName() {
        return data.location == null || data.location.isEmpty() ? data.city : data.location;
    }

    public String getDate() {
        return new SimpleDateFormat("EEE, MMM d", Locale.getDefault()).format(new Date());
    }

    public String getTemperature() {
        return TemperatureUtil.formatTemperature(data.tempC);
    }

    public int getIconRes() {
        return WeatherPrefs.getWeatherIconRes(data.weatherCondition);
    }

    public String getHumidity() {
        return data.humidity;
    }

    public String getWind() {
        return data.windSpeed == null || data.windSpeed.isEmpty() ? "" : data.windSpeed + " mph";
    }

    /** The weather server sends no pressure, so the card shows none. */
    public String getPressure() {
        return "";
    }

    public String getVisibility() {
        return data.visibility == null || data.visibility.isEmpty() ? "" : data.visibility + " km";
    }

    /** -99 is the bean's "not sent" value; the forecast entry has no feels-like. */
    public String getFeelsLike() {
        return data.feelslike_c == -99 ? "" : TemperatureUtil.formatTemperature(data.feelslike_c);
    }

    public String getCondition() {
        return data.weatherCondition;
    }
}
