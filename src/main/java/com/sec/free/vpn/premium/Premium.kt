/*
 * Keeps premium status in private shared preferences: saving a purchase stores its sku and token,
 * and any stored sku means premium.
 */
package com.sec.free.vpn.premium

import android.content.Context
import com.sec.free.vpn.MyApplication
import com.sec.free.vpn.billing.util.Purchase

class Premium {
    /**
     * The premium status, kept in preferences: a user is premium once a purchase is saved.
     */
    object PremiumStatus {
        private const val PREFS = "premium"
        private const val KEY_SKU = "sku"
        private const val KEY_TOKEN = "token"

        private fun prefs() = MyApplication.application!!.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

        fun isPremium(): Boolean {
            // Checking the application first keeps prefs from being called before onCreate, so the
            // answer is non-premium then.
            return MyApplication.application != null && prefs().getString(KEY_SKU, null) != null
        }

        fun savePurchase(purchase: Purchase) {
            prefs().edit().putString(KEY_SKU, purchase.sku).putString(KEY_TOKEN, purchase.token).apply()
        }
    }
}
