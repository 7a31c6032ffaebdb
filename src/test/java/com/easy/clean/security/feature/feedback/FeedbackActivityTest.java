/*
 * Checks the feedback form end to end against a local ApiServer: setUp starts the server and
 * writes an app config that points the feedback URL at it. Each test fills the two text fields and
 * taps send, and the outcome is read from the server's recorded reports and from the latest toast.
 * tearDown stops the server and deletes the written config so later tests load the shipped one.
 */
package com.easy.clean.security.feature.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.EditText;

import androidx.test.core.app.ApplicationProvider;

import com.easy.antivirus.clean.security.R;
import com.easy.common.config.ConfigManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import stubs.server.ApiServer;
import stubs.server.FeedbackHandler;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {
    private ApiServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = ApplicationProvider.getApplicationContext();
        server = ApiServer.start();
        // Done before any form is built, so the loaded config already holds the local server's
        // address.
        pointFeedbackAt(server.url() + "feedback/report");
    }

    @After
    public void tearDown() {
        server.stop();
        // Back to the shipped config for whatever runs next in this process.
        new File(context.getFilesDir(), "app_config.json").delete();
        // Dropping the in-memory app_config before reloading keeps the deleted file's values from
        // surviving the reload.
        ConfigManager.getInstance().setConfig("app_config", null);
        ConfigManager.getInstance().loadConfigs(context);
    }

    @Test
    public void sendingReachesTheServerWithContentAndEmail() throws Exception {
        FeedbackActivity form = fillAndSend("The cleaner froze at 80%", "user@example.com");

        // Sending completes asynchronously; the toast is the signal that the request has finished.
        waitForToast();
        List<FeedbackHandler.Report> reports = server.feedback.reports();
        assertEquals(1, reports.size());
        assertEquals("user@example.com", reports.get(0).email);
        assertTrue(reports.get(0).content, reports.get(0).content.contains("The cleaner froze at 80%"));
        assertEquals(context.getString(R.string.ji), ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());
    }

    @Test
    public void emptyContentIsRefusedAndNothingIsSent() throws Exception {
        fillAndSend("", "user@example.com");

        assertEquals(context.getString(R.string.jg), ShadowToast.getTextOfLatestToast());
        // No toast marks completion of a send that never happens, so a fixed pause gives any stray
        // request time to arrive before asserting none did.
        Thread.sleep(200);
        assertTrue(server.feedback.reports().isEmpty());
    }

    @Test
    public void serverDownShowsTheFailureToast() throws Exception {
        // With the server stopped the request fails, so the form shows jf and stays open.
        server.stop();
        FeedbackActivity form = fillAndSend("Battery saver does nothing", "user@example.com");

        waitForToast();
        assertEquals(context.getString(R.string.jf), ShadowToast.getTextOfLatestToast());
        assertTrue(!form.isFinishing());
    }

    /** The app reads its feedback URL from the app config in its files dir. */
    private void pointFeedbackAt(String url) throws Exception {
        // A newer file_version than the shipped asset's, so the app prefers this copy.
        String json = "{\"file_version\":29991231235959,\"protocolUrl\":{\"feedBack\":\"" + url + "\"}}";
        try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), "app_config.json"))) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        // Reloaded at once so the running config reflects the new file.
        ConfigManager.getInstance().loadConfigs(context);
    }

    private FeedbackActivity fillAndSend(String content, String email) {
        FeedbackActivity form = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) form.findViewById(R.id.hh)).setText(content);
        ((EditText) form.findViewById(R.id.hg)).setText(email);
        form.findViewById(R.id.hj).performClick();
        return form;
    }

    private static void waitForToast() throws Exception {
        // Polls up to 300 times at 10 ms, about 3 s, idling the main looper each round so a toast
        // posted from a background completion gets shown; it returns without failing on timeout
        // and leaves the next assertion to report it.
        for (int i = 0; i < 300 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
