/*
 * Drives the background service under Robolectric through its scan alarm, package-removal and
 * notification-bar paths, and checks the notifications, screens and broadcasts each one produces.
 * setUp resets the shared foreground monitor, grants storage, back-dates the first run and creates
 * the service, and tearDown destroys it. The scan tests write a local config with writeConfig,
 * plant junk with JunkTestDevice, start the service with the scan action and then poll the main
 * looper until background work posts a result. Activities the service starts are taken from the
 * shadow Application's queue in order, then built so their buttons can be clicked.
 */
package com.easy.clean.security.junk;

import static com.easy.clean.security.junk.JunkTestDevice.app;
import static com.easy.clean.security.junk.JunkTestDevice.plant;
import static com.easy.clean.security.junk.JunkTestDevice.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.test.ext.junit.runners.AndroidJUnit4;

import app.junk.PrefUtils;
import app.junk.PushNotification;

import com.easy.antivirus.clean.security.R;
import com.easy.clean.security.dialog.PopupTipsActivity;
import com.easy.clean.security.dialog.ShowupDialogActivity;
import com.easy.clean.security.feature.result.CleanerResultActivity;
import com.easy.clean.security.feature.storage.JunkScanActivity;
import com.easy.clean.security.receiver.SystemStateChangeReceiver;
import com.easy.clean.security.util.ForegroundMonitor;
import com.easy.common.config.ConfigManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(AndroidJUnit4.class)
public class EasySecurityServiceTest {
    /**
     * Created fresh in setUp for each test and destroyed in tearDown; scanAlarm and the removal
     * test feed it start intents through this controller.
     */
    private ServiceController<EasySecurityService> service;

    /**
     * Writes the app's local config file (it wins over the bundled one by file_version) with only
     * the junk-clean push open: junk of 1 MB or more, any day since the last clean.
     */
    private void writeConfig(String restTime) throws Exception {
        // restTime is spliced in raw, so callers pass a JSON array of pairs: [[0, 0], [0, 0]]
        // leaves no rest window, while [[0, 24], [0, 24]] covers the whole day. Every push except
        // push1 is closed, so the junk-clean notification is the only one that can appear.
        String json = "{\"file_version\": 99999999999999, \"config_name\": \"app_config\","
                + "\"pop_dialog\": {\"show_max_version\": 1}, \"cpuDialog\": {\"open\": false},"
                + "\"interval\": {\"notification\": {\"push_rest_time\": " + restTime + ","
                + "\"push1_open\": true, \"push1_junksize\": 1, \"push1_junktime\": [1], \"push1_day_times\": [1, 3],"
                + "\"push2_open\": false, \"push3_open\": false, \"push4_open\": false, \"push5_open\": false,"
                + "\"push6_open\": false, \"push7_open\": false, \"push8_open\": false, \"push9_open\": false,"
                + "\"push10_open\": false, \"push11_open\": false, \"push12_open\": false, \"push13_open\": false,"
                + "\"push14_open\": false, \"push15_open\": false, \"push16_open\": false, \"push17_open\": false,"
                + "\"push18_open\": false, \"push19_open\": false}}}";
        // The name and folder must be the ones ConfigManager loads from; the try block closes the
        // writer before loadConfigs runs, so the reload sees the whole file.
        try (FileWriter writer = new FileWriter(new File(app().getFilesDir(), "app_config.json"))) {
            writer.write(json);
        }
        // Loads the file just written, so the next scan reads these push settings.
        ConfigManager.getInstance().loadConfigs(app());
    }

    @Before
    public void setUp() throws Exception {
        // The foreground monitor is a process singleton: drop the one an earlier test's screens
        // left "in foreground", and register a fresh one on this test's Application as MainApp does.
        Field monitor = ForegroundMonitor.class.getDeclaredField("instance");
        // setAccessible lets the test reach the private static field; passing null as the target
        // is how a static field is set through reflection.
        monitor.setAccessible(true);
        monitor.set(null, null);
        ForegroundMonitor.init(app());
        // Granted before the service is created, so its scans can reach the planted files.
        JunkTestDevice.grantStorage();
        // Installed three days ago, never cleaned.
        PrefUtils.putLong("firstRunTime", System.currentTimeMillis() - 3 * 24 * 3600 * 1000L);
        // create() runs onCreate only; the scan and removal intents are delivered later through
        // startCommand.
        service = Robolectric.buildService(EasySecurityService.class).create();
    }

    @After
    public void tearDown() {
        try {
            service.destroy();
        } catch (IllegalArgumentException e) {
            // PowerReceiver's static "registered" guard is shared with the instance MainApp
            // registers, so the service's unregister finds nothing of its own to remove.
        }
    }

