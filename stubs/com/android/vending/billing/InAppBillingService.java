// Stand-in for the store's in-app billing service: answers unpaid unless a test calls setPaying(true).
package com.android.vending.billing;

import android.content.Context;
import android.content.Intent;

public class InAppBillingService {
    private static volatile boolean paying;

    public static void setPaying(boolean p) { paying = p; }

    public static boolean isPaying() { return paying; }

    public static Intent getBuyIntent(Context c, String sku, String itemType) {
        return new Intent(c, PurchaseActivity.class).putExtra("sku", sku).putExtra("type", itemType);
    }
}
