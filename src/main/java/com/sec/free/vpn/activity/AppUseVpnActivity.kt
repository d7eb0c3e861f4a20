/*
 * Lists every installed app except this one, sorted by its visible label, in a recycler view whose
 * adapter records which of them bypass the VPN.
 */
package com.sec.free.vpn.activity

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sec.free.vpn.R
import com.sec.free.vpn.recyleview.adapter.AppsListAdapter

/**
 * Lets the user pick the installed apps that bypass the VPN.
 */
class AppUseVpnActivity : BaseActivity() {
    lateinit var mAdapter: AppsListAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_app_use)
        // Flag 0 asks for no extra metadata, and the app's own package is dropped so it never
        // appears as a choice.
        val apps = packageManager.getInstalledApplications(0)
            .filter { it.packageName != packageName }
            .sortedBy { packageManager.getApplicationLabel(it).toString() }
        mAdapter = AppsListAdapter(this, apps)
        val list = findViewById<RecyclerView>(R.id.apps_recyclerView)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = mAdapter
    }
}
