/*
 * A one-shot observer: on the first ON_START after it is registered, it launches block in the
 * owner's lifecycleScope and then unregisters itself. Both lateinit fields must be set before the
 * observer is added, or onStart throws UninitializedPropertyAccessException.
 */
package com.fendezo.viewcomponent.xml.extension

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class LaunchWhenStartedObserver : DefaultLifecycleObserver {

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
        // do nothing.
    }

    override fun onStart(owner: LifecycleOwner) {
        // If the observer is added to an owner that is already started, this runs right away,
        // because the lifecycle replays events up to its current state.
        lifecycleOwner.lifecycleScope.launch { block() }
        lifecycleOwner.lifecycle.removeObserver(this)
    }

    override fun onStop(owner: LifecycleOwner) {
        // do nothing.
    }
}
