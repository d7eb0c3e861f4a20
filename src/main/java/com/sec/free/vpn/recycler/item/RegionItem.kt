package com.sec.free.vpn.recycler.item

import com.sec.free.vpn.model.Region

/**
 * One row of a region list.
 */
class RegionItem {
    var region: Region? = null
        private set

    fun setRegion(region: Region) {
        this.region = region
    }
}
