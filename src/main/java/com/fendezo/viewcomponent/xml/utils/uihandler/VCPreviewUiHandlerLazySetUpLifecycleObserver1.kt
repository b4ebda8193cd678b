/*
 * Ties a LifecycleScrollHandler to a lifecycle. It refreshes the handler's state on start, stop
 * and destroy, then releases it on destroy; the create, resume and pause overrides only call the
 * interface's empty defaults.
 */
package com.fendezo.viewcomponent.xml.utils.uihandler

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import unnamed.LifecycleScrollHandler

/**
 * Observer that updates the handler's state on lifecycle changes and releases it on destroy.
 */
class VCPreviewUiHandlerLazySetUpLifecycleObserver1(
    private val uiHandler: LifecycleScrollHandler
) : DefaultLifecycleObserver {
    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
    }

    override fun onStart(owner: LifecycleOwner) {
        uiHandler.updateState()
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
    }

    override fun onStop(owner: LifecycleOwner) {
        uiHandler.updateState()
    }

    override fun onDestroy(owner: LifecycleOwner) {
        // State is refreshed before release(null), so the destroyed lifecycle is applied while the
        // handler is still live.
        uiHandler.updateState()
        uiHandler.release(null)
    }
}
