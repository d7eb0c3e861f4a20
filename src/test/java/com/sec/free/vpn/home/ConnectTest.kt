package com.sec.free.vpn.home

import android.widget.TextView
import com.sec.free.vpn.AppTestSupport
import com.sec.free.vpn.AppTestSupport.idle
import com.sec.free.vpn.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.strongswan.android.logic.VpnStateService.State

@RunWith(RobolectricTestRunner::class)
class ConnectTest {
    @Test
    fun tapConnectsThroughConfigFetchThenTapDisconnects() {
        val home = AppTestSupport.openHome()
        val button = home.findViewById<TextView>(R.id.connect_button)
        val subTitle = home.findViewById<TextView>(R.id.circle_sub_title)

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
        assertTrue(profile.gateway in listOf("192.0.2.1", "192.0.2.2"))

        button.performClick()
        idle(100)
        assertEquals(State.DISABLED, AppTestSupport.service.state)
        assertEquals(home.getString(R.string.tap_connect), subTitle.text)
    }
}
