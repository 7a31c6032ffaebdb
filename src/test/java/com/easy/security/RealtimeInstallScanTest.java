/*
 * Runs EasySecurityService under Robolectric and feeds it package-added intents. An install scan
 * of an app whose hash the ApiServer lists must start PopupTipsActivity and record the app in
 * AntivirusDataManager, while an unlisted app starts nothing. Before any install, each test resets
 * the engine, points it at a fresh server, writes an app config and creates the service.
 */
package com.easy.security;

import static com.easy.security.AvTestDevice.app;
import static com.easy.security.AvTestDevice.installApp;
import static com.easy.security.AvTestDevice.pointScannerAt;
import static com.easy.clean.security.junk.JunkTestDevice.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import app.junk.AntivirusResultType;

import com.easy.clean.security.dialog.PopupTipsActivity;
import com.easy.clean.security.feature.antivirus.AntivirusDataManager;
import com.easy.clean.security.junk.EasySecurityService;
import com.easy.common.config.ConfigManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.FileWriter;

import stubs.server.ApiServer;

/** The real-time install scan: the background service scans each newly installed app. */
@RunWith(RobolectricTestRunner.class)
public class RealtimeInstallScanTest {
    private ApiServer server;
    private ServiceController<EasySecurityService> service;

    @Before
    public void setUp() throws Exception {
        AvTestDevice.resetEngine();
        server = ApiServer.start();
        pointScannerAt(server);
        // The config is written before loadConfigs, so ConfigManager loads these pop-dialog
        // settings before the service is created.
        try (FileWriter writer = new FileWriter(new File(app().getFilesDir(), "app_config.json"))) {
            writer.write("{\"file_version\": 99999999999999, \"config_name\": \"app_config\", \"pop_dialog\": {\"show_max_version\": 1}}");
        }
        ConfigManager.getInstance().loadConfigs(app());
        service = Robolectric.buildService(EasySecurityService.class).create();
        // Draining the activities the service started on create empties the queue. Each test's
        // check for a started activity then sees only what the install scan opened.
        while (shadowOf(app()).getNextStartedActivity() != null) {
            // activities the service opened at start
        }
    }

    @After
    public void tearDown() {
        service.destroy();
        server.stop();
    }

    private void packageAdded(String packageName) {
        // Sends the service the package-added action with the package name in the packageName
        // extra, through onStartCommand with start id 1.
        service.withIntent(new Intent(app(), EasySecurityService.class).setAction(Intent.ACTION_PACKAGE_ADDED)
                .putExtra("packageName", packageName)).startCommand(0, 1);
    }

    @Test
    public void installingAListedAppRaisesThePopupThatOpensTheResult() throws Exception {
        // installApp returns the APK's MD5, and the server lists it before the intent is sent, so
        // the install scan finds a listed hash.
        server.cloudScan.list(installApp("com.bad.trojan", "Bad Trojan", "trojan payload"), null, 1);
        packageAdded("com.bad.trojan");
        assertTrue(waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null, 20000));
        Intent popup = shadowOf(app()).getNextStartedActivity();
        assertEquals(PopupTipsActivity.class.getName(), popup.getComponent().getClassName());
        assertEquals(1, com.easy.clean.security.feature.antivirus.AntivirusDataManager.getInstance(app()).getVirusApps().size());
    }

    @Test
    public void installScanKeepsTheVirusTheFullScanFound() throws Exception {
        server.cloudScan.list(installApp("com.bad.trojan", "Bad Trojan", "trojan payload"), null, 1);
        AntivirusDataManager results = AntivirusDataManager.getInstance(app());
        // A full scan records the trojan first. The later install scan of a second listed app must
        // add to those results rather than replace them, so both keys remain.
        results.startScan();
        assertTrue(waitFor(() -> results.getVirusApps().containsKey("com.bad.trojan"), 20000));
        server.cloudScan.list(installApp("com.other.bad", "Other Bad", "other trojan payload"), null, 1);
        packageAdded("com.other.bad");
        assertTrue(waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null, 20000));
        assertEquals(PopupTipsActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2, results.getVirusApps().size());
        assertTrue(results.getVirusApps().containsKey("com.bad.trojan"));
        assertTrue(results.getVirusApps().containsKey("com.other.bad"));
    }

    @Test
    public void installingAnUnlistedAppRaisesNoPopup() throws Exception {
        String md5 = installApp("com.good.notes", "Good Notes", "plain notes app");
        packageAdded("com.good.notes");
        // Waiting for the hash to reach the server shows the scan ran. The sleep and main-looper
        // drain then give any popup that would follow time to start before the null check.
        assertTrue(waitFor(() -> server.cloudScan.scannedMd5s.contains(md5), 20000));
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app()).getNextStartedActivity());
    }
}
