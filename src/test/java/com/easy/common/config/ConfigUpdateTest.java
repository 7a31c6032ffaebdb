/*
 * Checks both outcomes of a remote config fetch against the server rule: a published config with a
 * higher file_version replaces the local file and the in-memory config and reaches the home
 * screen, while an unchanged answer leaves the file untouched. Each test clears the
 * last_update_app_config timestamp in app_prefs, calls fetchConfig and waits for the timestamp to
 * return, so it marks the end of each fetch.
 */
package com.easy.common.config;

import android.app.Application;

import ads.mediation.AppLogger;

import com.easy.clean.security.ServerHosts;
import com.easy.clean.security.StandInServer;
import com.easy.clean.security.feature.main.MainTabActivity;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.easy.clean.security.Waits.waitForValue;

/**
 * The remote app config: ConfigUpdateScheduler asks the API server for user/common/config; a
 * newer file_version is written to files/app_config.json and announced with ConfigUpdateEvent,
 * which the home screen's MainFragment receives; code 9029 (unchanged) writes nothing.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ConfigUpdateTest {
    /**
     * Answers the app's API requests; its api object publishes configs and records the requests it
     * receives.
     */
    @Rule
    public final StandInServer standIn = new StandInServer();

    @Test
    public void newerConfigIsWrittenAndMainFragmentReacts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The home screen is started here so that it can log the config event checked at the end.
        Robolectric.buildActivity(MainTabActivity.class).setup();
        // The start's own update has answered 9029 (the server still has the shipped file).
        waitUntilUpdated(app);

        JsonObject consts = new JsonObject();
        // The published consts point the API host back at this same server, so later requests keep
        // reaching it.
        consts.addProperty("api_server_host", standIn.server.url());
        consts.addProperty("showBigFile", false);
        JsonObject config = new JsonObject();
        config.addProperty("file_version", ServerHosts.FILE_VERSION + 1);
        config.add("consts", consts);
        // Published under the same 4 that fetchConfig is called with below.
        standIn.server.api.publishConfig(4, config.toString());
        // Clearing app_prefs removes the timestamp, so the wait below ends only when this fetch
        // finishes.
        app.getSharedPreferences("app_prefs", 0).edit().clear().commit();
        AppLogger.setEnabled(true);
        // The log is cleared so the ConfigEvent line checked below can only come from this fetch.
        ShadowLog.clear();

        ConfigUpdateScheduler.getInstance().fetchConfig(app, 4, ConfigManager.getInstance().getAppConfig());
        waitUntilUpdated(app);

        assertEquals(ServerHosts.FILE_VERSION + 1, ConfigManager.getInstance().getAppConfig().getFile_version());
        // showBigFile being false shows that the new consts were applied as well as the version.
        assertFalse(ConfigManager.getInstance().getAppConfig().getConsts().isShowBigFile());
        String written = new String(Files.readAllBytes(new File(app.getFilesDir(), "app_config.json").toPath()));
        assertTrue(written.contains(String.valueOf(ServerHosts.FILE_VERSION + 1)));
        assertTrue(ShadowLog.getLogsForTag("MainTabActivity").stream().anyMatch(l -> l.msg.contains("ConfigEvent: 2")));
    }

    @Test
    public void unchangedConfigWritesNothing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        waitUntilUpdated(app);
        File file = new File(app.getFilesDir(), "app_config.json");
        // The timestamp and content are read before the fetch so the test can show that the file
        // was not rewritten.
        long before = file.lastModified();
        String content = new String(Files.readAllBytes(file.toPath()));
        int requests = standIn.server.api.configRequests().size();
        app.getSharedPreferences("app_prefs", 0).edit().clear().commit();

        ConfigUpdateScheduler.getInstance().fetchConfig(app, 4, ConfigManager.getInstance().getAppConfig());
        waitUntilUpdated(app);

        // A rising request count shows that a fetch was really made and answered rather than
        // skipped.
        assertTrue(standIn.server.api.configRequests().size() > requests);
        assertEquals(content, new String(Files.readAllBytes(file.toPath())));
        assertEquals(before, file.lastModified());
        assertEquals(ServerHosts.FILE_VERSION, ConfigManager.getInstance().getAppConfig().getFile_version());
    }

    /** Runs the main looper until the scheduler records a finished (success or unchanged) update. */
    private static void waitUntilUpdated(Application app) throws Exception {
        waitForValue(() -> {
            // Each poll advances the main looper by 100 ms so posted and delayed callbacks run;
            // waitForValue repeats until a non-null value comes back.
            shadowOf(app.getMainLooper()).idleFor(Duration.ofMillis(100));
            return app.getSharedPreferences("app_prefs", 0).getLong("last_update_app_config", 0) > 0 ? Boolean.TRUE : null;
        });
    }
}
