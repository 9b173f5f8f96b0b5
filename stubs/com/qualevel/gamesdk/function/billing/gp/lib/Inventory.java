// Stand-in for a Google Play inventory: the owned purchases and the asked products' details.
package com.qualevel.gamesdk.function.billing.gp.lib;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Inventory {

    private final List<Purchase> purchases;
    private final Map<String, SkuDetails> details = new HashMap<>();

    Inventory(List<Purchase> purchases, List<String> skus) {
        this.purchases = new ArrayList<>(purchases);
        if (skus != null) {
            for (String sku : skus) {
                details.put(sku, new SkuDetails(sku));
            }
        }
    }

    public List<Purchase> getAllPurchases() {
        return new ArrayList<>(purchases);
    }

    /** The product's details, or null for a product that was not asked for. */
    public SkuDetails getSkuDetails(String sku) {
        return details.get(sku);
    }
}
