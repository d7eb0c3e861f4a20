package com.sec.free.vpn.callback

import adsdk.AdCallbackManager
import com.myad.AdListener

/**
 * Hands the ad SDK's load results on to the listeners registered with AdCallbackManager.
 */
class SplashAdCallback : AdListener {
    override fun onAdLoaded(adId: String?) {
        AdCallbackManager.notifyAdLoaded(adId)
    }

    override fun onAdFailed(adId: String?) {
        AdCallbackManager.notifyAdFailed(adId)
    }

    override fun onAdClosed(adId: String?) {
        AdCallbackManager.notifyAdClosed(adId)
    }
}
