/*
 * Full-screen native ad screens. NativeAdActivity puts a tappable container on screen and asks
 * AdManager to show the slot's ad in it, finishing at once when nothing is shown. Subclasses
 * supply only the slot id and a show helper.
 */
package com.sec.free.vpn.ad.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import com.myad.AdManager
import com.sec.free.vpn.activity.BaseActivity
import com.sec.free.vpn.adconfig.AdIds
import e.c.d_2

/**
 * Shows the ready native ad of one slot full screen; a tap closes it.
 */
open class NativeAdActivity(private val adId: () -> String) : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val container = FrameLayout(this)
        container.setOnClickListener { finish() }
        setContentView(container)
        // The id lambda is evaluated here in onCreate, not when the activity is constructed.
        if (!AdManager.getInstance(this).show(d_2(adId()), container)) {
            finish()
        }
    }
}

/**
 * Shows the splash native slot.
 */
class AdmobHomeNativeAdActivity : NativeAdActivity({ AdIds.getSplashNativeId() }) {
    companion object {
        fun show(activity: Activity) {
            activity.startActivity(Intent(activity, AdmobHomeNativeAdActivity::class.java))
        }
    }
}
