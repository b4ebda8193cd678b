/*
 * Turns a predicate on nullable values into a suspend function that stores its argument in value
 * before testing it.
 */
package com.fendezo.viewcomponent.compose.mvi

class RunOnStateLambda<T>(
    private val predicate: (T?) -> Boolean
) : suspend (T?) -> Boolean {
    private var value: T? = null
    override suspend fun invoke(p1: T?): Boolean {
        value = p1
        return invokeSuspend(Unit)
    }

    private fun invokeSuspend(result: Any?) = predicate(value)
    /**
     * Tests the value stored by the last invoke, which is null before any call.
     */
    fun invokeSuspendForInline(result: Any?) = predicate(value)
}
