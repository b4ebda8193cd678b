/*
 * Coroutine helpers tied to a LifecycleOwner; each coroutine runs in the owner's lifecycleScope,
 * so it is cancelled when the owner is destroyed. repeatOnStarted and repeatOnResumed run the
 * block each time the owner reaches the state and cancel it when the owner falls below it.
 * launchWhenStarted and launchWhenResumed register viewcomponent's one-shot observers, which
 * launch the block the first time the owner reaches the state. An owner argument, when given, is
 * used in place of the receiver. launchSafely swallows a failure of the block instead of letting
 * it crash the app.
 */
package com.fendezo.workbag.extension

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.fendezo.viewcomponent.xml.extension.LaunchWhenResumedObserver
import com.fendezo.viewcomponent.xml.extension.LaunchWhenStartedObserver
import com.fendezo.viewcomponent.xml.extension.launchInLifecycleScope
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

fun LifecycleOwner.repeatOnStarted(
    owner: LifecycleOwner = this,
    block: suspend CoroutineScope.() -> Unit
): Job = owner.lifecycleScope.launch { owner.repeatOnLifecycle(Lifecycle.State.STARTED, block) }

fun LifecycleOwner.repeatOnResumed(block: suspend CoroutineScope.() -> Unit): Job =
    lifecycleScope.launch { repeatOnLifecycle(Lifecycle.State.RESUMED, block) }

fun LifecycleOwner.launchWhenStarted(
    owner: LifecycleOwner = this,
    block: suspend CoroutineScope.() -> Unit
) = owner.lifecycle.addObserver(LaunchWhenStartedObserver().also {
    it.lifecycleOwner = owner
    it.block = block
})

fun LifecycleOwner.launchWhenResumed(block: suspend CoroutineScope.() -> Unit) =
    lifecycle.addObserver(LaunchWhenResumedObserver().also {
        it.lifecycleOwner = this
        it.block = block
    })

fun LifecycleOwner.launchSafely(block: suspend CoroutineScope.() -> Unit): Job =
    launchInLifecycleScope(CoroutineExceptionHandler { _, _ -> }, block = block)

fun launchOnLifecycle(owner: LifecycleOwner, block: suspend CoroutineScope.() -> Unit): Job =
    owner.launchInLifecycleScope(block = block)

fun <T> LifecycleOwner.asyncOnLifecycle(
    context: CoroutineContext,
    block: suspend CoroutineScope.() -> T
): Deferred<T> = lifecycleScope.async(context, block = block)
