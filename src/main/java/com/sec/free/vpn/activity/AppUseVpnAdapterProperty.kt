/*
 * Exposes the activity's mAdapter field as a mutable property reference with no arguments: get and
 * set cast the stored receiver to AppUseVpnActivity and read or write mAdapter, while name, owner
 * and signature describe that same property to Kotlin reflection.
 */
package com.sec.free.vpn.activity

import com.sec.free.vpn.recyleview.adapter.AppsListAdapter
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class AppUseVpnAdapterProperty constructor(receiver: AppUseVpnActivity) :
    MutablePropertyReference0(receiver) {
    override val name: String get() {
        return "mAdapter"
    }

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(AppUseVpnActivity::class.java)
    }

    public override fun get(): Any? {
        return (receiver as AppUseVpnActivity).mAdapter
    }

    override fun getSignature(): String {
        return "getMAdapter()Lcom/sec/free/vpn/recyleview/adapter/AppsListAdapter;"
    }

    public override fun set(value: Any?) {
        (receiver as AppUseVpnActivity).mAdapter = value as AppsListAdapter
    }
}
