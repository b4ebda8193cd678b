package com.fendezo.workbag.lifecycle

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry

/**
 * [LifecycleOwner] whose [Lifecycle] is driven by the events handed to [handleEvent],
 * so that its state can follow whether the fragment is hidden.
 */
class VisibleLifecycleOwner : LifecycleOwner {
    private val registry = LifecycleRegistry(this)

    fun handleEvent(event: Lifecycle.Event) {
        // The registry moves to the event's target state, and observers receive every event in
        // between, in order.
        registry.handleLifecycleEvent(event)
    }

    override val lifecycle: Lifecycle get() {
        return registry
    }
}
