/*
 * Robolectric tests for the settings screen opened from the home menu: its rows, the rate fallback
 * and the list of apps that bypass the VPN. @Before resets the log and opens home. It then clicks
 * the settings item and builds SettingsActivity from the intent home started, and builds the store
 * URL. tap clicks a view and returns the next intent the settings screen started. open builds and
 * sets up any activity. install registers a package with matching ApplicationInfo so the app list
 * can show it.
 */
package com.sec.free.vpn.screens

import android.app.Activity
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.myad.core.AdPreferences
import com.sec.free.vpn.AppTestSupport
import com.sec.free.vpn.AppTestSupport.idle
import com.sec.free.vpn.AppTestSupport.texts
import com.sec.free.vpn.R
import com.sec.free.vpn.activity.*
import com.sec.free.vpn.fragments.SettingsFragment
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private lateinit var settings: Activity
    private lateinit var url: String

    @Before
    fun openSettings() {
        // The log is reset so only this test's _click events are counted.
        ShadowLog.reset()
        val home = AppTestSupport.openHome()
        shadowOf(home).clearNextStartedActivities()
        shadowOf(home).clickMenuItem(R.id.action_setting)
        settings = Robolectric.buildActivity(SettingsActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        url = "https://play.google.com/store/apps/details?id=" + settings.packageName
    }

    private fun tap(id: Int): Intent {
        settings.findViewById<View>(id).performClick()
        return shadowOf(settings).nextStartedActivity
    }

    private fun <T : Activity> open(type: Class<T>, intent: Intent? = null) =
        Robolectric.buildActivity(type, intent).setup().get()

    private fun install(pkg: String) = shadowOf(settings.packageManager).installPackage(
        PackageInfo().apply { packageName = pkg; applicationInfo = ApplicationInfo().apply { packageName = pkg } })

    @Test
    fun sixRowsOpenTheirScreens() {
        assertTrue((settings as SettingsActivity).supportFragmentManager
            .findFragmentById(R.id.settings_container) is SettingsFragment)
        assertEquals(AppUseVpnActivity::class.java.name, tap(R.id.app_use).component!!.className)
        val faq = open(FAQActivity::class.java, tap(R.id.nav_faq))
        assertTrue(settings.getString(R.string.faq_text) in texts(faq.window.decorView))
        val feedback = open(FeedbackActivity::class.java, tap(R.id.nav_feedback))
        feedback.findViewById<EditText>(R.id.feedback_text).setText("Works well")
        feedback.findViewById<View>(R.id.feedback_send).performClick()
        // Feedback sends a chooser wrapping a SENDTO mailto intent that carries the typed text.
        val mail = shadowOf(feedback).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto", mail.data!!.scheme)
        assertEquals("Works well", mail.getStringExtra(Intent.EXTRA_TEXT))
        val about = open(AboutActivity::class.java, tap(R.id.nav_about))
        // The About screen must show exactly these two texts.
        assertEquals(listOf("Free VPN", "Version 1.0"), texts(about.window.decorView))

        val browser = tap(R.id.nav_rate)
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals(url, browser.dataString)
        assertNull(browser.`package`)
        val share = tap(R.id.nav_share)
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        assertEquals(url, share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))
        // Both lists are sorted, so only which events were logged is checked, not their order.
        assertEquals(listOf("reate_us_click", "share_click", "about_click").sorted(),
            ShadowLog.getLogsForTag("Answers").map { it.msg.substringBefore(' ') }
                .filter { it.endsWith("_click") }.sorted())
    }

    @Test
    fun rateUsesStoreAppAndFallsBackWhenItFails() {
        install("com.android.vending")
        val store = tap(R.id.nav_rate)
        assertEquals("com.android.vending", store.`package`)
        assertEquals(url, store.dataString)

        // With checkActivities on, starting an unresolved intent fails. Only the plain VIEW URL
        // gets a ResolveInfo, so the store-targeted intent fails and rate falls back to an intent
        // with no package.
        shadowOf(settings.application).checkActivities(true)
        shadowOf(settings.packageManager).addResolveInfoForIntent(
            Intent(Intent.ACTION_VIEW, Uri.parse(url)), ResolveInfo())
        val browser = tap(R.id.nav_rate)
        assertNull(browser.`package`)
        assertEquals(url, browser.dataString)
    }

    @Test
    fun tickedAppsBypassNextConnectionAndStayTicked() {
        listOf("org.example.mail", "org.example.maps").forEach(::install)
        // Each call builds a new AppUseVpnActivity, so the second call proves the ticks were
        // stored, not just kept in the views.
        fun boxes() = open(AppUseVpnActivity::class.java).findViewById<ViewGroup>(R.id.apps_recyclerView)
            .let { list -> (0 until list.childCount).map { list.getChildAt(it) as CheckBox } }
        val list = boxes()
        assertEquals(listOf("org.example.mail", "org.example.maps"), list.map { it.text.toString() })
        list.forEach { it.performClick() }
        assertTrue(boxes().all { it.isChecked })

        val home = AppTestSupport.openHome()
        home.findViewById<View>(R.id.connect_button).performClick()
        AppTestSupport.grantVpnConsent(home)
        idle(3000)
        // containsAll is used because the profile's list may hold other entries besides the ticked
        // apps.
        assertTrue(AppTestSupport.service.profile.disAllowApps.containsAll(list.map { it.text.toString() }))
    }

    @Test
    fun malformedStoredListOpensUnticked() {
        install("org.example.mail")
        // A stored value that is not JSON must still open the screen, with the one installed app
        // shown unticked.
        AdPreferences.getInstance(settings).setBtAppsJson("not json")
        val list = open(AppUseVpnActivity::class.java).findViewById<ViewGroup>(R.id.apps_recyclerView)
        assertEquals(1, list.childCount)
        assertFalse((list.getChildAt(0) as CheckBox).isChecked)
    }
}
