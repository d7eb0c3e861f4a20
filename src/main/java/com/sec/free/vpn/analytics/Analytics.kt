/*
 * Each public method names one connection event and passes its attributes to log. log merges them
 * over the common params and writes the same pairs to both an Answers custom event and a Firebase
 * bundle.
 */
package com.sec.free.vpn.analytics

import android.os.Bundle
import com.crashlytics.android.answers.CustomEvent
import com.google.firebase.analytics.FirebaseAnalytics
import com.sec.free.vpn.MyApplication

/**
 * Connection events, each sent to Answers and Firebase with the common params.
 */
object Analytics {
    fun logConnectStart(gateway: String, name: String) {
        log("connect_start", mapOf("gateway" to gateway, "name" to name))
    }

    fun logConnected(gateway: String?, name: String?) {
        log("connected", mapOf("gateway" to gateway, "name" to name))
    }

    fun logConnectError(gateway: String?, name: String?) {
        log("connect_error", mapOf("gateway" to gateway, "name" to name))
    }

    fun logConnectDuration(gateway: String?, name: String?, millis: Long) {
        log("connect_duration", mapOf("gateway" to gateway, "name" to name, "duration" to millis.toString()))
    }

    private fun log(name: String, infos: Map<String, String?>) {
        val event = CustomEvent(name)
        val bundle = Bundle()
        // Map plus keeps the right-hand value, so an info key with the same name as a common param
        // replaces it.
        for ((key, value) in AnalyticsHelper.getCommonParams() + infos) {
            event.putCustomAttribute(key, value)
            bundle.putString(key, value)
        }
        AnalyticsHelper.getAnswers().logCustom(event)
        try {
            // Throws a null-pointer exception, caught below, when the application is not yet set;
            // the Answers event has already been sent by then.
            FirebaseAnalytics.getInstance(MyApplication.application!!).logEvent(name, bundle)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
