// Stand-in for the GFP SDK's SyncProviderInitializer (the SDK is not served): the base of the project's
// per-network initializers whose network starts in one call (ironSource). initialize runs the network's own
// initActual and tells the listener success, or the error that initActual threw.
package com.naver.gfpsdk.internal.mediation

abstract class SyncProviderInitializer<TRequest> {

    open fun initialize(request: TRequest, listener: ProviderInitListener) {
        try {
            initActual(request)
        } catch (e: Exception) {
            listener.onError(e)
            return
        }
        listener.onSuccess()
    }

    protected abstract fun initActual(request: TRequest)
}
