/*
 * Shows the about screen, filling the about_version string resource with the installed version
 * name read from the package manager.
 */
package com.sec.free.vpn.activity

import android.os.Bundle
import android.widget.TextView
import com.sec.free.vpn.R

class AboutActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        val version = packageManager.getPackageInfo(packageName, 0).versionName
        findViewById<TextView>(R.id.about_version).text = getString(R.string.about_version, version)
    }
}
