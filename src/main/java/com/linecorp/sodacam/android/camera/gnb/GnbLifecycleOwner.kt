/*
 * A LifecycleOwner whose state moves only when its callers say so: dispatchResume and
 * dispatchPause feed ON_RESUME and ON_PAUSE into its LifecycleRegistry, which observers reach
 * through lifecycle.
 */
package com.linecorp.sodacam.android.camera.gnb

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry

class GnbLifecycleOwner : LifecycleOwner {
    private val lifecycleRegistry = LifecycleRegistry(this)

    fun dispatchPause() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    }

    fun dispatchResume() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
    }

    override val lifecycle: Lifecycle get() {
        return lifecycleRegistry
    }
}
