/*
 * Tests the VIP page against PlayBillingTestAccess, which decides whether checkout is paid, and
 * VipBillingManager, whose VIP flag is a singleton shared by every test in the process. setUp and
 * tearDown reset Play and make the manager re-read purchases, so no test leaves VIP on. The
 * helpers form a chain: openFromHomeCard goes through the home's VIP card to openVipPage, and buy
 * waits for billing setup, taps buy and feeds Play's checkout result back into the page.
 * buyPaidVip is public so other tests can switch VIP on.
 */
package com.easy.clean.security.feature.iab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.android.vending.billing.PlayBillingTestAccess;
import com.easy.antivirus.clean.security.R;
import com.easy.clean.security.feature.main.MainTabActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import app.junk.PrefUtils;
import app.junk.VipBillingManager;

@RunWith(RobolectricTestRunner.class)
public class VIPActivityTest {

    @Before
    public void setUp() throws Exception {
        // Each test starts with Play unpaid.
        PlayBillingTestAccess.reset();
    }

    @After
    public void tearDown() throws Exception {
        // Back to the unpaid stand-in, and the manager re-reads what Play owns (nothing).
        PlayBillingTestAccess.reset();
        refreshVipFromPlay();
    }

    @Test
    public void pageShowsThePricesOfPlay() throws Exception {
        // The first visit sets billing up, which queries Play and caches the plans' prices.
        openVipPage(null);
        // The price cache is filled by the first page's inventory query; the page opened next
        // reads it to label its plans.
        waitFor(() -> PrefUtils.getString("key_month_price") != null);

        VIPActivity page = openFromHomeCard();
        String monthly = ((RadioButton) page.findViewById(R.id.p5)).getText().toString();
        String yearly = ((RadioButton) page.findViewById(R.id.bz)).getText().toString();
        // The message argument prints the actual label when the price is missing.
        assertTrue(monthly, monthly.contains("$2.99"));
        assertTrue(yearly, yearly.contains("$24.99"));
    }

    @Test
    public void unpaidPurchaseEndsInTheFailureDialog() throws Exception {
        VIPActivity page = openFromHomeCard();
        // Play is unpaid here, so checkout comes back as a failure.
        buy(page);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PurchaseFailureDialog);
        assertTrue(dialog.isShowing());
        assertFalse(VipBillingManager.getInstance().isVip());
    }

    @Test
    public void paidPurchaseShowsThePlanAndTurnsVipOn() throws Exception {
        // Set before the page opens so the purchase succeeds.
        PlayBillingTestAccess.setPaid(true);
        VIPActivity page = openVipPage(null);
        buy(page);

        // A paid purchase hands off to VIPResultActivity with purchased true instead of showing
        // the failure dialog.
        Intent next = shadowOf(page).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(VIPResultActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("purchased", false));
        assertTrue(VipBillingManager.getInstance().isVip());

        VIPResultActivity result = Robolectric.buildActivity(VIPResultActivity.class, next).setup().get();
        String plan = ((TextView) result.findViewById(R.id.vs)).getText().toString();
        // The result page names the plan that was bought.
        assertTrue(plan, plan.contains("Annual Premium"));
        // A VIP user's home has no VIP card.
        assertNull(Robolectric.buildActivity(MainTabActivity.class).setup().get().findViewById(R.id.vip_card));
    }

    /** Buys the yearly plan through the VIP page with Play set to paid. */
    public static void buyPaidVip() throws Exception {
        PlayBillingTestAccess.setPaid(true);
        buy(openVipPage(null));
        assertTrue(VipBillingManager.getInstance().isVip());
    }

    /** Taps the home's card for users without VIP, which opens the VIP page. */
    private static VIPActivity openFromHomeCard() throws Exception {
        MainTabActivity home = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        // The card exists only for users without VIP, so this throws NullPointerException if VIP
        // is still on from an earlier test.
        home.findViewById(R.id.vip_card).performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(VIPActivity.class.getName(), opened.getComponent().getClassName());
        return openVipPage(opened);
    }

    private static VIPActivity openVipPage(Intent intent) throws Exception {
        // With a null intent Robolectric supplies a default one.
        ActivityController<VIPActivity> controller = Robolectric.buildActivity(VIPActivity.class, intent).setup();
        // Runs billing work posted during creation.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** Taps "buy" and lets the user finish Play's checkout screen. */
    private static void buy(VIPActivity page) throws Exception {
        // Billing setup and the inventory query (which caches the prices) finish first.
        waitFor(() -> PrefUtils.getString("key_month_price") != null);
        page.findViewById(R.id.e4).performClick();
        // A non-null IntentSender request shows the page launched Play's checkout.
        assertNotNull(shadowOf(page).getLastIntentSenderRequest());
        Intent checkout = PlayBillingTestAccess.finishCheckout();
        // The checkout result is delivered by hand with request code 10001 and Play's result code,
        // as the system would after the checkout screen closes.
        page.onActivityResult(10001, PlayBillingTestAccess.resultCodeOf(checkout), checkout);
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void refreshVipFromPlay() throws Exception {
        // startSetup re-runs setup and the purchase query; the idle, short real sleep and second
        // idle let results from another thread post back to the main looper.
        VipBillingManager.getInstance().startSetup(null);
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls up to 200 times at 10 ms, about 2 s, idling the main looper each round; unlike
        // FeedbackActivityTest's toast wait it asserts at the end, so a timeout fails the test.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("condition not reached", condition.call());
    }
}
