/*
 * Robolectric tests for the home activity's drawer, dialogs, per-state texts and arc views, each
 * run against a home screen opened fresh in @Before. LockdownVpnService is a shadow that replaces
 * VpnService.prepare with one that throws, and only the lockdown test installs it through @Config.
 * Intents are popped from the activity's shadow in order, so each check reads the intent its own
 * action just started. Dialog checks read the message view of the latest ShadowDialog.
 */
package com.sec.free.vpn.home

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageInfo
import android.net.ConnectivityManager
import android.net.Uri
import android.net.VpnService
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProviders
import com.google.android.material.navigation.NavigationView
import com.sec.free.vpn.AppTestSupport
import com.sec.free.vpn.AppTestSupport.idle
import com.sec.free.vpn.R
import com.sec.free.vpn.activity.AboutActivity
import com.sec.free.vpn.activity.AppUseVpnActivity
import com.sec.free.vpn.activity.FAQActivity
import com.sec.free.vpn.activity.FeedbackActivity
import com.sec.free.vpn.activity.HomeActivity.HomeActivity
import com.sec.free.vpn.fragments.BlankFragment
import com.sec.free.vpn.ui.ArcProgessView
import com.sec.free.vpn.ui.ArcProgessViewParent
import com.sec.free.vpn.viewmodel.VpnViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import org.strongswan.android.logic.VpnStateService.State

/**
 * Robolectric swaps this class in for VpnService only in tests that list it in their Config
 * shadows.
 */
