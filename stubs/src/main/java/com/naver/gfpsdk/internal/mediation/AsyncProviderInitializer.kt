// Stand-in for the GFP SDK's AsyncProviderInitializer (the SDK is not served): the base of the
// project's per-network initializers (AppLovin, FAN). It runs the network's own initActual once,
// holds the listeners that ask while it runs, and tells them all the result the subclass reports
// through onInitActualSuccess/onInitActualFail; after a failure the next initialize tries again.
package com.naver.gfpsdk.internal.mediation

abstract class AsyncProviderInitializer<TRequest> {
    private enum class State { NOT_INITIALIZED, INITIALIZING, INITIALIZED }

    private var state = State.NOT_INITIALIZED
    private val pendingListeners = mutableListOf<ProviderInitListener>()

    open fun initialize(request: TRequest, listener: ProviderInitListener) {
        synchronized(this) {
            when (state) {
                State.INITIALIZED -> {
                    listener.onSuccess()
                    return
                }
                State.INITIALIZING -> {
                    pendingListeners += listener
                    return
                }
                State.NOT_INITIALIZED -> {
                    state = State.INITIALIZING
                    pendingListeners += listener
                }
            }
        }
        try {
            initActual(request)
        } catch (e: Exception) {
            onInitActualFail(e)
        }
    }

    protected abstract fun initActual(request: TRequest)

    protected fun onInitActualSuccess() {
        val listeners = synchronized(this) {
            state = State.INITIALIZED
            pendingListeners.toList().also { pendingListeners.clear() }
        }
        listeners.forEach { it.onSuccess() }
    }

    protected fun onInitActualFail(error: Throwable) {
        val listeners = synchronized(this) {
            state = State.NOT_INITIALIZED
            pendingListeners.toList().also { pendingListeners.clear() }
        }
        listeners.forEach { it.onError(error) }
    }
}
