// Stand-in for the store's purchase screen: returns the billing answer at once, unpaid unless a test set paying.
package com.android.vending.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.JsonObject;

import java.util.UUID;

public class PurchaseActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        // Unlike the store's screen, no purchase UI is shown or awaited: the result is set and the
        // activity finishes at once.
        if (InAppBillingService.isPaying()) {
            JsonObject p = new JsonObject();
            p.addProperty("orderId", UUID.randomUUID().toString());
            String caller = getCallingPackage();
            p.addProperty("packageName", caller != null ? caller : getPackageName());
            p.addProperty("productId", getIntent().getStringExtra("sku"));
            p.addProperty("purchaseTime", System.currentTimeMillis());
            p.addProperty("purchaseState", 0);
            p.addProperty("purchaseToken", UUID.randomUUID().toString());
            data.putExtra("RESPONSE_CODE", 0);
            data.putExtra("INAPP_PURCHASE_DATA", p.toString());
            data.putExtra("INAPP_DATA_SIGNATURE", "");
            setResult(RESULT_OK, data);
        } else {
            data.putExtra("RESPONSE_CODE", 1);
            setResult(RESULT_CANCELED, data);
        }
        finish();
    }
}
