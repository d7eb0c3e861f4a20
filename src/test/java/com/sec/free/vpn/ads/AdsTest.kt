/*
 * Robolectric tests of ads and analytics from home. An unpaid user gets the home banner and each
 * ready native ad once, connecting preloads the result ad, and disconnecting asks for the fallback
 * banner. A premium user gets no ads, and the start-up events reach both log tags with the common
 * params.
 */
package com.sec.free.vpn.ads

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.google.android.gms.ads.AdView
import com.myad.AdManager
import com.sec.free.vpn.AppTestSupport
import com.sec.free.vpn.AppTestSupport.idle
import com.sec.free.vpn.R
import com.sec.free.vpn.activity.HomeActivity.HomeActivity
import com.sec.free.vpn.activity.HomeActivity.SplashAdManager
import com.sec.free.vpn.activity.TryPurchaseActivity
import com.sec.free.vpn.ad.activity.AdmobHomeNativeAdActivity
import com.sec.free.vpn.ad.activity.AdmobResultNativeAdActivity
import com.sec.free.vpn.adconfig.AdIds
import com.sec.free.vpn.billing.util.Purchase
import com.sec.free.vpn.premium.Premium.PremiumStatus
import e.c.c_2
import e.c.d_2
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class AdsTest {
    private lateinit var home: HomeActivity
    private val splashAd = AdmobHomeNativeAdActivity::class.java.name
    private val resultAd = AdmobResultNativeAdActivity::class.java.name

    @Before fun setUp() {
        // The flag is set through the class and is shared across tests, so every test starts with
        // it false.
        SplashAdManager.setAdShown(false)
        ShadowLog.reset()
    }

    private fun open(premium: Boolean = false) {
        // A stored sku is all isPremium checks, so this minimal purchase JSON makes the user
        // premium before home starts.
        if (premium) PremiumStatus.savePurchase(Purchase("subs", """{"productId":"s"}""", null))
        home = AppTestSupport.openHome()
    }

    /**
     * Drains the started-activity queue and returns the class names in order, so each call sees
     * only the activities started since the last call.
     */
    private fun started() = generateSequence { shadowOf(home).nextStartedActivity }.map { it.component?.className }.toList()
    private fun ready(id: String) = AdManager.getInstance(home).isAdReady(d_2(id))
    private fun show() = SplashAdManager.showAdIfReady(home)
    private fun loadResultAd() = AdManager.getInstance(home).loadAd(c_2(d_2(AdIds.getResultNativeId()), null))
    private fun banner() = home.findViewById<ViewGroup>(R.id.ad_view_container)

    private fun connectThenDisconnect() {
        val button = home.findViewById<View>(R.id.connect_button)
        button.performClick()
        // Connecting asks for VPN consent first. Granting it and letting 3 s of looper time pass
        // completes the connection before the second click disconnects.
        AppTestSupport.grantVpnConsent(home)
        idle(3000)
        button.performClick()
        idle(100)
    }

    @Test fun unpaidHomeShowsBannerAndEachReadyNativeAdOnce() {
        open()
        assertEquals(AdIds.getHomeBannerId(), (banner().getChildAt(0) as AdView).adUnitId)
        // The first screen that home starts is the splash native ad.
        val intent = shadowOf(home).nextStartedActivity
        assertEquals(splashAd, intent.component!!.className)
        // With the splash ad already launched and the result ad not yet loaded, nothing starts.
        show()
        assertEquals(emptyList<String>(), started())
        val ad = Robolectric.buildActivity(AdmobHomeNativeAdActivity::class.java, intent).setup().get()
        val box = ad.findViewById<ViewGroup>(android.R.id.content).getChildAt(0)
        assertEquals(listOf("Ad"), AppTestSupport.texts(box))
        box.performClick()
        assertTrue(ad.isFinishing)
        show()
        assertEquals(emptyList<String>(), started())
        // Once the result ad is loaded, show starts exactly the result ad screen.
        loadResultAd()
        show()
        assertEquals(listOf(resultAd), started())
    }

    @Test fun connectPreloadsResultAdAndDisconnectRequestsFallbackBanner() {
        open()
        // Drains the splash ad launch so that only later starts are checked.
        started()
        connectThenDisconnect()
        assertTrue(ready(AdIds.getFallbackHomeBannerId()))
        assertEquals(resultAd, started().first())
    }

    @Test fun premiumUserGetsNoAds() {
        open(premium = true)
        assertEquals(0, banner().childCount)
        connectThenDisconnect()
        loadResultAd()
        show()
        // Checks by name rather than by emptiness, since other activities may still start.
        assertFalse(started().any { it == splashAd || it == resultAd })
    }

    @Test fun eventsFromStartReachBothSinksWithCommonParams() {
        val app = AppTestSupport.startApp()
        val offer = Robolectric.buildActivity(TryPurchaseActivity::class.java,
            app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get()
        offer.findViewById<View>(R.id.continue_button).performClick()
        // Cancels the purchase flow, as when a user backs out of the store.
        shadowOf(offer).receiveResult(shadowOf(offer).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        offer.findViewById<View>(R.id.skip_button).performClick()
        home = Robolectric.buildActivity(HomeActivity::class.java, shadowOf(offer).nextStartedActivity).setup().get()
        connectThenDisconnect()
        val version = app.packageManager.getPackageInfo(app.packageName, 0).versionName
        for (tag in listOf("Answers", "FirebaseAnalytics")) {
            val logs = ShadowLog.getLogsForTag(tag).map { it.msg }
            for (e in listOf("TryPurchaseActivity", "try_free_click", "try_purchase_finish", "MainActivity", "click_connect",
                    "connect_start", "connected", "featch_firebase", "connect_duration"))
                // A matching line starts with the event name and a brace, and holds the app
                // version (or an empty string when there is none) and premium=false.
                assertTrue("$tag $e", logs.any { it.startsWith("$e {") && "app_version=${version ?: ""}," in it && "premium=false" in it })
        }
    }
}
