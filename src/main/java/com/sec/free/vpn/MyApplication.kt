package com.sec.free.vpn

import android.app.Application
import android.os.Handler
import android.os.Looper
import com.sec.free.vpn.manager.VpnServiceManager

class MyApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        application = this
    }

    companion object {
        /**
         * Length of one free session: the VPN is disconnected this long after it connects.
         */
        const val SESSION_SECONDS = 60 * 60L

        var application: MyApplication? = null

        private val handler = Handler(Looper.getMainLooper())
        private val disconnect = Runnable { application?.let { VpnServiceManager.getInstance(it).disconnect() } }

        fun getInstance(): MyApplication? {
            return application
        }

        /**
         * True arms the session timer afresh, false disarms it.
         */
        fun cancelAfterSeconds(start: Boolean) {
            handler.removeCallbacks(disconnect)
            if (start) {
                handler.postDelayed(disconnect, SESSION_SECONDS * 1000)
            }
        }
    }
}
