/*
 * Wraps the bound in-app billing service. startSetup binds and records which API versions are
 * supported. After that, launchPurchaseFlow with handleActivityResult runs one purchase, and
 * queryInventoryAsync collects owned purchases and product details into an Inventory. Calls must
 * follow that order: most public methods first check that the helper is not disposed and that
 * setup has finished, and throw IllegalStateException otherwise. Only one asynchronous operation
 * may run at a time, guarded by flagStartAsync and flagEndAsync. Failures reach listeners as
 * BillingResult values, carrying either a service code (0 and up) or one of the helper's own codes
 * (-1001 and below).
 */
package com.easy.clean.security.feature.iab.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Talks to Google Play's in-app billing service (API 3, and 5 for replacing a subscription): setup,
 * inventory queries and the purchase flow. Every listener is called on the main thread.
 */
public class BillingHelper {
    /**
     * Codes the billing service returns. getResponseDesc uses them directly as indexes into its
     * iabMsgs table, so 0 to 8 must stay in step with that table's order.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_SERVICE_UNAVAILABLE = 2;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;
    public static final int BILLING_RESPONSE_RESULT_DEVELOPER_ERROR = 5;
    public static final int BILLING_RESPONSE_RESULT_ERROR = 6;
    public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

    /**
     * Helper codes sit at or below -1000, so they never collide with service codes.
     * getResponseDesc maps code c to helperMsgs[-1000 - c]; for example, -1005 gives index 5,
     * "-1005:User cancelled".
     */
    public static final int IABHELPER_ERROR_BASE = -1000;
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
    public static final int IABHELPER_UNKNOWN_ERROR = -1008;
    public static final int IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE = -1009;
    public static final int IABHELPER_INVALID_CONSUMPTION = -1010;
    public static final int IABHELPER_SUBSCRIPTION_UPDATE_NOT_AVAILABLE = -1011;

    /**
     * Sent to the service as the item type and stored on each Purchase and SkuDetails.
     * Inventory.getAllOwnedSkus compares against them with equals.
     */
    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String ITEM_TYPE_SUBS = "subs";

    private static final String TAG = "BillingHelper";

    /**
     * The application context, so the helper holds no activity. It is used for the package name
     * and for binding and unbinding.
     */
    private final Context context;
    /** The app's licence key; kept for the service connection's owner, Play signs with its pair. */
    private final String signatureBase64;
    /**
     * Posts inventory results from the background thread back to the main looper.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean debugLog;
    /**
     * Set only when onServiceConnected finds version 3 in-app support, and cleared by dispose;
     * checkSetupDone reads it.
     */
    private boolean setupDone;
    private boolean disposed;
    /**
     * Both flags stay false until setup succeeds. A failed version 3 check also forces them false.
     */
    private boolean subscriptionsSupported;
    private boolean subscriptionUpdateSupported;
    /**
     * Shared between the main thread and the inventory thread, so it is read and written only
     * inside the synchronized flag methods.
     */
    private boolean asyncInProgress;
    private String asyncOperation = "";
    /**
     * Null until the connection arrives, and null again after a disconnect or dispose.
     */
    private IInAppBillingService service;
    private ServiceConnection serviceConnection;

    /**
     * State of the purchase flow in progress. It is set just before the buy intent starts and read
     * by handleActivityResult to match the request and to type the Purchase.
     */
    private int requestCode;
    private String purchasingItemType;
    private OnPurchaseFinishedListener purchaseListener;

    public interface OnSetupFinishedListener {
        void onSetupFinished(BillingResult result);
    }

    public interface InventoryListener {
        void onQueryInventoryFinished(BillingResult result, Inventory inventory);
    }

    public interface OnPurchaseFinishedListener {
        void onPurchaseFinished(BillingResult result, Purchase info);
    }

    public BillingHelper(Context ctx, String base64PublicKey) {
        context = ctx.getApplicationContext();
        signatureBase64 = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        debugLog = enable;
    }

