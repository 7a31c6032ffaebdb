package com.easy.security;

import static com.easy.security.AvTestDevice.app;
import static com.easy.security.AvTestDevice.installApp;
import static com.easy.security.AvTestDevice.pointScannerAt;
import static com.easy.clean.security.junk.JunkTestDevice.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;


import org.robolectric.RobolectricTestRunner;


import com.easy.security.Iface.IVirusScanCallBack;
import com.easy.security.entity.info.AvlAppInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import stubs.server.ApiServer;

/** The AV engine: installed apps judged by the cloud-scan server's list. */
@RunWith(RobolectricTestRunner.class)
public class AvlScanMgrTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        // Reset comes first so the engine singletons are rebuilt on this test's Application; a
        // host set before the reset would be cleared when the scanner is rebuilt.
        AvTestDevice.resetEngine();
        server = ApiServer.start();
        pointScannerAt(server);
        String virusMd5 = installApp("com.bad.trojan", "Bad Trojan", "trojan payload");
        installApp("com.good.notes", "Good Notes", "plain notes app");
        // Only the trojan's hash is listed, so every test starts with one known-bad and one
        // unlisted app.
        server.cloudScan.list(virusMd5, null, 1);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void fullScanReportsTheListedAppAsVirus() throws Exception {
        final List<List<AvlAppInfo>> result = new ArrayList<>();
        AvlScanMgr.getInstance().startFastScan(new IVirusScanCallBack() {
            public void onScanStart(long total) {
            }

            public void onProgressChange(float process, long total) {
            }

            public void onScanFinished(List<AvlAppInfo> virusList, List<AvlAppInfo> dangerList, long total, boolean isCancle) {
                result.add(virusList);
                result.add(dangerList);
            }

            public void scanSingleIng(String pkg, String label, String type) {
            }
        });
        assertTrue(waitFor(() -> !result.isEmpty(), 20000));
        // Both installed APK hashes reach the server, so the fast scan looks up each user app and
        // not only the listed one.
        assertEquals(2, server.cloudScan.scannedMd5s.size());
        assertEquals(1, result.get(0).size());
        assertEquals("com.bad.trojan", result.get(0).get(0).getPackageName());
        assertEquals("Android.Trojan.Agent", result.get(0).get(0).virusAppInfo.virusName);
        // The listed app lands in the virus list, and the danger list stays empty.
        assertEquals(0, result.get(1).size());
    }

    @Test
    public void installScanFlagsOnlyListedAppsAndSkipsIgnoredOnes() throws Exception {
        assertEquals(1, installScan("com.bad.trojan").size());
        assertEquals(0, installScan("com.good.notes").size());

        AvlAppInfo stored = AvlScanMgr.getInstance().getAppInfo("com.bad.trojan");
        assertEquals(AvlConstants.ScanResultType.KNOWN_RISK, stored.getType());
        // After this status is set on the stored record and passed to checkApp, a later install
        // scan of the same package reports nothing, though the server still lists its hash.
        stored.setStatus(AvlConstants.ScanStatusFlags.SCAN_ENABLED);
        AvlScanMgr.getInstance().checkApp(stored);
        assertEquals(0, installScan("com.bad.trojan").size());
    }

    @Test
    public void installScanOfABlacklistedAppEndsOnce() throws Exception {
        try (FileWriter writer = new FileWriter(new File(app().getFilesDir(), "white_black.json"))) {
            writer.write("{\"version\": 2, \"white\": [], \"black\": [\"com.good.notes\"]}");
        }
        // The engine is reset only after the blacklist file exists. The scanner is then pointed at
        // the server again, because the reset builds a new scanner without the host setting.
        AvTestDevice.resetEngine();
        pointScannerAt(server);
        final List<List<AvlAppInfo>> result = new ArrayList<>();
        AvlScanMgr.getInstance().scanApp("com.good.notes", (virusApps, riskApps) -> result.add(virusApps));
        assertTrue(waitFor(() -> !result.isEmpty(), 20000));
        // After the first callback, a short wait and a main-looper drain let any second callback
        // land, so the size check below catches a scan that ends twice.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, result.size());
        assertEquals("com.good.notes", result.get(0).get(0).getPackageName());
        // No hash was sent, so the blacklist alone marked the app.
        assertTrue(server.cloudScan.scannedMd5s.isEmpty());
    }

    private List<AvlAppInfo> installScan(String packageName) throws Exception {
        final List<List<AvlAppInfo>> result = new ArrayList<>();
        AvlScanMgr.getInstance().scanApp(packageName, (virusApps, riskApps) -> result.add(virusApps));
        assertTrue(waitFor(() -> !result.isEmpty(), 20000));
        return result.get(0);
    }
}
