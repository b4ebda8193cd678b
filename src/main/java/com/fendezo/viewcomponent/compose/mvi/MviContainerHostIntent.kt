/*
 * Turns a suspend extension lambda on MviContainer into a plain suspend function taking the
 * container, storing it in receiver before running the transformer on it.
 */
package com.fendezo.viewcomponent.compose.mvi

import unnamed.MviContainer

internal class MviContainerHostIntent<STATE : Any, SIDE_EFFECT : Any>(
    private val transformer: suspend MviContainer<STATE, SIDE_EFFECT>.() -> Unit
) : suspend (MviContainer<STATE, SIDE_EFFECT>) -> Unit {

    private var receiver: MviContainer<STATE, SIDE_EFFECT>? = null
    override suspend fun invoke(container: MviContainer<STATE, SIDE_EFFECT>) {
        receiver = container
        invokeSuspend(Unit)
    }

    private suspend fun invokeSuspend(result: Any?) {
        // Only invoke sets receiver, so calling this without it throws NullPointerException.
        val container: MviContainer<STATE, SIDE_EFFECT> = receiver ?: throw NullPointerException()
        transformer(container)
    }

}
