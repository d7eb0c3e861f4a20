package com.sec.free.vpn.utils

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import java.util.concurrent.atomic.AtomicInteger

object AnalyticsState {
    private var configFetched = false

    fun isConfigFetched(): Boolean {
        return configFetched
    }

    fun setConfigFetched(fetched: Boolean) {
        configFetched = fetched
    }

    /**
     * Records the remote config fetch: 1 in result and the fetched flag set on success, -1 and
     * the flag cleared on failure.
     */
    class FetchConfigCallback(private val result: AtomicInteger) : OnCompleteListener<Boolean> {
        override fun onComplete(task: Task<Boolean>) {
            result.set(if (task.isSuccessful) 1 else -1)
            setConfigFetched(task.isSuccessful)
        }
    }
}
