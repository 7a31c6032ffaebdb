package com.easy.clean.security.feature.result.weather;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.easy.antivirus.clean.security.R;
import com.easy.clean.security.StandInServer;
import com.easy.clean.security.feature.result.weather.jsonbean.WeatherEntity;
import com.easy.clean.security.feature.result.weather.service.WeatherService;
import com.easy.clean.security.junk.EasySecurityService;
import com.easy.clean.security.util.TemperatureUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLocationManager;

import java.time.Duration;
import java.util.List;

import app.junk.WeatherPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.easy.clean.security.Waits.waitForValue;

/**
 * WeatherService locates the device (Gms, then GPS, network, IP), resolves the place and fetches
 * its weather from the stand-in weather server, stores it, and the running notification bar shows it.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class WeatherServiceTest {
    @Rule
    public final StandInServer standIn = new StandInServer();
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @Test
    public void gpsLocationWeatherIsFetchedStoredAndShownInTheBar_secondAutoRequestWaits() throws Exception {
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        ShadowLocationManager shadowLocationManager = shadowOf(locationManager);
        shadowLocationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        // The running service's bar shows the fetched weather without any other action.
        EasySecurityService service = Robolectric.buildService(EasySecurityService.class).create().get();
        handle("action_active_get_weather");
        // Play services cannot connect here: after its 5 s the GPS provider asks for a fix.
        idle(5100);
        Location tokyo = new Location(LocationManager.GPS_PROVIDER);
        tokyo.setLatitude(35.68);
        tokyo.setLongitude(139.69);
        tokyo.setTime(System.currentTimeMillis());
        shadowLocationManager.simulateLocation(tokyo);

        List<WeatherEntity.WeathDataBean> weather = waitForValue(() -> {
            idle(50);
            List<WeatherEntity.WeathDataBean> list = WeatherPrefs.getWeatherList();
            return list != null && !list.isEmpty() ? list : null;
        });
        assertEquals("Tokyo", weather.get(0).city);
        assertEquals(21, weather.get(0).tempC);
        assertEquals("Tokyo", WeatherPrefs.getWeatherLocation().city);

        waitForValue(() -> {
            idle(50);
            Notification bar = shadowOf(service).getLastForegroundNotification();
            TextView temperature = (TextView) bar.contentView.apply(app, new FrameLayout(app)).findViewById(R.id.a3w);
            return TemperatureUtil.formatTemperature(21).equals(temperature.getText().toString()) ? "" : null;
        });

        int requests = standIn.server.weather.requests().size();
        handle("action_auto_get_weather");
        idle(16000);
        assertEquals(requests, standIn.server.weather.requests().size());
    }

    @Test
    public void withoutAnyLocationTheIpProviderIsUsed() throws Exception {
        handle("action_active_get_weather");
        // Gms, GPS and network each time out after 5 s; then the IP lookup starts (its own 5 s
        // timeout is left alone: the device clock stands still while its answer comes in).
        for (int i = 0; i < 3; i++) {
            idle(5100);
        }
        List<WeatherEntity.WeathDataBean> weather = waitForValue(() -> {
            shadowOf(app.getMainLooper()).idle();
            List<WeatherEntity.WeathDataBean> list = WeatherPrefs.getWeatherList();
            return list != null && !list.isEmpty() ? list : null;
        });
        // The stand-in server places the loopback address in its first city.
        assertEquals("London", weather.get(0).city);
        assertTrue(standIn.server.weather.requests().stream().anyMatch(q -> q.contains("lat=51.5074")));
        // London lies west of Greenwich: its negative longitude is still saved for the next start.
        assertEquals(51.5074, WeatherPrefs.getLastLatitude(), 0);
        assertEquals(-0.1278, WeatherPrefs.getLastLongitude(), 0);
    }

    private void handle(String action) {
        Robolectric.buildIntentService(WeatherService.class, new Intent(app, WeatherService.class).setAction(action))
                .handleIntent();
    }

    private void idle(long millis) {
        shadowOf(app.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
