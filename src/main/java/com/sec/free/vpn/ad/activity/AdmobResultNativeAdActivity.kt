/*
 * Launches the shared full-screen native ad screen for the result native slot; show starts it from
 * the given activity.
 */
package com.sec.free.vpn.ad.activity

import android.app.Activity
import android.content.Intent
import com.sec.free.vpn.adconfig.AdIds

class AdmobResultNativeAdActivity : NativeAdActivity({ AdIds.getResultNativeId() }) {
    companion object {
        fun show(activity: Activity) {
            activity.startActivity(Intent(activity, AdmobResultNativeAdActivity::class.java))
        }
    }
}
