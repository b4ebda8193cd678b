package com.linecorp.sodacam.android.extension

import kotlinx.coroutines.flow.collectLatest

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

private class AbortFlowException : Exception()

/**
 * isInit is true only for the first value of each collect call; a new collection starts again at
 * true.
 */
suspend fun <T> Flow<T>.collectWithInit(action: suspend (value: T, isInit:Boolean) -> Unit) {
    var isInit = true
    collect {
        action.invoke(it, isInit)
        isInit = false
    }
}

/** The form for collectors that don't need isInit: every value, the first one included. */
@JvmName("collectWithInitValue")
suspend fun <T> Flow<T>.collectWithInit(action: suspend (value: T) -> Unit) {
    collectWithInit { value, _ -> action(value) }
}

// Emits the first value that satisfies the predicate; any other value ends the flow
private inline fun <T> Flow<T>.takeUntil(crossinline predicate: suspend (value: T) -> Boolean): Flow<T> =
    flow {
        // At most one value passes: the upstream's very first, and only if the predicate accepts
        // it; anything else aborts collection.
        var active = true
        try {
            collect { value ->
                when (active) {
                    true -> {
                        when(predicate(value)) {
                            true -> {
                                active = false
                                emit(value)
                            }
                            false -> throw AbortFlowException()
                        }
                    }
                    else -> throw AbortFlowException()
                }
            }
        } catch (e: AbortFlowException) {
            // The abort is caught here, so downstream sees normal completion.
            e.printStackTrace()
        }
    }

/** Runs action for each value of the flow, in order. */
suspend fun <T> Flow<T>.collectEach(action: suspend (value: T) -> Unit) {
    collect { action(it) }
}

/** Collects the flow, cancelling the action for a value when a newer value comes. */
suspend fun <T> Flow<T>.collectLatestValue(action: suspend (value: T) -> Unit) = collectLatest(action)
