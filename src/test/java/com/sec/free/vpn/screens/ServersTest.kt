/*
 * Walks the servers screen from the home menu. Home starts RegionActivity for a result, and that
 * same request intent is used to build the region screen and to deliver results back. An OK result
 * with no extras must leave the title unchanged and start nothing. Picking a VIP row returns its
 * id, sets the home title and connects to that region's profile.
 */
package com.sec.free.vpn.screens

import android.app.Activity
import android.content.Intent
import android.view.ViewGroup
import android.widget.TextView
import com.sec.free.vpn.AppTestSupport
import com.sec.free.vpn.AppTestSupport.idle
import com.sec.free.vpn.AppTestSupport.texts
import com.sec.free.vpn.R
import com.sec.free.vpn.activity.RegionActivity
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ServersTest {
    @Test
    fun pickedVipRegionIsShownAndConnected() {
        val home = AppTestSupport.openHome()
        val title = home.findViewById<TextView>(R.id.circle_title)
        val before = title.text
        shadowOf(home).clearNextStartedActivities()
        // The menu item starts the region screen for a result.
        shadowOf(home).clickMenuItem(R.id.action_servers)
        val request = shadowOf(home).nextStartedActivityForResult.intent
        assertEquals(RegionActivity::class.java.name, request.component!!.className)
        val region = Robolectric.buildActivity(RegionActivity::class.java, request).setup().get()
        idle()
        val free = region.findViewById<ViewGroup>(R.id.free_recyclerView)
        val vip = region.findViewById<ViewGroup>(R.id.vip_recyclerView)
        assertEquals(listOf("United States (free)", "US", "Germany (free)", "DE"), texts(free))
        assertEquals(listOf("Japan (VIP)", "JP", "United Kingdom (VIP)", "GB"), texts(vip))

        // An empty Intent carries no "_id", so home keeps its title and starts no consent request.
        shadowOf(home).receiveResult(request, Activity.RESULT_OK, Intent())
        idle()
        assertEquals(before, title.text)
        assertNull(shadowOf(home).nextStartedActivityForResult)

        // The second VIP row is United Kingdom, whose result id is vip_uk.
        vip.getChildAt(1).performClick()
        assertTrue(region.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(region).resultCode)
        val data = shadowOf(region).resultIntent
        assertEquals("vip_uk", data.getStringExtra("_id"))
        shadowOf(home).receiveResult(request, Activity.RESULT_OK, data)
        idle()
        assertEquals("United Kingdom (VIP)", title.text)
        // Receiving a picked region starts a connection, so consent follows directly.
        AppTestSupport.grantVpnConsent(home)
        idle(3000)
        val profile = AppTestSupport.service.profile
        assertEquals("United Kingdom (VIP)", profile.name)
        assertTrue(profile.gateway in listOf("192.0.2.31", "192.0.2.32"))
    }
}
