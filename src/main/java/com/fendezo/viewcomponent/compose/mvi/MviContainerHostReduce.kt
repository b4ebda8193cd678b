/*
 * Turns a state reducer into a suspend function of an MviContainer; each invocation passes the
 * stored reducer to the container's reduce.
 */
package com.fendezo.viewcomponent.compose.mvi

import unnamed.MviContainer

internal class MviContainerHostReduce<STATE : Any, SIDE_EFFECT : Any>(
    private val reducer: (STATE) -> STATE
) : suspend (MviContainer<STATE, SIDE_EFFECT>) -> Unit {

    override suspend fun invoke(container: MviContainer<STATE, SIDE_EFFECT>) {
        container.invokeSuspend(Unit)
    }

    private fun MviContainer<STATE, SIDE_EFFECT>.invokeSuspend(result: Any?): Unit = reduce(reducer)
}
