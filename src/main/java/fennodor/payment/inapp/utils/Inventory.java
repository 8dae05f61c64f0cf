/*
 * Only code in this package can add entries, through addPurchase; outside callers can read, test
 * and remove them.
 */
package fennodor.payment.inapp.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The purchases the store reports as owned, by SKU. */
public class Inventory {
    private final Map<String, Purchase> purchaseMap = new HashMap<>();

    public Purchase getPurchase(String sku) {
        return purchaseMap.get(sku);
    }

    public boolean hasPurchase(String sku) {
        return purchaseMap.containsKey(sku);
    }

    public void erasePurchase(String sku) {
        purchaseMap.remove(sku);
    }

    /**
     * Returns a new list on every call, so changing it leaves the map untouched; the order follows
     * HashMap iteration and is not fixed.
     */
    public List<Purchase> getAllPurchases() {
        return new ArrayList<>(purchaseMap.values());
    }

    /**
     * Keyed by getSku(), so a later purchase with the same SKU replaces the earlier one.
     */
    void addPurchase(Purchase p) {
        purchaseMap.put(p.getSku(), p);
    }
}
