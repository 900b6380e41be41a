/*
 * Keeps SKU details and purchases in two hash maps keyed by SKU. Package code fills them through
 * the adders, and public callers read them by SKU.
 */
package com.talnenia.lively.livepay.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Represents an inventory of SKU details and purchase details.
 */
public class PurchaseInventory {

    Map<String, SkuDetails> skuDetails = new HashMap<>();
    Map<String, Purchase> purchases = new HashMap<>();

    PurchaseInventory() {
    }

    public SkuDetails getSkuDetails(String sku) {
        return skuDetails.get(sku);
    }

    /**
     * A second purchase with the same SKU replaces the first, so the map holds at most one
     * purchase per SKU.
     */
    void addPurchase(Purchase p) {
        purchases.put(p.getSku(), p);
    }

    void addSkuDetails(SkuDetails d) {
        skuDetails.put(d.getSku(), d);
    }

    /**
     * Returns the purchase for the given product ID.
     */
    public Purchase getPurchase(String productId) {
        return purchases.get(productId);
    }

    /**
     * Only the purchases map is scanned, so a SKU known only through its details is never
     * returned. The list order follows HashMap iteration and is unspecified.
     */
    List<String> getSkusOfType(String type) {
        List<String> result = new ArrayList<String>();
        for (Purchase p : purchases.values()) {
            if (p.getItemType().equals(type)) result.add(p.getSku());
        }
        return result;
    }
}
