/*
 * Logs a failed refresh and still runs the completion.
 */
package com.linecorp.sodacam.android.scp.overview

import android.util.Log

class RefreshDomainErrorCallback(private val completeRunnable: Runnable?) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        Log.w("ScpDomainHelper", error)
        completeRunnable?.run()
    }
}
