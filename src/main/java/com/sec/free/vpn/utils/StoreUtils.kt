package com.sec.free.vpn.utils

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import com.sec.free.vpn.MyApplication

object StoreUtils {
    private const val STORE_URL = "https://play.google.com/store/apps/details?id="

    private var storeUrl = STORE_URL + "com.sec.free.vpn"

    /**
     * Points the store URL at this app's own listing.
     */
    fun init() {
        MyApplication.application?.let { storeUrl = STORE_URL + it.packageName }
    }

    fun getStoreUrl(): String {
        return storeUrl
    }

    fun isPackageInstalled(context: Context, packageName: String): Boolean {
        return try {
            context.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    /**
     * Opens the URL in whatever app handles it, the browser for a web address.
     */
    fun openUrl(context: Context, url: String) {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }
}
