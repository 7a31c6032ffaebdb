/*
 * Tracks whether the user holds one of two VIP subscriptions and which purchase stands for it. The
 * flag starts from the saved "vip_status" preference. startSetup creates a billing helper and
 * registers for purchase-update broadcasts on the first successful setup, then queries the owned
 * items and prices. The shared inventory listener recomputes the flag and current purchase, saves
 * them and the plan prices to preferences, and runs again on each broadcast. Purchases report back
 * through onPurchaseFinished, which accepts only a payload equal to the token last issued by
 * refreshNonce.
 */
package app.junk;

import android.content.IntentFilter;
import android.util.Log;

import com.easy.clean.security.feature.iab.util.BillingHelper;
import com.easy.clean.security.feature.iab.util.BillingResult;
import com.easy.clean.security.feature.iab.util.IabBroadcastReceiver;
import com.easy.clean.security.feature.iab.util.Inventory;
import com.easy.clean.security.feature.iab.util.Purchase;
import com.easy.clean.security.feature.iab.util.SkuDetails;
import com.easy.clean.security.util.AppUtils;

import ads.mediation.AppLogger;

import java.util.Arrays;

import java.util.UUID;

public class VipBillingManager implements IabBroadcastReceiver.BroadcastListener {
    // Does the user have an active VIP subscription?
    private boolean isVip;

    // The helper object
    private BillingHelper billingHelper;

    // Receives Play's purchase updates once a helper is set up
    private IabBroadcastReceiver broadcastReceiver;

    // verify token
    private String verificationToken = "";

    // current VIP purchase
    private Purchase curPurchase;

    // Listener that's called when we finish querying the items and
    // subscriptions we own
    private BillingHelper.InventoryListener inventoryListener = new BillingHelper.InventoryListener() {
        // Runs for both the setup query and broadcast-triggered queries; a null helper or a failed
        // result leaves the saved state untouched.
        @Override
        public void onQueryInventoryFinished(BillingResult result, Inventory inventory) {
            Log.d("VIP", "Query inventory finished.");

            // Have we been disposed of in the meantime? If so, quit.
            if (billingHelper == null)
                return;

            // Is it a failure?
            if (result.isFailure()) {
                complain("Failed to query inventory: " + result);
                return;
            }

            Log.d("VIP", "Query inventory was successful.");

            // Do we have a VIP subscription?
            Purchase monthlyPurchase = inventory.getPurchase("com.easy.cleaner.monthly_vip");
            Purchase annualPurchase = inventory.getPurchase("com.easy.cleaner.yearly_vip");
            // Kept so the "no longer a VIP" message is logged only on a change from VIP to not
            // VIP.
            boolean isBefore = isVip;

            // Owning either plan makes the user VIP. When both are owned, the current purchase is
            // the auto-renewing annual plan, otherwise the auto-renewing monthly one, otherwise
            // the annual plan.
            if (monthlyPurchase == null && annualPurchase == null) { // 月订阅和年订阅都未购买
                isVip = false;
                curPurchase = null;
            } else if (monthlyPurchase != null && annualPurchase != null){  // 月订阅和年订阅都已经购买
                isVip = true;
                if (annualPurchase.isAutoRenewing()) {  // 年会员在续订
                    curPurchase = annualPurchase;
                } else if (monthlyPurchase.isAutoRenewing()) {  // 月会员在续订
                    curPurchase = monthlyPurchase;
                } else {    // 两个VIP都未续订，优先显示年订阅
                    curPurchase = annualPurchase;
                }
            } else {
                if (monthlyPurchase != null) {  // 只有月订阅
                    curPurchase = monthlyPurchase;
                    isVip = true;
                } else {   // 只有年订阅
                    isVip = true;
                    curPurchase = annualPurchase;
                }
            }

            // Prices and titles are stored only for plans the query returned details for, so
            // earlier stored values stay when details are missing.
            SkuDetails annualSkuDetail = inventory.getSkuDetails("com.easy.cleaner.yearly_vip");
            SkuDetails monthlySkuDetail = inventory.getSkuDetails("com.easy.cleaner.monthly_vip");
            if (annualSkuDetail != null) {
                PrefUtils.putString("key_annual_price", annualSkuDetail.getPrice());
                PrefUtils.putString("key_annual_title", annualSkuDetail.getTitle());
            }
            if (monthlySkuDetail != null) {
                PrefUtils.putString("key_month_price", monthlySkuDetail.getPrice());
                PrefUtils.putString("key_month_title", monthlySkuDetail.getTitle());
            }

            // The VIP flag is passed to App.setDebug on every successful query.
            App.setDebug(isVip);

            // Saved so the constructor of the next process starts from this result before any
            // query completes.
            PrefUtils.putBoolean("vip_status", isVip);
            if (isVip) {
                complain("you're a VIP user!");
            } else {
                if (isBefore) {
                    complain("you're no longer a VIP user!");
                }
            }

            Log.d("VIP", "Initial inventory query finished; enabling main UI.");
        }
    };

