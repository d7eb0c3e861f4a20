package com.sec.free.vpn.billing.util

import com.google.gson.JsonParser

/**
 * A purchase as the store describes it in its purchase data JSON.
 */
class Purchase(val itemType: String?, val originalJson: String, val signature: String?) {
    val sku: String
    val token: String?
    val orderId: String?

    init {
        val json = JsonParser.parseString(originalJson).asJsonObject
        sku = json.get("productId").asString
        token = json.get("purchaseToken")?.asString
        orderId = json.get("orderId")?.asString
    }
}
