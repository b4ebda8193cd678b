/*
 * Sends the stored side effect into the fixed container's sideEffectChannel when invoked; the
 * CoroutineScope argument is unused.
 */
package com.fendezo.viewcomponent.compose.mvi

import kotlinx.coroutines.CoroutineScope
import unnamed.MviContainer

internal class MviContainerPostSideEffect<STATE : Any, SIDE_EFFECT : Any>(
    private val container: MviContainer<STATE, SIDE_EFFECT>,
    private val sideEffect: SIDE_EFFECT
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        container.sideEffectChannel.send(sideEffect)
    }
}
