package com.sec.free.vpn.utils

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import kotlin.jvm.internal.Ref

object AnalyticsState {
    private var configFetched = false

    fun isConfigFetched(): Boolean {
        return configFetched
    }

    fun setConfigFetched(fetched: Boolean) {
        configFetched = fetched
    }

    /**
     * Records the remote config fetch: 1 in the IntRef and the fetched flag set on success, -1 and
     * the flag cleared on failure.
     */
    class FetchConfigCallback(private val result: Ref.IntRef) : OnCompleteListener<Boolean> {
        override fun onComplete(task: Task<Boolean>) {
            result.element = if (task.isSuccessful) 1 else -1
            setConfigFetched(task.isSuccessful)
        }
    }
}
