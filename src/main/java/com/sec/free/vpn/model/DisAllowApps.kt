package com.sec.free.vpn.model

/**
 * The package names kept out of the VPN; each connection starts from a new, empty list.
 */
class DisAllowApps {
    val disAllowApps = ArrayList<String>()

    companion object {
        fun createIns(): DisAllowApps {
            return DisAllowApps()
        }
    }
}
