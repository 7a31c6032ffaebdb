package ads.mediation;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.easy.clean.security.StandInServer;
import com.easy.clean.security.feature.main.HiddenSplashActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.Calendar;

import stubs.server.ApiHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.easy.clean.security.Waits.waitForValue;

/**
 * The app's analytics against the stand-in API server: MainApp's start registers the device, a
 * later start logs that user in, and tracked events reach the server by name.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AnalyticsSdkTest {
    @Rule
    public final StandInServer standIn = new StandInServer();

    @Test
    public void firstStartRegisters_nextStartLogsIn_eventsReachServerByName() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        long userId = waitForValue(() -> AnalyticsSdk.getUserId(app) > 0 ? AnalyticsSdk.getUserId(app) : null);
        ApiHandler.User user = standIn.server.api.users().get(userId);
        assertEquals(7, user.registration.get("app_id").getAsInt());
        assertEquals(0, user.logins.size());
        // The registration also reports who installed the app.
        waitForValue(() -> standIn.server.api.eventNames().contains("installer_pkg") ? Boolean.TRUE : null);

        // The next start on another day: the app comes to the foreground with the stored id.
        SharedPreferences prefs = app.getSharedPreferences("analytics", Context.MODE_PRIVATE);
        prefs.edit().putInt("login_day", Calendar.getInstance().get(Calendar.DAY_OF_YEAR) - 1).commit();
        Robolectric.buildActivity(HiddenSplashActivity.class).setup();
        waitForValue(() -> user.logins.isEmpty() ? null : Boolean.TRUE);
        assertEquals(userId, user.logins.get(0).get("user_id").getAsLong());

        AnalyticsSdk.trackEventWithLabel(app, "Click_ScanVirus", "Main");
        waitForValue(() -> standIn.server.api.eventNames().contains("Click_ScanVirus") ? Boolean.TRUE : null);
        assertTrue(standIn.server.api.events().stream().anyMatch(e -> e.get("action").getAsString().equals("Click_ScanVirus")
                && e.get("label").getAsString().equals("Main") && e.get("user_id").getAsLong() == userId));
    }
}
