/*
 * Each time the lifecycle owner reaches at least minActiveState, runs CollectSideEffectCallback
 * with the callback state, and cancels that call when the lifecycle drops below it.
 */
package com.fendezo.viewcomponent.compose.mvi

import androidx.compose.runtime.State
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle

private suspend fun <SE : Any> CollectSideEffectOnLifecycle(
    lifecycleOwner: LifecycleOwner,
    minActiveState: Lifecycle.State,
    callback: State<(suspend (sideEffect: SE) -> Unit)?>,
) {
    lifecycleOwner.repeatOnLifecycle(minActiveState) {
        CollectSideEffectCallback(callback)
    }
}
