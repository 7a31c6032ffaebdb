package ads.mediation;

import app.junk.PrefUtils;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.test.core.app.ApplicationProvider;

import app.junk.AdmobNativeAd;
import app.junk.AssetReader;
import app.junk.CardCallback;
import app.junk.CardManager;

import com.easy.adlibrary.config.ConfigUpdater;
import com.easy.adlibrary.internal.activity.AdmobNativeInterAdActivity;
import com.easy.antivirus.clean.security.R;
import com.easy.clean.security.StandInServer;
import com.easy.clean.security.Waits;
import com.easy.common.config.ConfigManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

/**
 * The ad library as the app drives it: MainApp starts AdManager (user id, API host of the stand-in
 * server), placements from the shipped ad_config.json, the ad SDK stand-ins answering at once.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AdsTest {

    @Rule
    public final StandInServer standIn = new StandInServer();
    private Application app;

    @Before
    public void setUp() throws Exception {
        // AdManager lives as long as the process and starts once: each test gets a fresh one, as a
        // new process would, for MainApp to start.
        Constructor<AdManager> constructor = AdManager.class.getDeclaredConstructor();
        // The constructor is private, so reflection has to open it.
        constructor.setAccessible(true);
        // Replaces INSTANCE in the nested holder class so that getInstance returns the new object;
        // the binary class name must match exactly.
        Field instance = Class.forName("ads.mediation.AdManager$SingletonHolder").getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        instance.set(null, constructor.newInstance());
        // With lazy loading on, the application is created on this first access, which comes after
        // the reset.
        app = ApplicationProvider.getApplicationContext();
    }

    @Test
    public void bannerPlacementLoadsIntoItsContainer() {
        FrameLayout container = new FrameLayout(app);
        // The container starts hidden, so the VISIBLE check proves the load made it visible.
        container.setVisibility(View.GONE);

        CardManager.getInstance().loadAd(container, CardCallback.BANNER, "main_banner", false);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, container.getChildCount());
        assertTrue(container.getChildAt(0) instanceof com.google.android.gms.ads.AdView);
        assertEquals(View.VISIBLE, container.getVisibility());
    }

    @Test
    public void nativeInterstitialOpensFromShowAndClosesAfterItsMinimumTime() {
        AdInstance[] loaded = new AdInstance[1];
        AdManager.getInstance().loadAd("result_int", new AdListener() {
            @Override
            public void onAdLoaded(AdInstance ad, boolean fromCache) {
                loaded[0] = ad;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(loaded[0] instanceof AdmobNativeAd);

        loaded[0].show();
        // show marks the instance invalidated straight away, before its ad screen exists.
        assertTrue(loaded[0].isInvalidated());
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(AdmobNativeInterAdActivity.class.getName(), intent.getComponent().getClassName());
        // The 3-second minimum travels in the launch intent.
        assertEquals(3, intent.getIntExtra("min_showtime", 0));

        ActivityController<AdmobNativeInterAdActivity> controller =
                Robolectric.buildActivity(AdmobNativeInterAdActivity.class, intent).setup();
        AdmobNativeInterAdActivity activity = controller.get();
        View close = activity.findViewById(R.id.close_ad);
        assertNotNull(activity.findViewById(R.id.ad_headline));
        assertEquals(View.GONE, close.getVisibility());

        activity.onBackPressed();
        // Back is ignored while the minimum time runs.
        assertFalse(activity.isFinishing());

        // Four seconds passes the 3 s minimum, after which the close button shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unitsThatCannotLoadFallThroughToTheNextLayer() throws Exception {
        // The API server publishes a newer ad config with a placement whose first layers can't
        // load here: a facebook native-reward unit, then a reward unit (no activity to load it in).
        JsonObject config = JsonParser.parseString(AssetReader.readAsset(app, "ad_config.json")).getAsJsonObject();
        // Raising file_version by one makes the published copy newer than the shipped asset.
        config.addProperty("file_version", config.get("file_version").getAsLong() + 1);
        config.getAsJsonArray("placements").add(JsonParser.parseString("{\"name\":\"reward_int\",\"enable\":true,\"units\":["
                + "{\"platform\":\"facebook\",\"ad_id\":\"facebook-reward-native\",\"type\":\"nativereward\",\"enable\":true},"
                + "{\"platform\":\"admob\",\"ad_id\":\"admob-reward\",\"type\":\"reward\",\"enable\":true},"
                + "{\"platform\":\"admob\",\"ad_id\":\"admob-reward-nativeint\",\"type\":\"nativeint\",\"enable\":true}]}"));
        standIn.server.api.publishConfig(1, config.toString());
        app.getSharedPreferences("adsdk", 0).edit().clear().commit();
        ConfigUpdater.getInstance().updateConfig(app);
        // The update does not finish within the call, so the test polls until the file is written
        // under files/.
        Waits.waitFor(() -> new File(app.getFilesDir(), "ad_config.json").exists());

        AdInstance[] loaded = new AdInstance[1];
        AdManager.getInstance().loadAd("reward_int", new AdListener() {
            @Override
            public void onAdLoaded(AdInstance ad, boolean fromCache) {
                loaded[0] = ad;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        // The first two units are passed over, and the native interstitial in the third layer is
        // the one delivered.
        assertTrue(loaded[0] instanceof AdmobNativeAd);
    }

    @Test
    public void outOfAppInterstitialIsShownAndCountedAgainstItsDailyCap() throws Exception {
        // The app's own config file (files/app_config.json, newer than the asset) gets pop_ad values:
        // no wait after install, no interval, two shows a day.
        JsonObject popAd = new JsonObject();
        popAd.addProperty("enable", true);
        popAd.addProperty("show_after_install", 0);
        popAd.addProperty("show_interval", 0);
        popAd.addProperty("max_times_day", 2);
        File file = new File(app.getFilesDir(), "app_config.json");
        // The file must already exist from app start; readAllBytes throws otherwise.
        JsonObject config = JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        config.add("pop_ad", popAd);
        Files.write(file.toPath(), config.toString().getBytes(StandardCharsets.UTF_8));
        // Reloading puts the new pop_ad values into effect before the checks.
        ConfigManager.getInstance().loadConfigs(app);

        assertTrue(InterstitialAdHelper.shouldShowAd(app));
        InterstitialAdHelper.loadAd(app, false);
        // A plain interstitial is shown show_hlg_delay ms after the ad screen is prepared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A single show raises both the overall count and today's count by one.
        assertEquals(1, PrefUtils.getIntWithDefault("out_ad_show", 0));
        assertEquals(1, PrefUtils.getIntWithDefault("today_outad_count", 0));
        // One of the two daily shows is used, so another is still allowed.
        assertTrue(InterstitialAdHelper.shouldShowAd(app));

        InterstitialAdHelper.loadAd(app, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, PrefUtils.getIntWithDefault("today_outad_count", 0));
        // A count of 2 reaches max_times_day 2: checkDailyLimit reports the cap as hit, and
        // shouldShowAd now refuses.
        assertTrue(InterstitialAdHelper.checkDailyLimit(false));
        assertFalse(InterstitialAdHelper.shouldShowAd(app));
    }
}
