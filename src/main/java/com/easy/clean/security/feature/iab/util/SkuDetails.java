/*
 * Parses one product-details JSON string from getSkuDetails into fields and keeps the text for
 * toString. itemType is the type the query used, while type is whatever the JSON reports.
 */
package com.easy.clean.security.feature.iab.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Details of one product on sale, as the billing service reports it.
 */
public class SkuDetails {
    private final String itemType;
    private final String sku;
    private final String type;
    private final String price;
    private final long priceAmountMicros;
    private final String priceCurrencyCode;
    private final String title;
    private final String description;
    private final String json;

    public SkuDetails(String itemType, String jsonSkuDetails) throws JSONException {
        this.itemType = itemType;
        json = jsonSkuDetails;
        // Only unparsable JSON throws; absent keys yield empty text or 0.
        JSONObject o = new JSONObject(json);
        sku = o.optString("productId");
        type = o.optString("type");
        price = o.optString("price");
        // The price in millionths of the currency unit, so 1.99 arrives as 1990000.
        priceAmountMicros = o.optLong("price_amount_micros");
        priceCurrencyCode = o.optString("price_currency_code");
        title = o.optString("title");
        description = o.optString("description");
    }

    public String getSku() {
        return sku;
    }

    public String getType() {
        return type;
    }

    public String getPrice() {
        return price;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return "SkuDetails:" + json;
    }
}
