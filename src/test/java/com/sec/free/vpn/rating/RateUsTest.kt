/*
 * Robolectric tests for when the rate-us dialog appears and what its star buttons do, plus the
 * callback that records whether the remote config fetch succeeded. Remote config is served from a
 * temp JSON file named in a system property. emptyServer runs both before and after each test: it
 * starts the app, activates an empty config and clears the property. Passing null to server
 * deletes the file, so the next fetch fails. The prompt is found by the fragment tag "Dialog".
 */
package com.sec.free.vpn.rating

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.myad.core.AdPreferences
import com.sec.free.vpn.AppTestSupport
import com.sec.free.vpn.AppTestSupport.idle
import com.sec.free.vpn.R
import com.sec.free.vpn.activity.FAQActivity
import com.sec.free.vpn.activity.HomeActivity.HomeActivity
import com.sec.free.vpn.utils.AnalyticsState
import org.junit.Assert.*
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.concurrent.atomic.AtomicInteger

@RunWith(RobolectricTestRunner::class)
class RateUsTest {
    /**
     * One day in milliseconds, 86,400,000, used to move lastShownTime around the default gate.
     */
    private val day = 24 * 3600 * 1000L

    private fun server(json: String?) {
        val file = File.createTempFile("rcfg", ".json").apply { deleteOnExit() }
        // For null the file is deleted, so the property points at a path that no longer exists.
        if (json == null) file.delete() else file.writeText(json)
        System.setProperty("firebase.remoteconfig.server", file.path)
    }

    @Before
    @After
    fun emptyServer() {
        AppTestSupport.startApp()
        server("{}")
        FirebaseRemoteConfig.getInstance().fetchAndActivate()
        System.clearProperty("firebase.remoteconfig.server")
    }

    @Test
    fun promptAfterFirstConnectionAndCountedResumes() {
        // The source extra opens home as if arriving from the trial screen.
        val controller = Robolectric.buildActivity(HomeActivity::class.java,
            Intent().putExtra("source", "TryPurchaseActivity")).setup()
        val home = controller.get()
        idle()
        home.findViewById<View>(R.id.connect_button).performClick()
        AppTestSupport.grantVpnConsent(home)
        idle(3000)
        // The first connection must have fetched the config, which the prompt depends on.
        assertTrue(AnalyticsState.isConfigFetched())
        val prefs = AdPreferences.getInstance(home)
        // Each pause and resume cycle is one counted resume, followed by a lookup of the dialog.
        fun prompt(): RateUsDialog? {
            controller.pause().resume()
            idle()
            return home.supportFragmentManager.findFragmentByTag("Dialog") as RateUsDialog?
        }
        // Three resumes without a prompt raise the count to 3; the fourth resume shows it.
        repeat(3) { assertNull(prompt()) }
        assertEquals(3, prefs.count)
        // Three stars show the second toast, close the dialog, and a later resume does not prompt
        // again.
        prompt()!!.star3View!!.performClick()
        idle(1000)
        assertEquals(home.getString(R.string.dialog_score_toast_msg2), ShadowToast.getTextOfLatestToast())
        assertNull(home.supportFragmentManager.findFragmentByTag("Dialog"))
        assertNull(prompt())

        // Moving the last shown time back three days lets the prompt return; five stars open the
        // store listing.
        prefs.lastShownTime = System.currentTimeMillis() - 3 * day
        shadowOf(home).clearNextStartedActivities()
        prompt()!!.star5View!!.performClick()
        idle(1000)
        assertEquals("https://play.google.com/store/apps/details?id=" + home.packageName,
            shadowOf(home).nextStartedActivity.dataString)
        assertNull(home.supportFragmentManager.findFragmentByTag("Dialog"))
    }

    @Test
    fun gatesOfMaybeShow() {
        val controller = Robolectric.buildActivity(FAQActivity::class.java).setup()
        val activity = controller.get()
        val prefs = AdPreferences.getInstance(activity)
        fun shown(): Boolean {
            RateUsDialog.maybeShow(activity)
            idle()
            return activity.supportFragmentManager.findFragmentByTag("Dialog") != null
        }
        fun values(on: Boolean) {
            // With count 1 and time 1, the checks below show that a prompt 23 hours ago still
            // blocks and one 25 hours ago does not.
            server("""{"rate_us_dialog": $on, "rate_us_dialog_count": 1, "rate_us_dialog_time": 1}""")
            FirebaseRemoteConfig.getInstance().fetchAndActivate()
        }
        values(false)
        assertFalse(shown())
        // With the flag off, maybeShow returns before the count is touched.
        assertEquals(0, prefs.count)
        values(true)
        // With the flag on, the first call only raises the count to 1.
        assertFalse(shown())
        assertEquals(1, prefs.count)
        prefs.lastShownTime = System.currentTimeMillis() - day + 3600_000
        assertFalse(shown())
        val old = System.currentTimeMillis() - day - 3600_000
        prefs.lastShownTime = old
        // After the state is saved, the dialog must not be shown and lastShownTime must stay as it
        // was.
        controller.saveInstanceState(Bundle())
        assertFalse(shown())
        assertEquals(old, prefs.lastShownTime)
        // After a fresh start and resume, the dialog shows and stamps a new lastShownTime.
        controller.pause().stop().start().resume()
        assertTrue(shown())
        assertNotEquals(old, prefs.lastShownTime)
    }

    @Test
    fun fetchCallbackRecordsOutcome() {
        val result = AtomicInteger()
        // Per the asserts, the callback stores 1 on success and -1 on failure, and also updates
        // isConfigFetched.
        fun fetch() {
            FirebaseRemoteConfig.getInstance().fetchAndActivate()
                .addOnCompleteListener(AnalyticsState.FetchConfigCallback(result))
            idle()
        }
        fetch()
        assertEquals(1, result.get())
        assertTrue(AnalyticsState.isConfigFetched())
        // Deleting the file makes the next fetch fail.
        server(null)
        fetch()
        assertEquals(-1, result.get())
        assertFalse(AnalyticsState.isConfigFetched())
    }
}
