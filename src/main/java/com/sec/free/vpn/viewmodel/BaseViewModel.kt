/*
 * Loads the VPN config from the config.json asset into LiveData, caching the parsed model for the
 * whole process, and keeps the user's region choice both in memory and in AdPreferences.
 * loadConfig posts its work to the main looper. On success it fills the cache and the LiveData and
 * calls onConfigChanged; on failure it calls onDisabled. Subclasses override these two hooks.
 */
package com.sec.free.vpn.viewmodel

import android.app.Application
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.myad.core.AdPreferences
import com.sec.free.vpn.R
import com.sec.free.vpn.model.ConfigModel
import java.io.InputStreamReader

/**
 * Holds the VPN config, read from the app's assets, and the selected region.
 */
open class BaseViewModel(application: Application) : AndroidViewModel(application) {
    private val config = MutableLiveData<ConfigModel>()
    private val regionTitle = MutableLiveData<String>()
    private var regionId: String? = null
    private var active = false

    fun configLiveData(): LiveData<ConfigModel> = config

    fun currentConfig(): ConfigModel? = config.value

    /**
     * The selected region, or the first free region while none is selected.
     */
    fun currentRegionId(): String {
        // With no selection and free regions [A, B], this returns A's id. It returns an empty
        // string when there are no free regions or A's id is null.
        return regionId ?: currentConfig()?.freeRegion?.firstOrNull()?.id ?: ""
    }

    fun requestConfig() {
        loadConfig(true)
    }

    /**
     * The config arrives on the main thread after this returns. Without force, a config already
     * held is kept.
     */
    fun loadConfig(force: Boolean) {
        if (!force && config.value != null) {
            return
        }
        // Posting the work means LiveData.setValue runs on the main thread, whichever thread calls
        // this.
        Handler(Looper.getMainLooper()).post {
            val model = try {
                // The cache is static, so after the first successful read every instance skips the
                // asset, even when force is true.
                cached ?: read(getApplication())
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
            if (model == null) {
                onDisabled()
            } else {
                cached = model
                config.value = model
                onConfigChanged(model)
            }
        }
    }

    open fun onConfigChanged(configModel: ConfigModel) {}

    open fun onDisabled() {}

    fun selectRegion(id: String?, name: String?) {
        regionId = id
        val preferences = AdPreferences.getInstance(getApplication())
        preferences.setSelectedRegionId(id)
        preferences.setSelectedRegionName(name)
        // A null name shows the default_region string, while the stored name stays null.
        regionTitle.value = name ?: getApplication<Application>().getString(R.string.default_region)
    }

    fun getRegionTitle(): LiveData<String> = regionTitle

    fun setActive(active: Boolean) {
        this.active = active
    }

    companion object {
        const val CONFIG_ASSET = "config.json"

        private var cached: ConfigModel? = null

        private fun read(application: Application): ConfigModel {
            InputStreamReader(application.assets.open(CONFIG_ASSET)).use {
                return Gson().fromJson(it, ConfigModel::class.java)
            }
        }
    }
}
