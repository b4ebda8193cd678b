/*
 * A CompletableDeferred built on JobSupport, created active and tied to its parent at
 * construction. Result reads cast inherited members' values to T, and both completion paths call
 * P, the exceptional one wrapping the throwable first.
 */
package unnamed

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.JobSupport
import kotlinx.coroutines.selects.SelectClause1

private class CompletableDeferredImpl<T>(parent: Job?) : JobSupport(active = true), CompletableDeferred<T> {
    init { J(parent) }
    override fun B(): Boolean = true
    override fun getCompleted(): T = u() as T
    override val onAwait: SelectClause1<T> get() = A() as SelectClause1<T>
    override suspend fun await(): T = h() as T
    override fun complete(value: T): Boolean =  P(value)
    override fun completeExceptionally(exception: Throwable): Boolean = P(h62(exception))
}
