/*
 * Parses one purchase JSON string into fields and keeps the original text and signature unchanged
 * beside them. The item type is supplied by the caller and is not read from the JSON.
 */
package com.easy.clean.security.feature.iab.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase as the billing service reports it: the purchase JSON and its signature.
 */
public class Purchase {
    private final String itemType;
    private final String orderId;
    private final String packageName;
    private final String sku;
    private final long purchaseTime;
    private final int purchaseState;
    private final String developerPayload;
    private final String token;
    private final String originalJson;
    private final String signature;
    private final boolean autoRenewing;

    public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        this.itemType = itemType;
        this.originalJson = jsonPurchaseInfo;
        // Only unparsable JSON throws. Missing keys take the opt defaults (empty text, 0 or false)
        // instead of failing, so a purchase always gets built from valid JSON.
        JSONObject o = new JSONObject(originalJson);
        orderId = o.optString("orderId");
        packageName = o.optString("packageName");
        sku = o.optString("productId");
        purchaseTime = o.optLong("purchaseTime");
        purchaseState = o.optInt("purchaseState");
        developerPayload = o.optString("developerPayload");
        // The "token" key is read first. When it is absent, "purchaseToken" is used, and when both
        // are absent the token is empty text.
        token = o.optString("token", o.optString("purchaseToken"));
        autoRenewing = o.optBoolean("autoRenewing");
        this.signature = signature;
    }

    public String getItemType() {
        return itemType;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getSku() {
        return sku;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getToken() {
        return token;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public boolean isAutoRenewing() {
        return autoRenewing;
    }

    /**
     * A purchase in the purchased state (0); cancelled (1) and refunded (2) ones are not valid.
     */
    public boolean isValid() {
        return purchaseState == 0;
    }

    @Override
    public String toString() {
        return "PurchaseInfo(type:" + itemType + "):" + originalJson;
    }
}
