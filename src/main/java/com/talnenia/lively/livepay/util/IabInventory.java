/*
 * Holds SKU details and purchases in two maps keyed by SKU. Code in this package fills them
 * through the package-private adders, and callers read entries back by SKU or list the purchased
 * SKUs of one item type.
 */
package com.talnenia.lively.livepay.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IabInventory {

    /**
     * Key - SKU
     */
    Map<String, SkuDetails> skuDetailsMap = new HashMap<>();

    /**
     * Key - SKU
     */
    Map<String, Purchase> purchaseMap = new HashMap<>();

    IabInventory() {
    }

    /**
     * Returns null for a SKU that was never added.
     */
    public SkuDetails getSkuDetails(String sku) {
        return skuDetailsMap.get(sku);
    }

    public Purchase getPurchase(String sku) {
        return purchaseMap.get(sku);
    }

    /**
     * The order of the result follows HashMap iteration, which is unspecified.
     */
    List<String> getSkusByType(String type) {
        List<String> skuList = new ArrayList<>();
        for (Purchase purchase : purchaseMap.values()) {
            if (purchase.getItemType().equals(type))
                skuList.add(purchase.getSku());
        }
        return skuList;
    }

    /**
     * A second entry with the same SKU replaces the first, in both this adder and addPurchase.
     */
    void addSkuDetails(SkuDetails skuDetails) {
        skuDetailsMap.put(skuDetails.getSku(), skuDetails);
    }

    void addPurchase(Purchase purchase) {
        purchaseMap.put(purchase.getSku(), purchase);
    }
}
