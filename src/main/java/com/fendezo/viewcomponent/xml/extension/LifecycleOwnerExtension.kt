/*
 * Provides coroutine helpers tied to a LifecycleOwner. awaitOnLifecycle suspends the caller until
 * the owner's lifecycle reaches a given state, and returns at once if the owner is already
 * destroyed. launchInLifecycleScope starts a coroutine in the owner's lifecycleScope, so that
 * coroutine is cancelled when the owner is destroyed.
 */
package com.fendezo.viewcomponent.xml.extension

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withStateAtLeast
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal suspend fun LifecycleOwner.awaitOnLifecycle(state: Lifecycle.State) {
    // Passing INITIALIZED throws IllegalArgumentException.
    require(state !== Lifecycle.State.INITIALIZED) {
        "repeatOnLifecycle cannot start work with the INITIALIZED lifecycle state."
    }

    if (lifecycle.currentState === Lifecycle.State.DESTROYED) {
        return
    }

    coroutineScope {
        // Runs the wait on the main dispatcher, where lifecycle state is read; the immediate
        // variant skips redispatching when the caller is already on the main thread.
        withContext(Dispatchers.Main.immediate) {
            // Suspends until the lifecycle has reached at least the given state.
            lifecycle.withStateAtLeast(state) { }
        }
    }
}

fun LifecycleOwner.launchInLifecycleScope(
    context: CoroutineContext = EmptyCoroutineContext,
    start: CoroutineStart = CoroutineStart.DEFAULT,
    block: suspend CoroutineScope.() -> Unit
): Job = lifecycleScope.launch(context = context, start = start, block = block)
