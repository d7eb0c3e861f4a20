package com.sec.free.vpn.adconfig

import com.sec.free.vpn.premium.Premium

/**
 * The app's ad slots; the ids are placeholder slot names.
 */
object AdIds {
    fun shouldShowAd(): Boolean {
        return !Premium.PremiumStatus.isPremium()
    }

    fun getHomeBannerId(): String = "home_banner"

    fun getFallbackHomeBannerId(): String = "home_banner_fallback"

    fun getSplashNativeId(): String = "splash_native"

    fun getResultNativeId(): String = "result_native"
}
