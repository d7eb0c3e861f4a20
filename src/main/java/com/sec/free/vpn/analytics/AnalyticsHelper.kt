package com.sec.free.vpn.analytics

import com.crashlytics.android.answers.Answers
import com.sec.free.vpn.MyApplication
import com.sec.free.vpn.premium.Premium

/**
 * Attributes sent with every event, and the Answers sink the events go to.
 */
object AnalyticsHelper {
    fun getCommonParams(): Map<String, String> {
        val params = LinkedHashMap<String, String>()
        MyApplication.application?.let {
            params["app_version"] = it.packageManager.getPackageInfo(it.packageName, 0).versionName ?: ""
            params["premium"] = Premium.PremiumStatus.isPremium().toString()
        }
        return params
    }

    fun getAnswers(): Answers {
        return Answers.getInstance()
    }
}
