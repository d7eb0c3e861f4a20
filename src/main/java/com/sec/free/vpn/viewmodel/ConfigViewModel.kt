package com.sec.free.vpn.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import com.sec.free.vpn.model.ConfigModel

/**
 * The config for the region lists, loaded the same way as on home.
 */
class ConfigViewModel(application: Application) : BaseViewModel(application) {
    fun getConfigLiveData(): LiveData<ConfigModel> = configLiveData()
}
