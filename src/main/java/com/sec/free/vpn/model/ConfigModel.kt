package com.sec.free.vpn.model

/**
 * The VPN config: the account (a: r remote id, p password, u user), the VIP regions and the free
 * regions.
 */
class ConfigModel {
    var a: Account = Account()
    var region: List<Region> = ArrayList()
    var freeRegion: List<Region>? = ArrayList()

    class Account {
        var r: String? = null
        var p: String? = null
        var u: String? = null
    }
}
