/*
 * Tracks whether the user holds the monthly or yearly VIP subscription and exposes that state
 * through a lazily created singleton. The status starts from the stored vip_status preference. It
 * is refreshed by inventory queries, which run when a billing broadcast arrives, and by
 * handlePurchase after a purchase flow. An inventory query picks one purchase as current, caches
 * both products' prices and titles, and writes the status to AppState and preferences. Purchases
 * are accepted only when their developer payload equals the one from the last generatePayload
 * call, so a payload must be generated before a purchase starts.
 */
package ads.mediation;

import app.junk.PrefUtils;

import android.util.Log;

import com.easy.clean.security.feature.iab.util.IabBroadcastReceiver;
import com.easy.clean.security.feature.iab.util.IabHelper;
import com.easy.clean.security.feature.iab.util.IabResult;
import com.easy.clean.security.feature.iab.util.Inventory;
import com.easy.clean.security.feature.iab.util.Purchase;
import com.easy.clean.security.feature.iab.util.SkuDetails;
import com.easy.clean.security.util.EventLogger;

import java.util.UUID;

public class VipManager implements IabBroadcastReceiver.Listener {

    // The helper object
    private IabHelper iabHelper;
    // Developer payload expected in verified purchases
    private String devPayload = "";
    /**
     * Current VIP state; only the inventory listener also writes it to preferences.
     */
    private boolean isVip = false;
    /**
     * Derives isVip and currentPurchase from the two subscription SKUs found in the inventory.
     */
    private IabHelper.OnInventoryListener inventoryListener = new IabHelper.OnInventoryListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Log.d("VIP", "Query inventory finished.");
            // Have we been disposed of in the meantime? If so, quit.
            if (iabHelper == null) return;
            // Is it a failure?
            if (result.isFailure()) {
                logComplaint("Failed to query inventory: " + result);
                return;
            }
            Log.d("VIP", "Query inventory was successful.");
            // Do we have the premium upgrade?
            Purchase monthlyVip = inventory.getPurchase("com.easy.cleaner.monthly_vip");
            Purchase yearlyVip = inventory.getPurchase("com.easy.cleaner.yearly_vip");
            boolean oldStatus = isVip;
            if (monthlyVip == null && yearlyVip == null) {
                isVip = false;
                currentPurchase = null;
            } else if (monthlyVip != null && yearlyVip != null) {
                // 同时存在：优先使用年度
                isVip = true;
                // With both subscriptions owned, an auto-renewing yearly one wins, then an
                // auto-renewing monthly one; if neither renews, the yearly one is kept.
                if (yearlyVip.isAutoRenewing()) {
                    currentPurchase = yearlyVip;
                } else if (monthlyVip.isAutoRenewing()) {
                    currentPurchase = monthlyVip;
                } else {
                    currentPurchase = yearlyVip;
                }
            } else if (monthlyVip != null) {
                currentPurchase = monthlyVip;
                isVip = true;
            } else {
                isVip = true;
                currentPurchase = yearlyVip;
            }

            // Prices and titles are cached whenever the inventory carries their details, even when
            // nothing is owned.
            SkuDetails annualPurchase = inventory.getSkuDetails("com.easy.cleaner.yearly_vip");
            SkuDetails monthPurchase = inventory.getSkuDetails("com.easy.cleaner.monthly_vip");
            if (annualPurchase != null) {
                PrefUtils.putString("key_annual_price", annualPurchase.getPrice());
                PrefUtils.putString("key_annual_title", annualPurchase.getTitle());
            }
            if (monthPurchase != null) {
                PrefUtils.putString("key_month_price", monthPurchase.getPrice());
                PrefUtils.putString("key_month_title", monthPurchase.getTitle());
            }

            AppState.setVipStatus(isVip);
            PrefUtils.putBoolean("vip_status", isVip);
            // The loss message is logged only on a change from VIP to non-VIP.
            if (isVip) {
                logComplaint("you're a VIP user!");
            } else if (oldStatus) {
                logComplaint("you're no longer a VIP user!");
            }
            Log.d("VIP", "Initial inventory query finished; enabling main UI.");
        }
    };
    private Purchase currentPurchase;

    /**
     * Private so that InstanceHolder creates the only instance; restoring vip_status lets isVip
     * answer before any inventory query finishes.
     */
    private VipManager() {
        isVip = PrefUtils.getBooleanWithDefault("vip_status", false);
    }

    public static VipManager getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    public void onBroadcastReceived() {
        Log.d("VIP", "Received broadcast notification. Querying inventory.");
        // Any exception here, such as another async operation in progress, is logged and this
        // refresh is skipped.
        try {
            iabHelper.queryInventoryAsync(inventoryListener);
        } catch (Exception e) {
            logComplaint("Error querying inventory. Another async operation in progress.");
        }
    }

    public Purchase getPurchase() {
        return currentPurchase;
    }

    public boolean isVip() {
        return isVip;
    }

    private void logComplaint(String complain) {
        AppLogger.logDetail("IABManager", "complain", complain);
    }

    /**
     * Builds a helper with debug logging and starts its setup; setupListener receives the setup
     * result and the returned helper is the caller's to use.
     */
    public IabHelper createHelper(IabHelper.OnSetupFinishedListener setupListener) {
        final IabHelper iabHelper = new IabHelper(AppState.getAppContext(), "YOUR_BASE64_ENCODED_PUBLIC_KEY");
        iabHelper.enableDebugLogging(true);
        Log.d("VIP", "Starting setup.");
        iabHelper.startSetup(setupListener);
        return iabHelper;
    }

    /**
     * Returns true only for a successful, payload-matching purchase of one of the two VIP SKUs. It
     * updates AppState and currentPurchase but doesn't write vip_status to preferences.
     */
    public boolean handlePurchase(IabResult result, Purchase purchase) {
        Log.d("VIP", "Purchase finished: " + result + ", purchase: " + purchase);

        if (result.isFailure()) {
            logComplaint("Error purchasing: " + result);
            return false;
        }
        if (!verifyPurchase(purchase)) {
            logComplaint("Error purchasing. Authenticity verification failed.");
            EventLogger.logEvent("Buy_VIP_VerifyFail", purchase.getDeveloperPayload());
            return false;
        }

        Log.d("VIP", "Purchase successful.");
        if (purchase.getSku().equals("com.easy.cleaner.monthly_vip") || purchase.getSku().equals("com.easy.cleaner.yearly_vip")) {
            Log.d("VIP", "Infinite" + purchase.getSku() + "purchased.");
            isVip = true;
            AppState.setVipStatus(isVip);
            currentPurchase = purchase;
            return true;
        }
        return false;
    }

    /**
     * Compares against the payload from the latest generatePayload call, so calling it again
     * before the result arrives makes the earlier purchase fail verification.
     */
    boolean verifyPurchase(Purchase purchase) {
        return purchase.getDeveloperPayload().equals(devPayload);
    }

    /**
     * True only when the current purchase is the monthly SKU and is still auto-renewing.
     */
    public boolean hasMonthlyVip() {
        return currentPurchase != null && "com.easy.cleaner.monthly_vip".equals(currentPurchase.getSku()) && currentPurchase.isAutoRenewing();
    }

    /**
     * Stores and returns a random UUID to pass as the developer payload when starting a purchase.
     */
    public String generatePayload() {
        return devPayload = UUID.randomUUID().toString();
    }

    /**
     * Holder idiom: the JVM creates the instance when getInstance first touches this class, and
     * class initialization runs only once.
     */
    private static class InstanceHolder {
        private static VipManager instance = new VipManager();
    }
}
