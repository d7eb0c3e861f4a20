/*
 * Robolectric tests that drive the home screen's connect button and check the VPN state service,
 * the profile it receives and the texts shown at each step of a connection. The top-level helpers
 * are internal, so other tests in this package share them. They tap the button, connect (tap,
 * consent, then idle), read a private field by reflection, and turn "Answers" log lines into event
 * names. Remote config is served from a temp JSON file whose path goes into a system property
 * before fetchAndActivate. The @After hook resets it to an empty object, so flags such as
 * disallow_self do not carry into later tests.
 */
package com.sec.free.vpn.home

import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.myad.core.AdPreferences
import com.sec.free.vpn.AppTestSupport
import com.sec.free.vpn.AppTestSupport.idle
import com.sec.free.vpn.MyApplication
import com.sec.free.vpn.R
import com.sec.free.vpn.activity.HomeActivity.HomeActivity
import com.sec.free.vpn.manager.VpnServiceManager
import com.sec.free.vpn.viewmodel.VpnViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowSystemClock
import org.strongswan.android.logic.VpnStateService.State
import java.io.File
import java.time.Duration

internal fun tap(home: HomeActivity) = home.findViewById<View>(R.id.connect_button).performClick()
/**
 * The 3000 ms idle is the wait every connecting test relies on; the first test shows that the same
 * wait reaches the connected texts.
 */
internal fun connect(home: HomeActivity) { tap(home); AppTestSupport.grantVpnConsent(home); idle(3000) }
/**
 * getDeclaredField looks only at fields declared on the runtime class itself, not its
 * superclasses, so the name must match a field declared there or NoSuchFieldException is thrown.
 */
internal fun Any.field(name: String) = javaClass.getDeclaredField(name).apply { isAccessible = true }.get(this)
/**
 * Only the text before the first space is kept, so a log message "connected x=1" yields
 * "connected", and a message with no space is kept whole.
 */
internal fun events() = ShadowLog.getLogsForTag("Answers").map { it.msg.substringBefore(' ') }

@RunWith(RobolectricTestRunner::class)
class ConnectTest {
    @Test
    fun tapConnectsThroughConfigFetchThenTapDisconnects() {
        val home = AppTestSupport.openHome()
        val button = home.findViewById<TextView>(R.id.connect_button)
        val subTitle = home.findViewById<TextView>(R.id.circle_sub_title)

        // The button and subtitle switch to "connecting" as soon as consent is given. The service
        // reaching CONNECTING and the subtitle warning come only after more looper runs, hence the
        // two runUntil waits before the final idle.
        button.performClick()
        AppTestSupport.grantVpnConsent(home)
        assertEquals(home.getString(R.string.connecting), button.text)
        assertEquals(home.getString(R.string.connecting), subTitle.text)
        AppTestSupport.runUntil { AppTestSupport.service.state == State.CONNECTING }
        AppTestSupport.runUntil { subTitle.text == home.getString(R.string.connect_warning) }
        idle(3000)
        assertEquals(home.getString(R.string.connected), button.text)
        assertEquals(home.getString(R.string.tap_disconnect), subTitle.text)
        val profile = AppTestSupport.service.profile
        assertEquals("United States (free)", profile.name)
        // The free US region may resolve to either of two gateways, so both are accepted.
        assertTrue(profile.gateway in listOf("192.0.2.1", "192.0.2.2"))

        // A tap while connected disconnects, and 100 ms of idling is enough for the service to
        // report DISABLED.
        button.performClick()
        idle(100)
        assertEquals(State.DISABLED, AppTestSupport.service.state)
        assertEquals(home.getString(R.string.tap_connect), subTitle.text)
    }

    private val service get() = AppTestSupport.service

    private fun remote(json: String) {
        // Each call writes a fresh temp file and points the property at it, then activates at once
        // so the values apply to the next connect.
        System.setProperty("firebase.remoteconfig.server", File.createTempFile("remote", ".json").apply { writeText(json) }.path)
        FirebaseRemoteConfig.getInstance().fetchAndActivate()
    }