    /**
     * 初始化是否是VIP
     */
    private VipBillingManager() {
        // Only the flag is restored from preferences; curPurchase stays null until a query or
        // purchase sets it.
        isVip = PrefUtils.getBooleanWithDefault("vip_status", false);
    }

    /**
     * 获取VIP购买信息
     * @param result BillingResult
     * @param purchase Purchase
     * @return whether a VIP subscription was purchased
     */
    public boolean onPurchaseFinished(BillingResult result, Purchase purchase) {
        Log.d("VIP", "Purchase finished: " + result + ", purchase: " + purchase);

        if (result.isFailure()) {
            complain("Error purchasing: " + result);
            return false;
        }

        // The purchase must carry as its payload the value most recently returned by refreshNonce;
        // a purchase started before the latest refresh fails here.
        if (!verifyPurchase(purchase)) {
            complain("Error purchasing. Authenticity verification failed.");
            AppUtils.trackEvent("Buy_VIP_VerifyFail", purchase.getDeveloperPayload());
            return false;
        }

        Log.d("VIP", "Purchase successful.");

        boolean isFrom = false;
        // Is VIP Product
        if (purchase.getSku().equals("com.easy.cleaner.monthly_vip") || purchase.getSku().equals("com.easy.cleaner.yearly_vip")) {
            Log.d("VIP", "Infinite" + purchase.getSku() + "purchased.");
            isVip = true;
            App.setDebug(true);
            curPurchase = purchase;
            isFrom = true;
        }
        return isFrom;
    }

    /**
     * Verifies the developer payload of a purchase.
     */
    boolean verifyPurchase(Purchase p) {
        // The payload must be non-null, because equals is called on it.
        return p.getDeveloperPayload().equals(verificationToken);
    }

    public static VipBillingManager getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static VipBillingManager instance = new VipBillingManager();
    }

    @Override
    public void onReceive() {
        Log.d("VIP", "Received broadcast notification. Querying inventory.");
        try {
            // Any exception, including one from an async query already running, is only logged, so
            // this broadcast's update is skipped.
            billingHelper.queryInventoryAsync(inventoryListener);
        } catch (Exception e) {
            complain("Error querying inventory. Another async operation in progress.");
        }
    }

    /**
     * 获取当前购买VIP信息
     */
    public Purchase getPurchase() {
        return curPurchase;
    }

    /**
     * 当前是否VIP用户
     */
    public boolean isVip() {
        return isVip;
    }

    /**
     * 打印调试信息
     * @param message
     */
    private void complain(String message) {
        AppLogger.logDetail("IABManager", "complain", message);
    }

    /**
     * 初始化
     * @param mSetupFinishedListener BillingHelper.OnSetupFinishedListener
     * @return BillingHelper
     */
    public BillingHelper startSetup(final BillingHelper.OnSetupFinishedListener mSetupFinishedListener) {
        // Returns a new helper on each call, and the caller keeps the reference. The manager keeps
        // the latest one for its inventory queries.
        final BillingHelper billingHelper = new BillingHelper(App.getApplication(),
                "YOUR_LICENSE_PUBLIC_KEY");
        // Each call replaces the helper the manager queries with, so broadcasts after a second
        // setup use the newer helper.
        this.billingHelper = billingHelper;

        billingHelper.enableDebugLogging(true);

        Log.d("VIP", "Starting setup.");
        billingHelper.startSetup(new BillingHelper.OnSetupFinishedListener() {
            @Override
            public void onSetupFinished(BillingResult result) {
                // Once set up, the owned subscriptions and the plans' prices are queried, and later
                // purchase updates from Play query them again.
                if (result.isSuccess()) {
                    // The receiver is registered at most once for the manager's lifetime, however
                    // many times setup succeeds.
                    if (broadcastReceiver == null) {
                        broadcastReceiver = new IabBroadcastReceiver(VipBillingManager.this);
                        App.getApplication().registerReceiver(broadcastReceiver,
                                new IntentFilter(IabBroadcastReceiver.ACTION));
                    }
                    try {
                        // Requests details for both subscription products, so the listener can
                        // store their prices as well as the owned purchases.
                        billingHelper.queryInventoryAsync(true, null, Arrays.asList(
                                "com.easy.cleaner.monthly_vip", "com.easy.cleaner.yearly_vip"), inventoryListener);
                    } catch (IllegalStateException e) {
                        complain("Error querying inventory. Another async operation in progress.");
                    }
                }
                // The caller's listener is told the outcome whether setup succeeded or failed,
                // after the inventory query has been started.
                if (mSetupFinishedListener != null) {
                    mSetupFinishedListener.onSetupFinished(result);
                }
            }
        });
        return billingHelper;
    }

    /**
     * 是否月会员
     * @return boolean
     */
    public boolean isMonthlyVip() {
        // A monthly plan that is owned but no longer auto-renewing counts as not monthly here.
        return curPurchase != null && "com.easy.cleaner.monthly_vip".equals(curPurchase.getSku()) &&
                curPurchase.isAutoRenewing();
    }

    public String refreshNonce() {
        // Each call issues a new random token and invalidates the previous one for verifyPurchase.
        verificationToken = UUID.randomUUID().toString();
        return verificationToken;
    }
}