@Implements(VpnService::class)
class LockdownVpnService {
    companion object {
        @JvmStatic @Implementation
        fun prepare(context: Context?): Intent = throw IllegalStateException()
    }
}

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    private lateinit var home: HomeActivity

    private fun text(id: Int) = home.getString(id)

    /**
     * android.R.id.message is the standard message view inside an AlertDialog.
     */
    private fun message() = ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString()

    @Before
    fun open() {
        home = AppTestSupport.openHome()
    }

    /**
     * The xhdpi qualifier fixes the screen density, and the field values compared below depend on
     * it.
     */
    @Test
    @Config(qualifiers = "xhdpi")
    fun homeShowsMenuTitleAndArcWithLayoutSizes() {
        assertTrue(AppTestSupport.texts(home.window.decorView).containsAll(
            listOf("Servers", "Settings", text(R.string.default_region), text(R.string.tap_connect))))
        val arc = home.findViewById<View>(R.id.arc_view)
        assertTrue(arc.parent is ArcProgessViewParent)
        // The arc and its parent must both hold the same three drawing values.
        for (view in listOf(arc, arc.parent)) {
            assertEquals(listOf(8f, 8f, 20f), listOf("strokeWidth", "dashLength", "gapLength").map { view.field(it) })
        }
    }

    @Test
    fun drawerItemsOpenTheirScreensAndLog() {
        val menu = home.findViewById<NavigationView>(R.id.nav_view).menu
        // Runs the menu action, idles 400 ms, then takes the next started activity, so each call
        // returns the intent of that item only.
        fun open(id: Int): Intent {
            assertTrue(menu.performIdentifierAction(id, 0))
            idle(400)
            return shadowOf(home).nextStartedActivity
        }
        mapOf(R.id.app_use to AppUseVpnActivity::class, R.id.nav_faq to FAQActivity::class,
            R.id.nav_feedback to FeedbackActivity::class, R.id.nav_about to AboutActivity::class).forEach { (id, type) ->
            assertEquals(type.java.name, open(id).component!!.className)
        }
        // Share and rate both use the store listing URL built from the app's package name.
        val url = "https://play.google.com/store/apps/details?id=" + home.packageName
        val share = open(R.id.nav_share)
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        assertEquals(url, share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))
        val browser = open(R.id.nav_rate)
        // With no store app installed, rate opens the URL with no package set, leaving the choice
        // of app to the system.
        assertEquals(Uri.parse(url) to null, browser.data to browser.`package`)
        // Once the store package is installed, the same rate item targets it directly.
        shadowOf(home.packageManager).installPackage(PackageInfo().apply { packageName = "com.android.vending" })
        assertEquals("com.android.vending", open(R.id.nav_rate).`package`)
        // Only about, share and the two rate taps log a _click event, in the order the items were
        // used.
        assertEquals(listOf("about_click", "share_click", "reate_us_click", "reate_us_click"), events().filter { it.endsWith("_click") })
    }

    @Test
    fun noNetworkDialogOpensWirelessSettingsOrCancels() {
        // A null active network makes the tap show the no-network dialog instead of asking for VPN
        // consent.
        shadowOf(home.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        tap(home)
        assertEquals(text(R.string.no_intent_dialog_content), message())
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // The positive button starts wireless settings for a result; a cancelled result must bring
        // the subtitle back to tap_connect.
        val request = shadowOf(home).nextStartedActivityForResult
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, request.intent.action)
        shadowOf(home).receiveResult(request.intent, Activity.RESULT_CANCELED, null)
        idle(100)
        assertEquals(text(R.string.tap_connect), home.findViewById<TextView>(R.id.circle_sub_title).text.toString())
        tap(home)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        assertFalse(dialog.isShowing)
        // generateSequence stops at the first null, so this drains every pending for-result intent
        // and checks that none has request code 0 after the negative button.
        assertTrue(generateSequence { shadowOf(home).nextStartedActivityForResult }.none { it.requestCode == 0 })
        assertEquals(State.DISABLED, AppTestSupport.service.state)
    }

    @Test
    fun refusedOrUnstartableConsentShowsNotSupported() {
        tap(home)
        // Cancelling the consent screen must show the no-permission message.
        shadowOf(home).receiveResult(shadowOf(home).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        idle(100)
        assertEquals(text(R.string.vpn_not_supported_no_permission), message())
        // checkActivities(true) makes starting an intent with no resolving activity fail, so the
        // consent screen cannot open and the general not-supported message appears.
        shadowOf(home.application).checkActivities(true)
        tap(home)
        idle(100)
        assertEquals(text(R.string.vpn_not_supported), message())
        assertEquals(State.DISABLED, AppTestSupport.service.state)
    }

    @Test
    @Config(shadows = [LockdownVpnService::class])
    fun lockdownShowsNotSupported() {
        tap(home)
        idle(100)
        assertEquals(text(R.string.vpn_not_supported_during_lockdown), message())
    }

    @Test
    fun eachStateDrawsItsTextsAndProgress() {
        val viewModel = ViewModelProviders.of(home).get(VpnViewModel::class.java)
        val views = listOf(R.id.circle_sub_title, R.id.connect_button).map { home.findViewById<TextView>(it) }
        val progress = home.findViewById<View>(R.id.progressbar)
        // Each list holds the subtitle text, button text, progress bar visibility and button
        // visibility expected for that state.
        mapOf(State.FEATCH_CONFIG to listOf(R.string.connecting, R.string.connecting, View.INVISIBLE, View.VISIBLE),
            State.CONNECTING to listOf(R.string.connect_warning, R.string.connecting, View.VISIBLE, View.INVISIBLE),
            State.CONNECTED to listOf(R.string.tap_disconnect, R.string.connected, View.INVISIBLE, View.VISIBLE),
            State.DISABLED to listOf(R.string.tap_connect, R.string.connect, View.INVISIBLE, View.VISIBLE)).forEach { (state, expected) ->
            viewModel.state.value = state
            // 1500 ms of idling lets any delayed or animated change for the new state finish
            // before the views are read.
            idle(1500)
            assertEquals(expected.take(2).map { text(it) } + expected.drop(2),
                views.map { it.text.toString() } + progress.visibility + views[1].visibility)
        }
    }

    @Test
    fun arcAnimationsStopWhenTheViewsAreRemoved() {
        val arc = home.findViewById<ArcProgessView>(R.id.arc_view)
        val parent = arc.parent as ArcProgessViewParent
        arc.startAnimation(); arc.startConnecting(); parent.startAnimation()
        // Four animators are collected, one of them from the private dashAnimation field; all must
        // be running before removal.
        val animators = listOf(arc.animation, arc.field("dashAnimation"), arc.connectingAnimation, parent.animation).map { it as ValueAnimator }
        assertTrue(animators.all { it.isStarted })
        (parent.parent as ViewGroup).removeView(parent)
        // Removing the parent from its container detaches both views, and every animator must have
        // stopped.
        assertTrue(animators.none { it.isStarted })
    }

    @Test
    fun blankFragmentShowsTextAndKeepsArguments() {
        val fragment = BlankFragment.newInstance("a", "b")
        // commitNow attaches the fragment synchronously, so its view exists for the check below.
        home.supportFragmentManager.beginTransaction().add(fragment, null).commitNow()
        assertEquals(text(R.string.hello_blank_fragment), (fragment.view as TextView).text.toString())
        assertEquals(listOf("a", "b"), listOf(fragment.field("firstParam"), fragment.field("secondParam")))
    }
}
