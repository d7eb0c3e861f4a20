/*
 * Keeps one shared link to the strongSwan VpnStateService. getInstance creates it and binds the
 * service, and once binding completes the manager registers itself as that service's state
 * listener. Each state callback is passed on to listeners added through registerListener, then
 * compared with the last state kept in the companion, so analytics records connects, normal and
 * error disconnects, and session length once per transition. Until the binding arrives, the query
 * methods report DISABLED and NO_ERROR, and connect and disconnect do nothing.
 */
package com.sec.free.vpn.manager

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder

import com.sec.free.vpn.analytics.Analytics
import com.sec.free.vpn.utils.AnalyticsLogger

import java.util.HashSet

import org.strongswan.android.logic.VpnStateService
import org.strongswan.android.logic.VpnStateService.ErrorState
import org.strongswan.android.logic.VpnStateService.State

class VpnServiceManager(var context: Context) : VpnStateService.VpnStateListener {
    /**
     * A HashSet, so a listener registered twice is still notified once per callback.
     */
    private val listeners = HashSet<VpnStateService.VpnStateListener>()
    /**
     * Null until onServiceConnected and again after onServiceDisconnected; every accessor falls
     * back when it is null.
     */
    private var service: VpnStateService? = null
    private val connection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            val binder = (service as VpnStateService.LocalBinder)
            this@VpnServiceManager.service = binder.getService()
            // State callbacks only start reaching this manager after binding completes.
            this@VpnServiceManager.service?.registerListener(this@VpnServiceManager)
        }

        override fun onServiceDisconnected(name: ComponentName) {
            this@VpnServiceManager.service = null
        }

    }
    companion object {
        private var instance: VpnServiceManager? = null
        /**
         * Kept in the companion, so this state outlives any instance; starting at DISABLED means a
         * first DISABLED callback is treated as no change.
         */
        private var lastState = State.DISABLED
        private var connectedSince = 0L
        @Synchronized
        fun getInstance(context: Context): VpnServiceManager {
            if (instance == null) {
                instance = VpnServiceManager(context)
                instance!!.bindService()
            }
            return instance!!
        }
    }

    fun getErrorState(): VpnStateService.ErrorState {
        return if (service != null) service!!.errorState else VpnStateService.ErrorState.NO_ERROR
    }

    fun getState(): State {
        return if (service != null) service!!.state else  State.DISABLED
    }

    fun bindService() {
        if (service == null)
            context.bindService(Intent(context, VpnStateService::class.java), connection, Context.BIND_AUTO_CREATE)
    }

    /**
     * Listeners hear every callback, even a repeated state; the analytics below only runs on a
     * real change.
     */
    override fun stateChanged() {
        if (listeners.isNotEmpty()) {
            for (listener in listeners) {
                listener.stateChanged()
            }
        }
        // Any reported error makes the manager ask the service to disconnect at once.
        if (service!!.errorState != ErrorState.NO_ERROR)
            service!!.disconnect()

        if (service == null) return
        val newState = service!!.state
        if (lastState == newState) return
        lastState = newState

        if (newState == State.CONNECTED) {
            AnalyticsLogger.log("VPNServiceManager", "connected")
            Analytics.logConnected(service?.profile!!.gateway, service?.profile!!.name)
            connectedSince = System.currentTimeMillis()
        }
        if (newState == State.DISABLED) {
            if (service!!.errorState == ErrorState.NO_ERROR) {
                AnalyticsLogger.log("VPNServiceManager", "normal")
            } else {
                AnalyticsLogger.log("VPNServiceManager", "error")
                Analytics.logConnectError(service?.profile!!.gateway, service?.profile!!.name)
            }
            // Measured from the latest CONNECTED, for example connected at 1,000 ms and disabled
            // at 61,000 ms logs 60,000 ms. Zero means no connection since the last DISABLED.
            if (connectedSince != 0L) {
                val connectTime = System.currentTimeMillis() - connectedSince
                Analytics.logConnectDuration(service?.profile!!.gateway, service?.profile!!.name, connectTime)
                connectedSince = 0L
            }
        }

    }


    fun disconnect() {
        service?.disconnect()
    }

    fun registerListener(listener: VpnStateService.VpnStateListener) {
        listeners.add(listener)
    }

    fun unregisterListener(listener: VpnStateService.VpnStateListener) {
        listeners.remove(listener)
    }

    /**
     * CONNECTING also counts, so a pending attempt returns true; with no bound service this is
     * false.
     */
    fun isConnected() : Boolean {
        return service?.state == State.CONNECTED ||service?.state == State.CONNECTING
    }

    fun connect(extras : Bundle) {
        service?.connect(extras)
    }

}