    /**
     * Binds to the billing service and checks that in-app items and subscriptions are supported.
     */
    public void startSetup(final OnSetupFinishedListener listener) {
        // A helper can be set up once; a disposed one cannot be set up again.
        checkNotDisposed();
        if (setupDone) throw new IllegalStateException("IAB helper is already set up.");
        logDebug("Starting in-app billing setup.");
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                logDebug("Billing service disconnected.");
                service = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // A connection that arrives after dispose is ignored: no listener fires and
                // setupDone stays false.
                if (disposed) return;
                logDebug("Billing service connected.");
                service = IInAppBillingService.Stub.asInterface(binder);
                String packageName = context.getPackageName();
                // Version 3 for in-app items is the baseline. If it fails, the listener gets the
                // service's code and setupDone stays false, so every later checkSetupDone throws.
                int response = service.isBillingSupported(3, packageName, ITEM_TYPE_INAPP);
                if (response != BILLING_RESPONSE_RESULT_OK) {
                    if (listener != null) {
                        listener.onSetupFinished(new BillingResult(response, "Error checking for billing v3 support."));
                    }
                    subscriptionsSupported = false;
                    subscriptionUpdateSupported = false;
                    return;
                }
                // Version 5 for subscriptions is what getBuyIntentToReplaceSkus needs. If it is
                // supported, the || short-circuits and subscriptions count as supported without
                // asking version 3. Example: version 5 fails and version 3 succeeds, giving
                // subscriptionsSupported true and subscriptionUpdateSupported false.
                subscriptionUpdateSupported =
                        service.isBillingSupported(5, packageName, ITEM_TYPE_SUBS) == BILLING_RESPONSE_RESULT_OK;
                subscriptionsSupported = subscriptionUpdateSupported
                        || service.isBillingSupported(3, packageName, ITEM_TYPE_SUBS) == BILLING_RESPONSE_RESULT_OK;
                // Set before the listener runs, so the listener may query the inventory or launch
                // a purchase right away.
                setupDone = true;
                if (listener != null) {
                    listener.onSetupFinished(new BillingResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
                }
            }
        };
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // Setting the package makes the intent explicit, which bindService requires on recent
        // Android versions, and limits binding to the store app.
        serviceIntent.setPackage("com.android.vending");
        // A false return means the service could not be bound, and the listener hears at once.
        // Otherwise the outcome arrives later through onServiceConnected. With a null listener, a
        // failed bind goes unreported.
        if (!context.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE) && listener != null) {
            listener.onSetupFinished(new BillingResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing service unavailable on device."));
        }
    }

    /**
     * Unbinds from the service; the helper can't be used afterwards.
     */
    public void dispose() {
        logDebug("Disposing.");
        setupDone = false;
        // Unbinds only once a connection has arrived. An IllegalArgumentException for a connection
        // that is not bound is logged and ignored.
        if (serviceConnection != null && service != null) {
            try {
                context.unbindService(serviceConnection);
            } catch (IllegalArgumentException e) {
                logDebug("Service was not bound: " + e.getMessage());
            }
        }
        // From here on, every method that calls checkNotDisposed throws, and an inventory thread
        // still running skips its listener.
        disposed = true;
        service = null;
        serviceConnection = null;
        purchaseListener = null;
    }

    /**
     * Stays false until setup has succeeded.
     */
    public boolean subscriptionsSupported() {
        checkNotDisposed();
        return subscriptionsSupported;
    }

    /**
     * Starts Play's purchase screen for the sku; the result comes back through the activity's
     * onActivityResult, which must pass it to {@link #handleActivityResult}. oldSkus, when given,
     * are the subscriptions the new one replaces.
     */
    public void launchPurchaseFlow(Activity act, String sku, String itemType, List<String> oldSkus,
                                   int requestCode, OnPurchaseFinishedListener listener, String extraData) {
        checkNotDisposed();
        checkSetupDone("launchPurchaseFlow");
        // The async flag is taken before the checks below, so each early return clears it with
        // flagEndAsync. On a successful launch it stays set until handleActivityResult runs.
        flagStartAsync("launchPurchaseFlow");
        BillingResult result;
        // An unsupported subscription purchase is reported synchronously with -1009, and no intent
        // is built.
        if (itemType.equals(ITEM_TYPE_SUBS) && !subscriptionsSupported) {
            flagEndAsync();
            result = new BillingResult(IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE, "Subscriptions are not available.");
            if (listener != null) listener.onPurchaseFinished(result, null);
            return;
        }
        try {
            logDebug("Constructing buy intent for " + sku + ", item type: " + itemType);
            Bundle buyIntentBundle;
            // A null or empty oldSkus means a plain version 3 purchase. Any old skus turn it into
            // a version 5 replacement, which needs subscriptionUpdateSupported.
            if (oldSkus == null || oldSkus.isEmpty()) {
                buyIntentBundle = service.getBuyIntent(3, context.getPackageName(), sku, itemType, extraData);
            } else {
                if (!subscriptionUpdateSupported) {
                    flagEndAsync();
                    result = new BillingResult(IABHELPER_SUBSCRIPTION_UPDATE_NOT_AVAILABLE,
                            "Subscription updates are not available.");
                    if (listener != null) listener.onPurchaseFinished(result, null);
                    return;
                }
                buyIntentBundle = service.getBuyIntentToReplaceSkus(5, context.getPackageName(), oldSkus, sku,
                        itemType, extraData);
            }
            // A bundle with no RESPONSE_CODE counts as OK (see getResponseCodeFromBundle).
            int response = getResponseCodeFromBundle(buyIntentBundle);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                logError("Unable to buy item, Error response: " + getResponseDesc(response));
                flagEndAsync();
                result = new BillingResult(response, "Unable to buy item");
                if (listener != null) listener.onPurchaseFinished(result, null);
                return;
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            logDebug("Launching buy intent for " + sku + ". Request code: " + requestCode);
            // Stored only on this path, after every failure branch, so a failed launch leaves the
            // previous flow's listener and type in place.
            this.requestCode = requestCode;
            purchaseListener = listener;
            purchasingItemType = itemType;
            // The result returns to the activity's onActivityResult under requestCode, and the
            // activity must hand it to handleActivityResult.
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            logError("SendIntentException while launching purchase flow for sku " + sku);
            flagEndAsync();
            result = new BillingResult(IABHELPER_REMOTE_EXCEPTION, "Failed to send intent.");
            if (listener != null) listener.onPurchaseFinished(result, null);
        }
    }

    /**
     * Handles the purchase screen's result. Returns false when the request code is not the one of the
     * running purchase flow, so the activity handles the result itself.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // A foreign request code returns false before the state checks, so unrelated activity
        // results never throw here.
        if (requestCode != this.requestCode) return false;
        checkNotDisposed();
        checkSetupDone("handleActivityResult");
        // Ends the operation launchPurchaseFlow started, whatever the outcome below.
        flagEndAsync();
        BillingResult result;
        if (data == null) {
            logError("Null data in IAB activity result.");
            result = new BillingResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result");
            if (purchaseListener != null) purchaseListener.onPurchaseFinished(result, null);
            return true;
        }
        // Missing extras or a missing RESPONSE_CODE count as OK.
        int responseCode = getResponseCodeFromIntent(data);
        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
        // Outcomes: RESULT_OK with service code 0 builds a Purchase; RESULT_OK with another code
        // passes that code on; RESULT_CANCELED always reports -1005, whatever the service said;
        // any other result code reports -1006.
        if (resultCode == Activity.RESULT_OK && responseCode == BILLING_RESPONSE_RESULT_OK) {
            logDebug("Successful resultcode from purchase activity.");
            if (purchaseData == null || dataSignature == null) {
                logError("BUG: either purchaseData or dataSignature is null.");
                result = new BillingResult(IABHELPER_UNKNOWN_ERROR, "IAB returned null purchaseData or dataSignature");
                if (purchaseListener != null) purchaseListener.onPurchaseFinished(result, null);
                return true;
            }
            Purchase purchase;
            try {
                // The type comes from the launch call, because the purchase JSON itself is not
                // asked for it.
                purchase = new Purchase(purchasingItemType, purchaseData, dataSignature);
            } catch (JSONException e) {
                logError("Failed to parse purchase data.");
                result = new BillingResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
                if (purchaseListener != null) purchaseListener.onPurchaseFinished(result, null);
                return true;
            }
            if (purchaseListener != null) {
                purchaseListener.onPurchaseFinished(new BillingResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
            }
        } else if (resultCode == Activity.RESULT_OK) {
            logDebug("Result code was OK but in-app billing response was not OK: " + getResponseDesc(responseCode));
            if (purchaseListener != null) {
                purchaseListener.onPurchaseFinished(new BillingResult(responseCode, "Problem purchashing item."), null);
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            logDebug("Purchase canceled - Response: " + getResponseDesc(responseCode));
            if (purchaseListener != null) {
                purchaseListener.onPurchaseFinished(new BillingResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
            }
        } else {
            logError("Purchase failed. Result code: " + resultCode + ". Response: " + getResponseDesc(responseCode));
            if (purchaseListener != null) {
                purchaseListener.onPurchaseFinished(new BillingResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE,
                        "Unknown purchase response."), null);
            }
        }
        return true;
    }

    /**
     * Queries the owned purchases and, with querySkuDetails, the details of the owned products and of
     * the extra product ids given, on a background thread; the listener runs on the main thread.
     */
    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreItemSkus,
                                    final List<String> moreSubsSkus, final InventoryListener listener) {
        checkNotDisposed();
        checkSetupDone("queryInventory");
        // The flag is taken on the caller's thread, so a second call while one is running throws
        // at once instead of starting a thread.
        flagStartAsync("refresh inventory");
        // Each call starts its own thread, because the service calls below block.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Starts as success and is replaced by the exception's result. On failure the
                // listener gets a null inventory.
                BillingResult result = new BillingResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
                Inventory inventory = null;
                try {
                    inventory = queryInventory(querySkuDetails, moreItemSkus, moreSubsSkus);
                } catch (BillingException e) {
                    result = e.getResult();
                }
                // Cleared before posting, so the listener can start another operation straight
                // away.
                flagEndAsync();
                final BillingResult resultF = result;
                final Inventory inventoryF = inventory;
                // disposed is checked only here: a dispose after this point does not stop the
                // posted runnable.
                if (!disposed && listener != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onQueryInventoryFinished(resultF, inventoryF);
                        }
                    });
                }
            }
        }, "BillingHelper-inventory").start();
    }

    /**
     * Queries details for owned products only, with no extra skus.
     */
    public void queryInventoryAsync(InventoryListener listener) {
        queryInventoryAsync(true, null, null, listener);
    }

    /**
     * Blocking and package-private; queryInventoryAsync calls it off the main thread. The order is
     * owned in-app items, their details, then the same two steps for subscriptions when supported.
     * The first non-OK code is thrown with a message naming its stage, and a JSON parse error
     * becomes -1002.
     */
    Inventory queryInventory(boolean querySkuDetails, List<String> moreItemSkus, List<String> moreSubsSkus)
            throws BillingException {
        Inventory inv = new Inventory();
        try {
            int r = queryPurchases(inv, ITEM_TYPE_INAPP);
            if (r != BILLING_RESPONSE_RESULT_OK) throw new BillingException(r, "Error refreshing inventory (querying owned items).");
            if (querySkuDetails) {
                r = querySkuDetails(ITEM_TYPE_INAPP, inv, moreItemSkus);
                if (r != BILLING_RESPONSE_RESULT_OK) throw new BillingException(r, "Error refreshing inventory (querying prices of items).");
            }
            if (subscriptionsSupported) {
                r = queryPurchases(inv, ITEM_TYPE_SUBS);
                if (r != BILLING_RESPONSE_RESULT_OK) throw new BillingException(r, "Error refreshing inventory (querying owned subscriptions).");
                if (querySkuDetails) {
                    r = querySkuDetails(ITEM_TYPE_SUBS, inv, moreSubsSkus);
                    if (r != BILLING_RESPONSE_RESULT_OK) throw new BillingException(r, "Error refreshing inventory (querying prices of subscriptions).");
                }
            }
            return inv;
        } catch (JSONException e) {
            throw new BillingException(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.", e);
        }
    }

    /**
     * Pages through getPurchases by continuation token until the token is null or empty, adding
     * each page's purchases. It returns the service code, or -1002 if any of the three lists is
     * missing. A JSONException from a malformed purchase propagates to queryInventory.
     */
    private int queryPurchases(Inventory inv, String itemType) throws JSONException {
        logDebug("Querying owned items, item type: " + itemType);
        String continueToken = null;
        do {
            Bundle ownedItems = service.getPurchases(3, context.getPackageName(), itemType, continueToken);
            int response = getResponseCodeFromBundle(ownedItems);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                logDebug("getPurchases() failed: " + getResponseDesc(response));
                return response;
            }
            if (!ownedItems.containsKey("INAPP_PURCHASE_ITEM_LIST")
                    || !ownedItems.containsKey("INAPP_PURCHASE_DATA_LIST")
                    || !ownedItems.containsKey("INAPP_DATA_SIGNATURE_LIST")) {
                logError("Bundle returned from getPurchases() doesn't contain required fields.");
                return IABHELPER_BAD_RESPONSE;
            }
            ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            ArrayList<String> signatureList = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            // The data list and the signature list are paired by index. Inventory keys purchases
            // by sku, so a later entry for the same sku replaces an earlier one.
            for (int i = 0; i < purchaseDataList.size(); ++i) {
                inv.addPurchase(new Purchase(itemType, purchaseDataList.get(i), signatureList.get(i)));
            }
            continueToken = ownedItems.getString("INAPP_CONTINUATION_TOKEN");
        } while (continueToken != null && continueToken.length() > 0);
        return BILLING_RESPONSE_RESULT_OK;
    }

    private int querySkuDetails(String itemType, Inventory inv, List<String> moreSkus) throws JSONException {
        // Asks about the owned skus of this type plus the extra skus, without duplicates. For
        // example, owned [a] and more [a, b] give [a, b].
        ArrayList<String> skuList = new ArrayList<>(inv.getAllOwnedSkus(itemType));
        if (moreSkus != null) {
            for (String sku : moreSkus) {
                if (!skuList.contains(sku)) skuList.add(sku);
            }
        }
        // With nothing to ask about, the call returns OK without contacting the service.
        if (skuList.isEmpty()) return BILLING_RESPONSE_RESULT_OK;
        Bundle querySkus = new Bundle();
        querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
        Bundle skuDetails = service.getSkuDetails(3, context.getPackageName(), itemType, querySkus);
        // With no DETAILS_LIST, the service's error code is returned if it gave one. If the code
        // was OK, the reply is treated as malformed and -1002 is returned.
        if (!skuDetails.containsKey("DETAILS_LIST")) {
            int response = getResponseCodeFromBundle(skuDetails);
            return response != BILLING_RESPONSE_RESULT_OK ? response : IABHELPER_BAD_RESPONSE;
        }
        for (String json : skuDetails.getStringArrayList("DETAILS_LIST")) {
            inv.addSkuDetails(new SkuDetails(itemType, json));
        }
        return BILLING_RESPONSE_RESULT_OK;
    }

    /**
     * Examples: 4 gives "4:Item unavailable", 9 or -1 gives "<code>:Unknown", and -1012 gives
     * index 12, past the 12 helper entries, so "-1012:Unknown IAB Helper Error".
     */
    public static String getResponseDesc(int code) {
        String[] iabMsgs = ("0:OK/1:User Canceled/2:Unknown/3:Billing Unavailable/4:Item unavailable/"
                + "5:Developer Error/6:Error/7:Item Already Owned/8:Item not owned").split("/");
        String[] helperMsgs = ("0:OK/-1001:Remote exception during initialization/-1002:Bad response received/"
                + "-1003:Purchase signature verification failed/-1004:Send intent failed/-1005:User cancelled/"
                + "-1006:Unknown purchase response/-1007:Missing token/-1008:Unknown error/"
                + "-1009:Subscriptions not available/-1010:Invalid consumption attempt/"
                + "-1011:Subscription updates not available").split("/");
        if (code <= IABHELPER_ERROR_BASE) {
            int index = IABHELPER_ERROR_BASE - code;
            if (index >= 0 && index < helperMsgs.length) return helperMsgs[index];
            return code + ":Unknown IAB Helper Error";
        } else if (code < 0 || code >= iabMsgs.length) {
            return code + ":Unknown";
        }
        return iabMsgs[code];
    }

    /**
     * A missing key counts as OK. An Integer is returned as is and a Long is narrowed with a cast;
     * any other type throws RuntimeException.
     */
    private int getResponseCodeFromBundle(Bundle b) {
        Object o = b.get("RESPONSE_CODE");
        if (o == null) return BILLING_RESPONSE_RESULT_OK;
        if (o instanceof Integer) return (Integer) o;
        if (o instanceof Long) return (int) ((Long) o).longValue();
        throw new RuntimeException("Unexpected type for bundle response code: " + o.getClass().getName());
    }

    private int getResponseCodeFromIntent(Intent i) {
        Bundle extras = i.getExtras();
        // An intent with no extras counts as OK.
        return extras == null ? BILLING_RESPONSE_RESULT_OK : getResponseCodeFromBundle(extras);
    }

    private void checkNotDisposed() {
        if (disposed) throw new IllegalStateException("BillingHelper was disposed of, so it cannot be used.");
    }

    private void checkSetupDone(String operation) {
        if (!setupDone) {
            logError("Illegal state for operation (" + operation + "): IAB helper is not set up.");
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
        }
    }

    /**
     * Synchronized because the inventory thread ends operations while the main thread may start
     * them. A second start throws and names both operations.
     */
    private synchronized void flagStartAsync(String operation) {
        if (asyncInProgress) {
            throw new IllegalStateException("Can't start async operation (" + operation
                    + ") because another async operation(" + asyncOperation + ") is in progress.");
        }
        asyncOperation = operation;
        asyncInProgress = true;
        logDebug("Starting async operation: " + operation);
    }

    /**
     * Clears the flag unconditionally, even when no operation is running.
     */
    private synchronized void flagEndAsync() {
        logDebug("Ending async operation: " + asyncOperation);
        asyncOperation = "";
        asyncInProgress = false;
    }

    private void logDebug(String msg) {
        // Debug lines appear only after enableDebugLogging(true); logError always writes.
        if (debugLog) Log.d(TAG, msg);
    }

    private void logError(String msg) {
        Log.e(TAG, "In-app billing error: " + msg);
    }
}
