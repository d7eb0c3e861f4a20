package com.sec.free.vpn.activity

import android.os.Bundle
import com.sec.free.vpn.R
import com.sec.free.vpn.fragments.FreeLocationFragment
import com.sec.free.vpn.fragments.VipLocationFragment

/**
 * The free and VIP server lists; a chosen row is handed back to home.
 */
class RegionActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_region)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.free_container, FreeLocationFragment.newInstance())
                .add(R.id.vip_container, VipLocationFragment.newInstance())
                .commit()
        }
    }
}
