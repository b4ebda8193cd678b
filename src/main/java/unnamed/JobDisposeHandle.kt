/*
 * An abstract linked-list node that also serves as a job's disposable handle. dispose passes the
 * node itself to its job through job.d0.
 */
package unnamed

import kotlinx.coroutines.DisposableHandle
import kotlinx.coroutines.Incomplete
import kotlinx.coroutines.JobSupport
import kotlinx.coroutines.internal.LockFreeLinkedListNode

internal abstract class JobDisposeHandle: LockFreeLinkedListNode(), DisposableHandle, Incomplete {
    /**
     * Must be assigned before dispose or toString is called, or both throw.
     */
    lateinit var job: JobSupport

    override fun dispose() = job.d0(this)

    abstract fun isLinked(): Boolean
    abstract fun onJobCancelled(cause: Throwable?)

    override fun toString() = "${this.a()}@${this.b()}[job@${job.b()}]"


    override val list: py7? = null

    override val isActive: Boolean = true

}
