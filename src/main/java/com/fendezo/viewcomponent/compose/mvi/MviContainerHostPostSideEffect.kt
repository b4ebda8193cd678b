/*
 * Turns posting one fixed side effect into a suspend function of an MviContainer, calling
 * postSideEffect with the stored value on each invocation.
 */
package com.fendezo.viewcomponent.compose.mvi

import unnamed.MviContainer

internal class MviContainerHostPostSideEffect<STATE : Any, SIDE_EFFECT : Any>(
    private val sideEffect: SIDE_EFFECT
) : suspend (MviContainer<STATE, SIDE_EFFECT>) -> Unit {

    override suspend fun invoke(container: MviContainer<STATE, SIDE_EFFECT>) {
        container.invokeSuspend(Unit)
    }

    private fun MviContainer<STATE, SIDE_EFFECT>.invokeSuspend(result: Any?): Unit = postSideEffect(sideEffect)
}
