/*
 * In-memory store of product details and purchases, each map keyed by SKU; adding a second entry
 * with the same SKU replaces the first.
 */
package app.media;

import com.talnenia.lively.livepay.util.SkuDetails;
import com.talnenia.lively.livepay.util.Purchase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PurchaseStore {
    Map<String, SkuDetails> products = new HashMap<>();
    Map<String, Purchase> purchases = new HashMap<>();

    public SkuDetails getProduct(String productId) {
        return products.get(productId);
    }

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }

    /**
     * Scans every purchase; each must have a non-null item type, and the result order follows
     * HashMap iteration, so it is unspecified.
     */
    public List<String> getSkusByItemType(String itemType) {
        List<String> skus = new ArrayList<>();
        for (Purchase purchase : purchases.values()) {
            if (purchase.getItemType().equals(itemType)) {
                skus.add(purchase.getSku());
            }
        }
        return skus;
    }

    public void addProduct(SkuDetails p) {
        products.put(p.getSku(), p);
    }

    public void addPurchase(Purchase p) {
        purchases.put(p.getSku(), p);
    }
}
