package com.store.billing.util;

import java.util.HashMap;
import java.util.Map;

/**
 * The SKU details and owned purchases returned by an inventory query, by SKU.
 */
public class Inventory {
    /**
     * Keyed by productId. An unknown SKU gives false from the has-methods and null from the
     * getters.
     */
    final Map<String, SkuDetails> skuMap = new HashMap<>();
    final Map<String, Purchase> purchaseMap = new HashMap<>();

    public boolean hasDetails(String sku) {
        return skuMap.containsKey(sku);
    }

    public SkuDetails getSkuDetails(String sku) {
        return skuMap.get(sku);
    }

    public boolean hasPurchase(String sku) {
        return purchaseMap.containsKey(sku);
    }

    public Purchase getPurchase(String sku) {
        return purchaseMap.get(sku);
    }
}
