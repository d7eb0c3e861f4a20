package com.sec.free.vpn.billing.util

/**
 * The store's answer to a billing request: response 0 is success.
 */
class IabResult(val response: Int, val message: String) {
    val isSuccess: Boolean
        get() = response == IabHelper.BILLING_RESPONSE_RESULT_OK

    val isFailure: Boolean
        get() = !isSuccess
}
