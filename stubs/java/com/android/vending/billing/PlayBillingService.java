// Stand-in for the Google Play billing service (the Play Store side of IInAppBillingService): a catalogue of the
// app's two subscriptions with prices, the purchases this device owns, and the checkout screen's outcome. It answers
// unpaid: billing is supported, nothing is owned and a checkout ends without payment. Only code among the tests can
// set it to paid (the setter is package-private; the tests reach it through PlayBillingTestAccess). No signing key
// exists here: purchases carry no signature.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class PlayBillingService extends IInAppBillingService.Stub {
    static final int RESULT_OK = 0;
    static final int RESULT_USER_CANCELED = 1;
    static final int RESULT_ITEM_UNAVAILABLE = 4;
    static final int RESULT_DEVELOPER_ERROR = 5;
    static final int RESULT_ITEM_ALREADY_OWNED = 7;

    private static final PlayBillingService INSTANCE = new PlayBillingService();

    /** productId -> {price, title, description, micros} of the subscriptions on sale. */
    private final Map<String, String[]> catalogue = new LinkedHashMap<>();
    /** productId -> purchase JSON of what this device owns. */
    private final Map<String, String> owned = new LinkedHashMap<>();
    private boolean paid;
    /** The checkout started by the last getBuyIntent, until the screen finishes. */
    private String pendingPackage;
    private String pendingSku;
    private String pendingPayload;

    private PlayBillingService() {
        catalogue.put("com.easy.cleaner.monthly_vip",
                new String[]{"$2.99", "Monthly Premium (Security)", "VIP for one month", "2990000"});
        catalogue.put("com.easy.cleaner.yearly_vip",
                new String[]{"$24.99", "Annual Premium 30% off (Security)", "VIP for one year", "24990000"});
    }

    public static PlayBillingService getInstance() {
        return INSTANCE;
    }

    synchronized void setPaid(boolean paid) {
        this.paid = paid;
    }

    synchronized void reset() {
        paid = false;
        owned.clear();
        pendingSku = null;
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return apiVersion >= 3 && apiVersion <= 5 && ("subs".equals(type) || "inapp".equals(type))
                ? RESULT_OK : RESULT_DEVELOPER_ERROR;
    }

    @Override
    public synchronized Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        Bundle bundle = new Bundle();
        ArrayList<String> details = new ArrayList<>();
        List<String> skus = skusBundle.getStringArrayList("ITEM_ID_LIST");
        if (skus != null) {
            for (String sku : skus) {
                String[] item = catalogue.get(sku);
                if (item == null || !"subs".equals(type)) continue;
                try {
                    details.add(new JSONObject().put("productId", sku).put("type", type).put("price", item[0])
                            .put("title", item[1]).put("description", item[2])
                            .put("price_amount_micros", Long.parseLong(item[3]))
                            .put("price_currency_code", "USD").toString());
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        bundle.putInt("RESPONSE_CODE", RESULT_OK);
        bundle.putStringArrayList("DETAILS_LIST", details);
        return bundle;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        return getBuyIntentToReplaceSkus(apiVersion, packageName, null, sku, type, developerPayload);
    }

    @Override
    public synchronized Bundle getBuyIntentToReplaceSkus(int apiVersion, String packageName, List<String> oldSkus,
                                                         String newSku, String type, String developerPayload) {
        Bundle bundle = new Bundle();
        if (!catalogue.containsKey(newSku) || !"subs".equals(type)) {
            bundle.putInt("RESPONSE_CODE", RESULT_ITEM_UNAVAILABLE);
            return bundle;
        }
        if (owned.containsKey(newSku)) {
            bundle.putInt("RESPONSE_CODE", RESULT_ITEM_ALREADY_OWNED);
            return bundle;
        }
        pendingPackage = packageName;
        pendingSku = newSku;
        pendingPayload = developerPayload;
        Context context = appContext();
        Intent checkout = new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending")
                .putExtra("sku", newSku);
        bundle.putInt("RESPONSE_CODE", RESULT_OK);
        bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, checkout,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        return bundle;
    }

    @Override
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> items = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        if ("subs".equals(type)) {
            for (Map.Entry<String, String> entry : owned.entrySet()) {
                items.add(entry.getKey());
                data.add(entry.getValue());
                signatures.add("");
            }
        }
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", RESULT_OK);
        bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", items);
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return bundle;
    }

    /**
     * The checkout screen started from the last buy intent finishes: paid, the item is bought and the result
     * carries the purchase; unpaid, the payment does not go through and the user leaves the screen.
     * Returns the Intent the screen hands back to the app's onActivityResult.
     */
    synchronized Intent finishCheckout() {
        Intent result = new Intent();
        if (pendingSku == null) {
            result.putExtra("RESPONSE_CODE", RESULT_DEVELOPER_ERROR);
            return result;
        }
        if (!paid) {
            result.putExtra("RESPONSE_CODE", RESULT_USER_CANCELED);
            pendingSku = null;
            return result;
        }
        String json;
        try {
            json = new JSONObject().put("orderId", "GPA." + UUID.randomUUID())
                    .put("packageName", pendingPackage).put("productId", pendingSku)
                    .put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                    .put("developerPayload", pendingPayload)
                    .put("purchaseToken", UUID.randomUUID().toString()).put("autoRenewing", true).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        owned.put(pendingSku, json);
        pendingSku = null;
        result.putExtra("RESPONSE_CODE", RESULT_OK);
        result.putExtra("INAPP_PURCHASE_DATA", json);
        result.putExtra("INAPP_DATA_SIGNATURE", "");
        return result;
    }

    private static Context appContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
