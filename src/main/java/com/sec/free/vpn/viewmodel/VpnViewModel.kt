/*
 * Drives the connect screen. It turns the selected region from the loaded config into an IKEv2-EAP
 * profile, packs it into a Bundle with the apps to keep outside the tunnel, and hands it to the
 * shared VpnServiceManager. The state LiveData mirrors the manager once init registers this view
 * model as a listener. When config or region data is missing, connect requests the config and
 * parks state at FEATCH_CONFIG, and onConfigChanged retries. init must run before a config
 * arrives, because that retry posts to the handler init creates.
 */
package com.sec.free.vpn.viewmodel

import android.app.Application
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils

import androidx.lifecycle.MutableLiveData

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.Gson

import com.myad.AdManager
import com.myad.core.AdPreferences
import com.sec.free.vpn.MyApplication
import com.sec.free.vpn.analytics.Analytics
import com.sec.free.vpn.manager.VpnServiceManager
import com.sec.free.vpn.model.ConfigModel
import com.sec.free.vpn.model.DisAllowApps
import com.sec.free.vpn.model.Region
import com.sec.free.vpn.utils.AnalyticsLogger

import org.strongswan.android.data.VpnProfile
import org.strongswan.android.data.VpnType
import org.strongswan.android.logic.VpnStateService
import org.strongswan.android.logic.VpnStateService.ErrorState
import org.strongswan.android.logic.VpnStateService.State

class VpnViewModel(application: Application) : BaseViewModel(application), VpnStateService.VpnStateListener {
    /**
     * The manager is a singleton, so every VpnViewModel shares one service binding.
     */
    private val manager = VpnServiceManager.getInstance(application)

    val state: MutableLiveData<State> = MutableLiveData()
    private var handler: Handler? = null

    init {
        // Reports DISABLED if the service is not bound yet.
        state.postValue(manager.getState())
    }

    /**
     * Set by connectVpn, so these describe the last attempted connection, not necessarily a live
     * one.
     */
    var country: String = ""
    var gateway: String = ""

    /**
     * Ids containing "vip" are looked up in region, others in freeRegion; for example "vip_us"
     * scans only region. Even a free lookup needs a non-empty region list. The result is null when
     * the config or the list is missing or no id matches.
     */
    private fun findCurrentRegion(): Region? {
        if (currentConfig() != null && currentConfig()!!.region != null && currentConfig()!!.region!!.size > 0) {
            if (currentRegionId().contains("vip")) {
                for (i in currentConfig()!!.region!!) {
                    if (i.id == currentRegionId()) {
                        return i
                    }
                }
            } else {
                if (currentConfig()!!.freeRegion == null) {
                    return null
                }
                for (i in currentConfig()!!.freeRegion!!) {
                    if (i.id == currentRegionId()) {
                        return i
                    }
                }

            }
        }
        return null
    }

    fun connect() {
        connectVpn()
    }

    private fun connectVpn() {
        val configModel = configLiveData().value
        val currentRegion = findCurrentRegion()
        if (currentRegion != null && configModel != null) {
            if (currentRegion.server != null && currentRegion.server!!.size > 0) {
                // server is non-empty here, and only the ip of the first element after shuffled().take(1) is
                // used as the gateway.
                val gateway = currentRegion.server!!.shuffled().take(1).get(0).ip
                val vpnProfile = VpnProfile()
                vpnProfile.remoteId = configModel.account.remoteId
                vpnProfile.name = currentRegion.name
                vpnProfile.password = configModel.account.password
                vpnProfile.username = configModel.account.username
                vpnProfile.gateway = gateway
                vpnProfile.vpnType = VpnType.IKEV2_EAP
                startProfile(vpnProfile)
                this.gateway = gateway
                this.country = currentRegion.country!!
                Analytics.logConnectStart(gateway!!, vpnProfile.name!!)
                AnalyticsLogger.log("marco", " gateway : ${vpnProfile.gateway} remoteid : ${vpnProfile.remoteId} passwrokd : ***")
                return
            }
        }
        // Reached when config, region or servers are missing; FEATCH_CONFIG marks the pending
        // attempt that onConfigChanged resumes.
        requestConfig()
        state.setValue(State.FEATCH_CONFIG)
    }

    fun refresh(){
        updateState()
    }

    private fun updateState(){
        // setValue updates synchronously and must run on the main thread, so refresh, init and
        // stateChanged expect to be called there.
        state.setValue(manager.getState())
    }

    fun isActive() : Boolean {
        return manager.isConnected()
    }

    fun disconnect(){
        manager.disconnect()
    }

    fun getErrorState(): ErrorState = manager.getErrorState()

    fun unregister() {
        // Pairs with registerListener in init; until it runs, the singleton manager keeps a
        // reference to this view model.
        manager.unregisterListener(this)
    }

    override fun stateChanged() {
        updateState()
    }

    fun init(context: Context) {
        // A Handler built this way uses the calling thread's Looper, so init is expected on a
        // looper thread such as the main one.
        handler = Handler()
        manager.registerListener(this)
        updateState()
        selectRegion(AdPreferences.getInstance(context).getSelectedRegionId(), AdPreferences.getInstance(context).getSelectedRegionName())
    }

    override fun onConfigChanged(configModel: ConfigModel) {
        super.onConfigChanged(configModel)
        // resume a connection that was waiting for the config
        handler!!.postDelayed({
            if(state.value == State.FEATCH_CONFIG){
               connectVpn()
            }
        },10)

    }

    override fun onDisabled() {
        super.onDisabled()
        // Forces the screen to DISABLED whatever the manager currently reports.
        state.setValue(State.DISABLED)
    }

    private fun startProfile(profile: VpnProfile) {
        val args = Bundle()
        args.putString("_uuid", profile.uuid.toString())
        args.putString("name", profile.name)
        args.putString("username", profile.username)
        args.putString("password", profile.password)
        args.putString("gateway", profile.gateway)
        args.putString("remote_id", profile.remoteId)
        // Excluded apps start from DisAllowApps, then add this app's package when the remote flag
        // disallow_self is set.
        val appDisAllowApps = DisAllowApps.createIns().disAllowApps
        if (FirebaseRemoteConfig.getInstance().getBoolean("disallow_self"))
            appDisAllowApps.add(MyApplication.getInstance()!!.packageName)
        if (!AdManager.getInstance(MyApplication.getInstance()!!).getConfig().disallow_bt) {
            // Unless disallow_bt is set, a stored JSON string array is added too; for example
            // ["a","b"] adds two packages, and an empty string adds none.
            val btApps = AdPreferences.getInstance(MyApplication.getInstance()!!).getBtAppsJson()
            if (!TextUtils.isEmpty(btApps)) {
                Gson().fromJson(btApps, Array<String>::class.java).forEach {
                    appDisAllowApps.add(it)
                }
            }
        }
        args.putStringArrayList(
            "dis_allow_apps",
            appDisAllowApps
        )
        connectWithBundle(args)
    }

    private fun connectWithBundle(extras: Bundle) {
        manager.connect(extras)
    }

    fun onProfileRestored(extras: Bundle?) {
        // Null extras are ignored; otherwise the config is reloaded and the region saved under
        // "_id" and "name" is selected.
        extras?:return
        loadConfig(false)
        selectRegion(extras.getString("_id"),extras.getString("name"))
    }

}
