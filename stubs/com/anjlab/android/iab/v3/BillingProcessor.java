// Stand-in for the in-app billing library: no store can be reached here, so nothing is purchased
// unless a test's own call records it.
package com.anjlab.android.iab.v3;

import java.util.HashSet;
import java.util.Set;

public class BillingProcessor {
    private static final Set<String> purchasedProducts = new HashSet<>();

    public boolean isPurchased(String productId) {
        return purchasedProducts.contains(productId);
    }

    /** For tests only. */
    public static void setPurchased(String productId, boolean purchased) {
        if (purchased) {
            purchasedProducts.add(productId);
        } else {
            purchasedProducts.remove(productId);
        }
    }
}