    @After
    fun clearRemote() = remote("{}")

    @Test
    fun storedVipRegionConnectsAndUnknownIdWaitsInFetchConfig() {
        // The region is stored before the home screen opens, so the title already reads it at
        // startup.
        AdPreferences.getInstance(RuntimeEnvironment.getApplication()).run {
            setSelectedRegionId("vip_jp"); setSelectedRegionName("Japan (VIP)")
        }
        val home = AppTestSupport.openHome()
        assertEquals("Japan (VIP)", home.findViewById<TextView>(R.id.circle_title).text.toString())
        connect(home)
        assertEquals("Japan (VIP)", service.profile.name)
        assertTrue(service.profile.gateway in listOf("192.0.2.21", "192.0.2.22"))
        tap(home); idle(100)
        val viewModel = ViewModelProviders.of(home).get(VpnViewModel::class.java)
        // An id that matches no region leaves the view model stuck in FEATCH_CONFIG while the
        // service stays DISABLED, meaning no profile is started.
        viewModel.selectRegion("nowhere", "Nowhere")
        connect(home)
        assertEquals(State.FEATCH_CONFIG, viewModel.state.value)
        assertEquals(State.DISABLED, service.state)
    }

    @Test
    fun profileBypassesStoredAppsAndSelfOnlyWhenFlagged() {
        val home = AppTestSupport.openHome()
        AdPreferences.getInstance(home).setBtAppsJson("[\"com.a\",\"com.b\"]")
        connect(home)
        // Stored bypass apps reach the profile in their stored order.
        assertEquals(listOf("com.a", "com.b"), service.profile.disAllowApps)
        tap(home); idle(100)
        // With disallow_self on, the app's own package is placed first, ahead of the stored list.
        remote("{\"disallow_self\": true}")
        connect(home)
        assertEquals(listOf(home.packageName, "com.a", "com.b"), service.profile.disAllowApps)
    }

    @Test
    fun managerLogsOncePerTransitionAndDisconnectsOnError() {
        val home = AppTestSupport.openHome()
        connect(home)
        val manager = VpnServiceManager.getInstance(home)
        // Two stateChanged calls with no real state change must log "connected" only once.
        manager.stateChanged(); manager.stateChanged()
        assertEquals(1, events().count { it == "connected" })
        tap(home); idle(100)
        // An empty gateway makes the connect fail; the test waits for the connect_error event and
        // expects the service to end up DISABLED.
        manager.connect(Bundle().apply { putString("gateway", "") })
        AppTestSupport.runUntil { "connect_error" in events() }
        idle(100)
        assertEquals(State.DISABLED, service.state)
    }

    @Test
    fun sessionTimerDisconnectsAndDisconnectDisarmsIt() {
        val home = AppTestSupport.openHome()
        connect(home)
        // The first jump stops 5000 ms short of the session length, so the session is still
        // connected. The second jump reaches SESSION_SECONDS * 1000 exactly and the timer
        // disconnects.
        jump(MyApplication.SESSION_SECONDS * 1000 - 5000)
        assertEquals(State.CONNECTED, service.state)
        jump(5000)
        assertEquals(State.DISABLED, service.state)
        connect(home)
        assertTrue(armed())
        tap(home); idle(100)
        assertFalse(armed())
    }

    private fun jump(ms: Long) {
        // The shadow clock is moved first, so the idle then runs every delayed post that has come
        // due by the new time.
        ShadowSystemClock.advanceBy(Duration.ofMillis(ms)); idle()
    }

    /**
     * Checks whether the application's private handler still holds its private disconnect
     * runnable, meaning the session timer is armed.
     */
    private fun armed() = MyApplication.application!!.run { (field("handler") as Handler).hasCallbacks(field("disconnect") as Runnable) }
}
