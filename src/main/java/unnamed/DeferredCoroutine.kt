/*
 * Exposes a coroutine as a Deferred by casting untyped results from the base class to T for await,
 * getCompleted and onAwait.
 */
package unnamed

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.AbstractCoroutine as a
import kotlinx.coroutines.selects.SelectClause1

internal open class DeferredCoroutine<T : Any?>(
    context: CoroutineContext, active: Boolean
) : a<T>(context, true, active), Deferred<T> {
    /**
     * The cast is unchecked under erasure, so a mismatched value fails only later, where a caller
     * uses it as a concrete type.
     */
    @Suppress("UNCHECKED_CAST")
    override suspend fun await(): T = h() as T

    @Suppress("UNCHECKED_CAST")
    override fun getCompleted(): T = u() as T

    @Suppress("UNCHECKED_CAST")
    override val onAwait: SelectClause1<T>
        get() = A() as SelectClause1<T>
}
