/*
 * Accepts a state holding an optional suspending side-effect handler and returns immediately.
 */
package com.fendezo.viewcomponent.compose.mvi

import androidx.compose.runtime.State

@Suppress("RedundantSuspendModifier")
internal suspend fun <SE : Any> CollectSideEffectCallback(
    callback: State<(suspend (sideEffect: SE) -> Unit)?>,
) {
}
