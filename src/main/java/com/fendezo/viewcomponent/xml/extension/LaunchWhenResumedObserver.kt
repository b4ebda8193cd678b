/*
 * A one-shot observer: on the first ON_RESUME after it is registered, it launches block in the
 * owner's lifecycleScope and then unregisters itself. Both lateinit fields must be assigned before
 * the observer is added, or onResume throws UninitializedPropertyAccessException.
 */
package com.fendezo.viewcomponent.xml.extension

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class LaunchWhenResumedObserver : DefaultLifecycleObserver {

    lateinit var lifecycleOwner: LifecycleOwner

    lateinit var block: suspend CoroutineScope.() -> Unit

    override fun onCreate(owner: LifecycleOwner) {
        // do nothing.
    }

    override fun onDestroy(owner: LifecycleOwner) {
        // do nothing.
    }

    override fun onPause(owner: LifecycleOwner) {
        // do nothing.
    }

    override fun onResume(owner: LifecycleOwner) {
        lifecycleOwner.lifecycleScope.launch { block() }
        // Removing itself makes block run only once, even if the owner is paused and resumed
        // again.
        lifecycleOwner.lifecycle.removeObserver(this)
    }

    override fun onStart(owner: LifecycleOwner) {
        // do nothing.
    }

    override fun onStop(owner: LifecycleOwner) {
        // do nothing.
    }
}
