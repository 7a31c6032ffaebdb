/*
 * Drives CleanerResultActivity in Robolectric. Each test builds the page with openResult, passing
 * a result type and size as intent extras. It then polls with shownCards until the function cards
 * appear. The tests check the headline text and which cards are picked, and that tapping a card
 * starts the class featureByTitle maps its title to. They also check that the shortcut menu item
 * pins a phone-boost shortcut, and that back behaves differently with and without paid VIP. Real
 * sleeps plus main-looper idling give background work time to finish.
 */
package com.easy.clean.security.feature.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.view.MenuItem;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;
import androidx.test.core.app.ApplicationProvider;

import com.android.vending.billing.PlayBillingTestAccess;

import com.appmanager.library.ui.main.AppManagerActivity;
import com.easy.antivirus.clean.security.R;
import com.easy.clean.security.feature.cpuCooling.CpuCoolingActivity;
import com.easy.clean.security.feature.phoneBoost.PhoneOptimizeActivity;
import com.easy.clean.security.feature.photomanager.PhotoManagerActivity;
import com.easy.clean.security.feature.powerBoost.DeepBoostActivity;
import com.easy.clean.security.feature.powerOptimize.activities.PowerOptimizeActivity;
import com.easy.clean.security.feature.iab.VIPActivityTest;
import com.easy.clean.security.feature.storage.JunkScanActivity;
import com.easy.clean.security.feature.result.view.FunctionCardView;
import com.easy.cleaner.bigfilemanager.ui.BigFileActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CleanerResultActivityTest {
    /**
     * Application context, used to resolve the card titles and to read the activity starts queued
     * on its shadow.
     */
    private final Application app = ApplicationProvider.getApplicationContext();

    @Test
    public void junkResultSaysTheSizeAndOffersThreeOtherFeatures() throws Exception {
        // A never-used app manager is a RED card; the user opens it from its card first, which
        // leaves at most one RED card, so the page fills up to three.
        for (FunctionCardView card : shownCards(openResult(2, "120 MB"))) {
            // Only the card whose title featureByTitle maps to AppManagerActivity is clicked; the
            // other cards on this first page are left untouched.
            if (app.getString(R.string.bp).equals(titleOf(card))) card.performClick();
        }
        // A second page is built so that its cards are chosen after that click; the first page's
        // cards are not reused.
        CleanerResultActivity page = openResult(2, "120 MB");

        String mainText = ((TextView) page.findViewById(R.id.a3k)).getText().toString();
        // The headline only has to end with the resultSize extra, so "120 MB" passed to openResult
        // must appear verbatim at its end, whatever text comes before it.
        assertTrue(mainText, mainText.endsWith("120 MB"));
        List<FunctionCardView> cards = shownCards(page);
        // Three means all three card slots polled by shownCards became visible.
        assertEquals(3, cards.size());
        for (FunctionCardView card : cards) {
            // No card may offer the title featureByTitle maps to JunkScanActivity, since type 2 is
            // the type JunkScanActivityTest expects after a junk clean.
            assertNotEquals(app.getString(R.string.ke), titleOf(card));
        }
    }

    @Test
    public void tappingACardOpensItsFeature() throws Exception {
        CleanerResultActivity page = openResult(2, "120 MB");
        FunctionCardView card = shownCards(page).get(0);
        // getNextStartedActivity removes one intent per call, so this empty loop discards every
        // start made during setup; the read after the click then sees only the click's own intent.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drop what the page itself started
        }

        card.performClick();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        // A title missing from featureByTitle would make get return null and throw a
        // NullPointerException here rather than fail the assertion.
        assertEquals(featureByTitle().get(titleOf(card)).getName(), started.getComponent().getClassName());
        // Starts from this page carry source "Result", even though openResult opened the page with
        // source "Main".
        assertEquals("Result", started.getStringExtra("source"));
    }

    @Test
    public void shortcutItemPinsAPhoneBoostShortcut() {
        // Type 3 with a percentage size opens the page whose menu holds the shortcut item.
        CleanerResultActivity page = openResult(3, "35%");
        ActionMenuView menu = page.findViewById(R.id.rt);
        // The item is taken from the ActionMenuView's own menu and passed straight to
        // onOptionsItemSelected, with no click on a view.
        MenuItem shortcut = menu.getMenu().findItem(R.id.aw);

        page.onOptionsItemSelected(shortcut);

        ShortcutManager shortcuts = (ShortcutManager) app.getSystemService(Context.SHORTCUT_SERVICE);
        List<ShortcutInfo> pinned = shortcuts.getPinnedShortcuts();
        // Exactly one pinned shortcut also shows that the single selection made a single pin
        // request.
        assertEquals(1, pinned.size());
        assertEquals(PhoneOptimizeActivity.class.getName(), pinned.get(0).getIntent().getComponent().getClassName());
        assertTrue(pinned.get(0).getIntent().getBooleanExtra("from_shortcut", false));
        assertEquals("Phone Boost", pinned.get(0).getShortLabel().toString());
        assertEquals("Shortcut added to home screen", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backShowsTheResultInterstitialOnce() throws Exception {
        // The device clock moves two minutes forward before any screen is built, as the VIP test
        // below also does.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(2));
        // The page is reached from a feature screen, so the app is already in the foreground
        // (coming to the foreground reloads "result_int" for the app-open ad, with no listener).
        Robolectric.buildActivity(JunkScanActivity.class).setup();
        CleanerResultActivity page = openResult(2, "120 MB");
        shownCards(page);
        // The "result_int" interstitial loads in the background while the page is up.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }

        page.onBackPressed();
        // The first back press must be consumed while the page stays open.
        assertFalse("the interstitial shows instead of leaving", page.isFinishing());
        page.onBackPressed();
        // The second press closes the page, so the interstitial is shown only once per page.
        assertTrue(page.isFinishing());
    }

    @Test
    public void backLeavesAtOnceForVip() throws Exception {
        ShadowSystemClock.advanceBy(Duration.ofMinutes(2));
        VIPActivityTest.buyPaidVip();
        try {
            CleanerResultActivity page = openResult(2, "120 MB");
            shownCards(page);

            page.onBackPressed();
            assertTrue(page.isFinishing());
        } finally {
            // Billing state is reset first and then VIP is refreshed from it, so later tests in
            // the same JVM see a non-VIP user again even when an assertion failed.
            PlayBillingTestAccess.reset();
            VIPActivityTest.refreshVipFromPlay();
        }
    }

    /**
     * Builds the page with the three extras and runs Robolectric's full setup (create, start,
     * resume, visible). It is static so it can be called without a test instance.
     */
    static CleanerResultActivity openResult(int resultType, String resultSize) {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), CleanerResultActivity.class)
                .putExtra("resultType", resultType)
                .putExtra("resultSize", resultSize)
                .putExtra("source", "Main");
        return Robolectric.buildActivity(CleanerResultActivity.class, intent).setup().get();
    }

    /** The cards are picked off the main thread and shown at least 500 ms after layout. */
    static List<FunctionCardView> shownCards(CleanerResultActivity page) throws Exception {
        // The three card slots that are checked for visibility.
        int[] ids = {R.id.jy, R.id.jz, R.id.k0};
        List<FunctionCardView> shown = new ArrayList<>();
        // Polls for up to 300 rounds of 10 ms sleep plus a main-looper idle, about 3 s in all. It
        // stops after the first round that finds any visible card, so one round collects every
        // slot visible at that moment. The list comes back empty if no card shows in time.
        for (int i = 0; i < 300 && shown.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            for (int id : ids) {
                FunctionCardView card = page.findViewById(id);
                // Each id must be in the page's layout; a missing one returns null and throws on
                // getVisibility.
                if (card.getVisibility() == View.VISIBLE) shown.add(card);
            }
        }
        return shown;
    }

    private String titleOf(FunctionCardView card) {
        // Reads a card's title text so it can be compared with strings resolved through app.
        return ((TextView) card.findViewById(R.id.a30)).getText().toString();
    }

    private Map<String, Class<?>> featureByTitle() {
        // A new map is built on each call; titles are resolved in the current locale so they match
        // the text the page puts on its cards.
        Map<String, Class<?>> map = new HashMap<>();
        map.put(app.getString(R.string.ke), JunkScanActivity.class);
        map.put(app.getString(R.string.oy), PhotoManagerActivity.class);
        map.put(app.getString(R.string.ot), PhoneOptimizeActivity.class);
        map.put(app.getString(R.string.kf), DeepBoostActivity.class);
        map.put(app.getString(R.string.kd), CpuCoolingActivity.class);
        map.put(app.getString(R.string.k_), PowerOptimizeActivity.class);
        map.put(app.getString(R.string.bp), AppManagerActivity.class);
        map.put(app.getString(R.string.ka), BigFileActivity.class);
        return map;
    }
}
