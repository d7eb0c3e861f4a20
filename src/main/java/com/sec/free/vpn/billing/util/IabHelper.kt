package com.sec.free.vpn.billing.util

import android.app.Activity
import android.content.Intent
import com.android.vending.billing.InAppBillingService

/**
 * Runs a purchase through the store's billing service: the store's purchase screen answers
 * through the activity result, which the activity hands back to the helper in flight.
 */
class IabHelper {

    interface OnIabPurchaseFinishedListener {
        fun onIabPurchaseFinished(iabResult: IabResult?, purchase: Purchase?)
    }

    private var requestCode = 0
    private var itemType: String? = null
    private var listener: OnIabPurchaseFinishedListener? = null

    fun launchPurchaseFlow(activity: Activity, sku: String, itemType: String, requestCode: Int,
                           listener: OnIabPurchaseFinishedListener) {
        this.requestCode = requestCode
        this.itemType = itemType
        this.listener = listener
        inFlight = this
        activity.startActivityForResult(InAppBillingService.getBuyIntent(activity, sku, itemType), requestCode)
    }

    /**
     * Returns false when the result is not this purchase's; otherwise tells the listener the
     * result and the purchase, null unless the store answered OK with purchase data.
     */
    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        if (requestCode != this.requestCode) {
            return false
        }
        inFlight = null
        val response = data?.getIntExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_ERROR) ?: BILLING_RESPONSE_RESULT_ERROR
        val purchaseData = data?.getStringExtra(INAPP_PURCHASE_DATA)
        val result = IabResult(response, if (resultCode == Activity.RESULT_OK) "ok" else "canceled")
        var purchase: Purchase? = null
        if (resultCode == Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK && purchaseData != null) {
            purchase = Purchase(itemType, purchaseData, data.getStringExtra(INAPP_DATA_SIGNATURE))
        }
        listener?.onIabPurchaseFinished(result, purchase)
        return true
    }

    companion object {
        const val BILLING_RESPONSE_RESULT_OK = 0
        const val BILLING_RESPONSE_RESULT_ERROR = 6
        const val RESPONSE_CODE = "RESPONSE_CODE"
        const val INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA"
        const val INAPP_DATA_SIGNATURE = "INAPP_DATA_SIGNATURE"

        /**
         * The helper whose purchase screen is showing, if any.
         */
        var inFlight: IabHelper? = null
    }
}