    private NotificationManager notificationManager() {
        return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private void scanAlarm() {
        // Delivers the alarm's action straight to onStartCommand, with no real alarm scheduled;
        // flags 0 and start id 1.
        service.withIntent(new Intent(app(), EasySecurityService.class).setAction("ACTION_SCAN")).startCommand(0, 1);
    }

    @Test
    public void scanAlarmPostsJunkPushAndPopupThatOpensJunkScan() throws Exception {
        writeConfig("[[0, 0], [0, 0]]");
        plant("WhatsApp/Media/backup.bin", 2 * 1024 * 1024);

        scanAlarm();
        // The push is looked up by its enum ordinal, used as the notification id.
        int junkId = PushNotification.PushType.JUNK_CLEAN.ordinal();
        // The scan runs in the background, so the test polls for up to 60 seconds, advancing the
        // main looper, until the notification appears.
        assertTrue(waitFor(() -> shadowOf(notificationManager()).getNotification(junkId) != null, 60000));

        // Read right after the notification, so the popup must be the next activity the service
        // queued.
        Intent popup = shadowOf(app()).getNextStartedActivity();
        assertEquals(PopupTipsActivity.class.getName(), popup.getComponent().getClassName());
        PopupTipsActivity popupActivity = Robolectric.buildActivity(PopupTipsActivity.class, popup).setup().get();
        // Clicking R.id.dl in the popup is expected to start JunkScanActivity with source set to
        // Push.
        popupActivity.findViewById(R.id.dl).performClick();
        Intent opened = shadowOf(app()).getNextStartedActivity();
        assertEquals(JunkScanActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("Push", opened.getStringExtra("source"));
    }

    @Test
    public void scanAlarmInRestHoursPostsNothing() throws Exception {
        // A rest window from 0 to 24 covers every hour, so the same 2 MB of junk must not trigger
        // a push.
        writeConfig("[[0, 24], [0, 24]]");
        plant("WhatsApp/Media/backup.bin", 2 * 1024 * 1024);

        scanAlarm();
        // When nothing is posted there is no event to wait for, so a fixed two-second sleep gives
        // the scan time to finish before the looper is drained and the absence is checked.
        Thread.sleep(2000);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(notificationManager()).getNotification(PushNotification.PushType.JUNK_CLEAN.ordinal()));
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void removedPackageWithResidualFolderOffersCleaningThatDeletesIt() throws Exception {
        // A 32 KB file inside the removed package's folder is the residue that the dialog's clean
        // must delete along with its folder.
        File residual = plant("WhatsApp/Media/voice.opus", 32 * 1024);
        // The service knows the scan roots once it has scanned, as its pushes do.
        EasySecurityService.scanJunk();
        EasySecurityService.getTotalJunkSize();

        // MainApp's package receiver forwards the removal to the service.
        app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.whatsapp")));
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric only records the service start that the receiver makes, so the test finds it
        // by action and replays it into the controller.
        Intent forwarded = JunkTestDevice.nextStartedService(Intent.ACTION_PACKAGE_REMOVED);
        assertEquals("com.whatsapp", forwarded.getStringExtra("packageName"));
        service.withIntent(forwarded).startCommand(0, 2);

        Intent dialog = shadowOf(app()).getNextStartedActivity();
        assertEquals(ShowupDialogActivity.class.getName(), dialog.getComponent().getClassName());
        ShowupDialogActivity dialogActivity = Robolectric.buildActivity(ShowupDialogActivity.class, dialog).setup().get();
        dialogActivity.findViewById(R.id.dl).performClick();

        // Cleaning finishes off the main thread, so the next activity is peeked, without removing
        // it, for up to ten seconds.
        assertTrue(waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null, 10000));
        Intent result = shadowOf(app()).getNextStartedActivity();
        assertEquals(CleanerResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(2, result.getIntExtra("resultType", 0));
        assertFalse(residual.exists());
        // Checking the folder shows that the clean removes the package's whole directory, not only
        // the file.
        assertFalse(new File(JunkTestDevice.root(), "WhatsApp").exists());
    }

    @Test
    public void notificationBarTorchButtonReachesSystemStateChangeReceiver() throws Exception {
        // No start command has been sent, so the foreground notification must come from create()
        // alone.
        Notification bar = shadowOf(service.get()).getLastForegroundNotification();
        assertNotNull(bar);
        assertEquals(4098, shadowOf(service.get()).getLastForegroundNotificationId());
        // The bar's torch button holds this broadcast; FLAG_NO_CREATE finds it only if the bar made it.
        PendingIntent torch = PendingIntent.getBroadcast(app(), 0,
                new Intent(app(), SystemStateChangeReceiver.class).setAction(SystemStateChangeReceiver.ACTION_TORCH),
                PendingIntent.FLAG_NO_CREATE);
        assertNotNull(torch);
        // send delivers the broadcast, and idling the main looper runs the receiver's onReceive.
        torch.send();
        shadowOf(Looper.getMainLooper()).idle();
        // The receiver rebuilds the bar after switching the torch.
        assertNotNull(JunkTestDevice.nextStartedService("ACTION_UPDATE_NOTIFICATION_BAR"));
    }
}
