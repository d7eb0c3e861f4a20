/*
 * Writes a message to the Android debug log under the tag.
 */
package com.sec.free.vpn.utils

import android.util.Log

object AnalyticsLogger {
    fun log(tag: String, message: String) {
        Log.d(tag, message)
    }
}
