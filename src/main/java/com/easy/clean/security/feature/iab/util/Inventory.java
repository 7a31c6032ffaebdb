/*
 * Holds what one inventory query found, keyed by product id: product details from querySkuDetails
 * and owned purchases from queryPurchases. Only package code can create and fill it; callers read
 * it through the lookups.
 */
package com.easy.clean.security.feature.iab.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What a query of the billing service found: the details of the queried products and the purchases owned.
 */
public class Inventory {
    /**
     * Each map holds one entry per sku, and adding another with the same sku replaces it.
     */
    private final Map<String, SkuDetails> skuMap = new HashMap<>();
    private final Map<String, Purchase> purchaseMap = new HashMap<>();

    Inventory() {
    }

    public SkuDetails getSkuDetails(String sku) {
        return skuMap.get(sku);
    }

    public Purchase getPurchase(String sku) {
        return purchaseMap.get(sku);
    }

    public boolean hasPurchase(String sku) {
        return purchaseMap.containsKey(sku);
    }

    public boolean hasDetails(String sku) {
        return skuMap.containsKey(sku);
    }

    /**
     * Supplies querySkuDetails with the owned skus of one type. Their order follows HashMap
     * iteration and is not fixed.
     */
    List<String> getAllOwnedSkus(String itemType) {
        List<String> result = new ArrayList<>();
        for (Purchase p : purchaseMap.values()) {
            if (p.getItemType().equals(itemType)) result.add(p.getSku());
        }
        return result;
    }

    void addSkuDetails(SkuDetails d) {
        skuMap.put(d.getSku(), d);
    }

    void addPurchase(Purchase p) {
        purchaseMap.put(p.getSku(), p);
    }
}
