/*
 * A Lazy that builds a GuideLifecycle handler on first access, forwards the owner's start and stop
 * to it, and releases it on destroy.
 */
package com.linecorp.sodacam.android.ep

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import unnamed.GuideLifecycle

/**
 * owner 의 lifecycle 을 따라가는 delegate 객체
 */
class EditUiHandlerLazy<T : GuideLifecycle>(
    private val ownerProducer: () -> LifecycleOwner,
    private val factoryProducer: () -> T
) : Lazy<T> {
    private var handler: T? = null

    /**
     * Runs once per created handler; the observer acts on whichever handler is cached at that
     * moment.
     */
    private fun observeLifecycle() {
        ownerProducer().lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onStart(owner: LifecycleOwner) {
                handler?.onStart()
            }

            override fun onStop(owner: LifecycleOwner) {
                handler?.onStop()
            }

            override fun onDestroy(owner: LifecycleOwner) {
                handler?.release()
                // Clearing the cache makes the next value access build and observe a fresh
                // handler.
                handler = null
            }
        })
    }

    override val value: T
        get() {
            val cachedValue = handler
            if (cachedValue != null) {
                return cachedValue
            }

            return factoryProducer.invoke().also {
                handler = it
                observeLifecycle()
            }
        }

    override fun isInitialized(): Boolean = handler != null
}
