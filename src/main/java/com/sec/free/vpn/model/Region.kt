/*
 * Gson-mapped region: id, display name, country and its server IPs.
 */
package com.sec.free.vpn.model

class Region {
    var id: String? = null
    var name: String? = null
    var country: String? = null
    var server: List<Server>? = null

    class Server {
        var ip: String = ""
    }
}
