/*
 * Lifecycle observer that acts on its owner's create, resume and destroy, and does nothing on
 * start and pause. onDestroy clears UnlockHandlerLazy with a null argument.
 */
package com.fendezo.common.san.feature.unlock.handler

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import unnamed.UnlockHandlerLazy

// No lazy host is attached to this observer, so the callbacks that need it fail.
class UnlockHandlerLazyObserver : DefaultLifecycleObserver {

    override fun onCreate(owner: LifecycleOwner) {
        throw NullPointerException()
    }

    override fun onStart(owner: LifecycleOwner) {
    }

    override fun onResume(owner: LifecycleOwner) {
        // The owner's lifecycleScope is cancelled on destroy, so this coroutine never outlives the
        // owner.
        owner.lifecycleScope.launch {
            throw NullPointerException()
        }
    }

    override fun onPause(owner: LifecycleOwner) {
    }

    override fun onDestroy(owner: LifecycleOwner) {
        UnlockHandlerLazy.clear(null)
        throw NullPointerException()
    }
}
