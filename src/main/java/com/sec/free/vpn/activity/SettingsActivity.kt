/*
 * Hosts SettingsFragment in settings_container.
 */
package com.sec.free.vpn.activity

import android.os.Bundle
import com.sec.free.vpn.R
import com.sec.free.vpn.fragments.SettingsFragment

class SettingsActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        // Adds the fragment only on first creation, because after recreation the fragment manager
        // restores it and adding again would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.settings_container, SettingsFragment.newInstance())
                .commit()
        }
    }
}
