package com.easy.clean.security.feature.antivirus;

import static com.easy.security.AvTestDevice.app;
import static com.easy.security.AvTestDevice.installApp;
import static com.easy.security.AvTestDevice.pointScannerAt;
import static com.easy.clean.security.junk.JunkTestDevice.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ExpandableListView;

import androidx.recyclerview.widget.RecyclerView;

import app.junk.AntivirusResultType;

import com.easy.antivirus.clean.security.R;
import com.easy.security.AvTestDevice;
import com.easy.security.AvlScanMgr;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import stubs.server.ApiServer;

/**
 * The security scan as the home screen starts it: SecurityDetectActivity scans the device (a virus
 * the scan server lists, an adware it lists with score 7, one clean app) and opens
 * DetectResultActivity, whose virus card can be ignored into the ignore list.
 */
@RunWith(RobolectricTestRunner.class)
public class SecurityScanTest {
    private ApiServer server;
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        AvTestDevice.resetEngine();
        server = ApiServer.start();
        pointScannerAt(server);
        server.cloudScan.list(installApp("com.bad.trojan", "Bad Trojan", "trojan payload"), null, 1);
        server.cloudScan.list(installApp("com.ads.flashlight", "Ad Flashlight", "adware payload"), null, 3);
        installApp("com.good.notes", "Good Notes", "plain notes app");
    }

    @After
    public void tearDown() {
        // Closes the screens, so the app is no longer in the foreground for the next test.
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        server.stop();
    }

    @Test
    public void scanReportsTheListedAppAndOpensTheResult() throws Exception {
        // The server also answers for an app with a virus id that the app's descriptions lack.
        server.cloudScan.list(installApp("com.new.game", "New Game", "game payload"), null, 99);
        Intent intent = runScan();
        assertEquals(AntivirusResultType.ScanType.SECURITY_SCAN, intent.getSerializableExtra(IntentKeys.ProcessType.processTypeKey));
        assertEquals(1, AntivirusDataManager.getInstance(app()).getVirusApps().size());
        assertTrue(AntivirusDataManager.getInstance(app()).getVirusApps().containsKey("com.bad.trojan"));
    }

    @Test
    public void ignoringTheVirusCardMovesItToTheIgnoreList() throws Exception {
        ActivityController<DetectResultActivity> result = Robolectric.buildActivity(DetectResultActivity.class, runScan()).setup();
        screens.add(result);
        RecyclerView cards = result.get().findViewById(R.id.ue);
        waitFor(() -> cards.findViewHolderForAdapterPosition(0) != null, 3000);
        assertEquals("TROJAN", cards.findViewHolderForAdapterPosition(0).itemView.getTag());
        cards.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.j4).performClick();
        assertEquals(0, AntivirusDataManager.getInstance(app()).getVirusApps().size());

        result.get().findViewById(R.id.u4).performClick();
        Intent ignoreList = shadowOf(result.get()).getNextStartedActivity();
        ActivityController<SecurityIgnoreListActivity> ignoredScreen = Robolectric.buildActivity(SecurityIgnoreListActivity.class, ignoreList).setup();
        screens.add(ignoredScreen);
        SecurityIgnoreListActivity ignored = ignoredScreen.get();
        ExpandableListView list = ignored.findViewById(R.id.rz);
        assertTrue(waitFor(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 1, 5000));
        assertEquals(1, list.getExpandableListAdapter().getChildrenCount(0));
    }

    /** Starts the scan screen as the home card does and returns the intent it opens the result with. */
    private Intent runScan() throws Exception {
        ActivityController<SecurityDetectActivity> scan = Robolectric.buildActivity(SecurityDetectActivity.class,
                new Intent(app(), SecurityDetectActivity.class).putExtra("source", "Main")).setup();
        screens.add(scan);
        final Intent[] next = new Intent[1];
        assertTrue(waitFor(() -> (next[0] = shadowOf(scan.get()).getNextStartedActivity()) != null, 30000));
        assertEquals(DetectResultActivity.class.getName(), next[0].getComponent().getClassName());
        return next[0];
    }
}
