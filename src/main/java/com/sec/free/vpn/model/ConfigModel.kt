package com.sec.free.vpn.model

import com.google.gson.annotations.SerializedName

/**
 * The VPN config: the account (JSON keys a: r remote id, p password, u username), the VIP
 * regions and the free regions.
 */
class ConfigModel {
    @SerializedName("a")
    var account: Account = Account()
    var region: List<Region> = ArrayList()
    var freeRegion: List<Region>? = ArrayList()

    class Account {
        @SerializedName("r")
        var remoteId: String? = null
        @SerializedName("p")
        var password: String? = null
        @SerializedName("u")
        var username: String? = null
    }
}
