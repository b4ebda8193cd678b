/*
 * Turns a plain predicate into a suspend one: invoke stores its argument in value, then condition
 * is evaluated on it, cast back to T.
 */
package com.fendezo.viewcomponent.compose.mvi

internal class RunOnConditionLambda<T>(
    private val condition: (T) -> Boolean
) : suspend (T) -> Boolean {
    private var value: T? = null

    override suspend fun invoke(p1: T): Boolean {
        value = p1
        return invokeSuspend(Unit)
    }

    @Suppress("UNCHECKED_CAST")
    private fun invokeSuspend(result: Any?): Boolean {
        return condition(value as T)
    }
}
