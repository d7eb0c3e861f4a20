/*
 * Robolectric tests for the trial offer screen, which is the app's launcher entry. @Before clears
 * the premium prefs and sets the billing service to not paying. It clears IabHelper.inFlight, sets
 * the rate-us remote config thresholds to zero so the prompt can appear at once, and builds the
 * offer from the launch intent. buy taps continue, checks the purchase request, runs
 * PurchaseActivity and feeds its result back to the offer. home checks that the offer finished and
 * opens home with the source extra. Outcomes are read from "Answers" log lines.
 */
package com.sec.free.vpn.trial

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import com.android.vending.billing.InAppBillingService
import com.android.vending.billing.PurchaseActivity
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.myad.core.AdPreferences
import com.sec.free.vpn.AppTestSupport
import com.sec.free.vpn.R
import com.sec.free.vpn.activity.HomeActivity.HomeActivity
import com.sec.free.vpn.activity.TryPurchaseActivity
import com.sec.free.vpn.adconfig.AdIds
import com.sec.free.vpn.billing.util.IabHelper
import com.sec.free.vpn.billing.util.IabResult
import com.sec.free.vpn.billing.util.Purchase
import com.sec.free.vpn.premium.Premium.PremiumStatus
import com.sec.free.vpn.rating.RateUsDialog
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class TrialOfferTest {
    /**
     * Set once per test instance, since JUnit creates a new instance for each test.
     */
    private val app = AppTestSupport.startApp()
    private lateinit var offer: TryPurchaseActivity

    @Before fun setUp() {
        app.getSharedPreferences("premium", 0).edit().clear().commit()
        InAppBillingService.setPaying(false)
        // inFlight is static on IabHelper, so it outlives test instances and is cleared here.
        IabHelper.inFlight = null
        remote("""{"rate_us_dialog":true,"rate_us_dialog_count":0,"rate_us_dialog_time":0}""")
        ShadowLog.reset()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(TryPurchaseActivity::class.java.name, launch.component!!.className)
        offer = Robolectric.buildActivity(TryPurchaseActivity::class.java, launch).setup().get()
    }

    @After fun tearDown() {
        InAppBillingService.setPaying(false)
        remote("{}")
    }

    private fun remote(json: String) {
        System.setProperty("firebase.remoteconfig.server", File.createTempFile("rcfg", ".json").apply { writeText(json) }.path)
        FirebaseRemoteConfig.getInstance().fetchAndActivate()
        System.clearProperty("firebase.remoteconfig.server")
    }

    private fun tap(id: Int) = offer.findViewById<View>(id).performClick()
    private fun events(name: String) = ShadowLog.getLogsForTag("Answers").map { it.msg }.filter { it.startsWith("$name ") }
    /**
     * Only the latest finish event is checked, so earlier outcomes in the same test don't matter.
     */
    private fun finished(result: String) = assertTrue(events("try_purchase_finish").last().contains("result=$result"))
    /**
     * Checks how many rateus_dialog events were logged and that the dialog fragment is present.
     */
    private fun prompted(times: Int) {
        AppTestSupport.idle()
        assertEquals(times, events("rateus_dialog").size)
        assertTrue(offer.supportFragmentManager.findFragmentByTag("Dialog") is RateUsDialog)
    }

    private fun buy(): Intent? {
        tap(R.id.continue_button)
        val req = shadowOf(offer).nextStartedActivityForResult
        assertEquals(1001, req.requestCode)
        assertEquals(PurchaseActivity::class.java.name, req.intent.component!!.className)
        assertEquals("super_vpn_try_free_3_days", req.intent.getStringExtra("sku"))
        // Only create() is run, and the store's result code and intent are read from its shadow.
        val store = shadowOf(Robolectric.buildActivity(PurchaseActivity::class.java, req.intent).create().get())
        shadowOf(offer).receiveResult(req.intent, store.resultCode, store.resultIntent)
        return store.resultIntent
    }

    private fun home(): HomeActivity {
        val next = shadowOf(offer).nextStartedActivity
        assertEquals("TryPurchaseActivity", next.getStringExtra("source"))
        assertTrue(offer.isFinishing)
        return Robolectric.buildActivity(HomeActivity::class.java, next).setup().get()
    }

    @Test fun unpaidTrialFailsThenSkipAndBackOpenHome() {
        buy()
        finished("fail")
        assertFalse(PremiumStatus.isPremium())
        tap(R.id.skip_button)
        home()
        // A second offer with no launch intent must also go home on back press.
        offer = Robolectric.buildActivity(TryPurchaseActivity::class.java).setup().get()
        offer.onBackPressed()
        home()
    }

    @Test fun paidTrialSavesPurchaseAsksRatingAndStopsAds() {
        InAppBillingService.setPaying(true)
        buy()
        finished("success")
        assertTrue(PremiumStatus.isPremium())
        // In this billing setup the stored purchase token equals the SKU name.
        assertEquals("super_vpn_try_free_3_days", AdPreferences.getInstance(app).purchaseToken)
        prompted(1)
        assertFalse(AdIds.shouldShowAd())
        tap(R.id.skip_button)
        // A premium user's home screen must have no views in the ad container.
        assertEquals(0, home().findViewById<ViewGroup>(R.id.ad_view_container).childCount)
    }

    @Test fun purchaseResultBranches() {
        val purchase = Purchase("subs", """{"productId":"s","purchaseToken":"t"}""", null)
        // An error result shows the pay_failed toast and logs a failure.
        offer.onIabPurchaseFinished(IabResult(IabHelper.BILLING_RESPONSE_RESULT_ERROR, "x"), purchase)
        assertEquals(app.getString(R.string.pay_failed), ShadowToast.getTextOfLatestToast())
        finished("fail")
        // An OK result with a null purchase still logs a failure.
        offer.onIabPurchaseFinished(IabResult(IabHelper.BILLING_RESPONSE_RESULT_OK, "ok"), null)
        finished("fail")
        assertFalse(PremiumStatus.isPremium())

        // With a purchase already saved, continue starts no purchase flow and prompts for a rating
        // directly.
        PremiumStatus.savePurchase(purchase)
        tap(R.id.continue_button)
        assertNull(shadowOf(offer).nextStartedActivityForResult)
        prompted(1)
        // A null result while premium counts as success and prompts a second time.
        offer.onIabPurchaseFinished(null, null)
        finished("success")
        prompted(2)
    }
}
