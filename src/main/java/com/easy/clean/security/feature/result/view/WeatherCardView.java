/*
 * Displays a weather summary. The constructor inflates the layout and caches each child view once,
 * and setWeatherData later copies the fields of a WeatherInfo into them. The card shows no weather
 * values of its own until setWeatherData is called, and it can be called again to refresh the same
 * views.
 */
package com.easy.clean.security.feature.result.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import app.junk.WeatherInfo;

import com.easy.antivirus.clean.security.R;

/*
    天气卡片
 */
public class WeatherCardView extends FrameLayout {

    private CardView cardView;

    // 顶部信息
    private TextView cityView;
    private TextView dateView;
    private TextView temperatureView;
    private ImageView iconView;

    // 底部信息
    private TextView humidityView;  // 湿度
    private TextView windView;      // 风速
    private TextView pressureView;  // 压力
    private TextView visibilityView;// 能见度
    private TextView feelsLikeView; // 感知
    private TextView conditionView; // 状况

    public WeatherCardView(Context context) {
        this(context, null);
    }

    public WeatherCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeatherCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(getContext(), R.layout.et, this);
        // Must follow inflate, since each lookup in initViews would return null before the
        // layout's children exist.
        initViews();
    }

    /**
     * Dereferences weatherInfo for every field, so a null argument throws; each call overwrites
     * all ten displayed values.
     */
    public void setWeatherData(WeatherInfo weatherInfo) {
        cityView.setText(weatherInfo.getLocationName());
        dateView.setText(weatherInfo.getDate());
        temperatureView.setText(weatherInfo.getTemperature());
        // The icon comes from a drawable resource id rather than a URL, so it is set directly
        // without an image loader.
        iconView.setImageResource(weatherInfo.getIconRes());

        humidityView.setText(weatherInfo.getHumidity());
        windView.setText(weatherInfo.getWind());
        pressureView.setText(weatherInfo.getPressure());
        visibilityView.setText(weatherInfo.getVisibility());
        feelsLikeView.setText(weatherInfo.getFeelsLike());
        conditionView.setText(weatherInfo.getCondition());
    }

    /**
     * The casts assume the layout declares these ids with matching view types; a mismatch fails
     * with a ClassCastException during construction.
     */
    private void initViews() {
        cardView = (CardView) findViewById(R.id.o9);

        cityView = (TextView) findViewById(R.id.a2u);
        dateView = (TextView) findViewById(R.id.a2s);
        temperatureView = (TextView) findViewById(R.id.a2r);
        iconView = (ImageView) findViewById(R.id.la);

        humidityView = (TextView) findViewById(R.id.a2d);
        windView = (TextView) findViewById(R.id.a2v);
        pressureView = (TextView) findViewById(R.id.a2c);
        visibilityView = (TextView) findViewById(R.id.a2t);
        feelsLikeView = (TextView) findViewById(R.id.a2x);
        conditionView = (TextView) findViewById(R.id.a2w);
    }

}
