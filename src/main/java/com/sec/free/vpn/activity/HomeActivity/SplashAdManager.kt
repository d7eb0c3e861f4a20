/*
 * Holds process-wide state for native ads around launch. It asks AdManager to load the splash or
 * result native ad when AdIds allows ads, splash_native is on and that ad is not yet ready. Later
 * it opens one of two ad activities if either ad has loaded. The adShown flag is shared by every
 * caller.
 */
package com.sec.free.vpn.activity.HomeActivity

import android.app.Application

import androidx.appcompat.app.AppCompatActivity

import com.myad.AdManager
import com.myad.model.Result
import com.sec.free.vpn.MyApplication
import com.sec.free.vpn.ad.activity.AdmobHomeNativeAdActivity
import com.sec.free.vpn.ad.activity.AdmobResultNativeAdActivity
import com.sec.free.vpn.adconfig.AdIds
import com.sec.free.vpn.callback.SplashAdCallback

import e.c.c_2
import e.c.d_2

object SplashAdManager {

    private var adShown = false
    /**
     * This is read when the object is first used, so MyApplication.application must already be set
     * by then or the !! throws.
     */
    private val appContext: Application = MyApplication.application!!

    fun isAdShown(): Boolean {
        return adShown
    }

    fun getApplication(): Application {
        return appContext
    }

    /**
     * Returns true only when a new load was started; false means ads are gated off, splash_native
     * is off, or the ad is already ready.
     */
    fun requestSplashAd(): Boolean {
        if (!AdIds.shouldShowAd()) return false

        return preloadSplashAd()
    }

    private fun preloadSplashAd(): Boolean {
        if (AdManager.getInstance(appContext).config.splash_native &&
            !AdManager.getInstance(appContext)
                .isAdReady(d_2(AdIds.getSplashNativeId()))
        ) {
            val request = c_2(
                d_2(AdIds.getSplashNativeId()),
                SplashAdCallback()
            )
            AdManager.getInstance(appContext).loadAd(request)
            return true
        }
        return false
    }

    fun preloadHomeAd(): Boolean {
        if (!AdIds.shouldShowAd()) return false

        // 预加载结果页的原生广告
        if (AdManager.getInstance(appContext).config.splash_native &&
            !AdManager.getInstance(appContext)
                .isAdReady(d_2(AdIds.getResultNativeId()))
        ) {
            val request = c_2(
                d_2(AdIds.getResultNativeId()),
                SplashAdCallback()
            )
            AdManager.getInstance(appContext).loadAd(request)
            return true
        }
        return false
    }

    fun setAdShown(adShown: Boolean) {
        SplashAdManager.adShown = adShown
    }

    fun showAdIfReady(activity: AppCompatActivity): Boolean {
        if (!AdIds.shouldShowAd()) {
            adShown = false
            return false
        }

        if (!adShown) {
            val config: Result = AdManager.getInstance(appContext).config
            val adManager = AdManager.getInstance(appContext)
            // The result ad is checked first, so when both ads are ready the result activity is
            // opened and the splash ad stays loaded.
            if (config.splash_native &&
                adManager.isAdReady(d_2(AdIds.getResultNativeId()))
            ) {
                AdmobResultNativeAdActivity.show(activity)
                adShown = true
            } else if (config.splash_native &&
                       adManager.isAdReady(d_2(AdIds.getSplashNativeId()))
            ) {
                AdmobHomeNativeAdActivity.show(activity)
                adShown = true
            }
        } else {
            // When adShown is already true this call only clears it, so successive calls alternate
            // between trying to show an ad and resetting the flag.
            adShown = false
        }
        return false
    }
}
