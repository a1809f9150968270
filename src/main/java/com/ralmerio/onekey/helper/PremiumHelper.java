/*
 * Reports whether the "premium" product shows as purchased, asking a new BillingProcessor on every
 * call.
 */
package com.ralmerio.onekey.helper;

import com.anjlab.android.iab.v3.BillingProcessor;

public class PremiumHelper {
    public static final String PREMIUM_PRODUCT_ID = "premium";

    public static boolean isPremium() {
        return new BillingProcessor().isPurchased(PREMIUM_PRODUCT_ID);
    }
}
