/*
 * Binds an intent lambda to a fixed container so it runs as a suspend block of a CoroutineScope;
 * the scope argument is unused.
 */
package com.fendezo.viewcomponent.compose.mvi

import kotlinx.coroutines.CoroutineScope
import unnamed.MviContainer

internal class MviContainerIntent<STATE : Any, SIDE_EFFECT : Any>(
    private val intent: suspend MviContainer<STATE, SIDE_EFFECT>.() -> Unit,
    private val container: MviContainer<STATE, SIDE_EFFECT>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        container.intent()
    }
}
