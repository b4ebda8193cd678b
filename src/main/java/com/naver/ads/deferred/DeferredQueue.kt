package com.naver.ads.deferred

import com.naver.ads.NasLogger
import com.naver.ads.util.Validate
import java.util.concurrent.Executor
import java.util.concurrent.RejectedExecutionException

/**
 * A background queue for scheduling the execution of a {@link DeferredNode}.
 *
 * In order to limit concurrent executions, a deferred queue admits DeferredNode
 * to the associated executor in the order they were enqueued only when the number of executing DeferredNodes
 * is less than the number of concurrent limits.
 */
class DeferredQueue(
    private val maxConcurrent: Int,
    private val executor: Executor,
) {
    companion object {
        /**
         * At most 64 nodes execute at once on the IO queue, and later ones wait in pendingNodes.
         * With Int.MAX_VALUE the immediate queue never holds a node back.
         */
        private const val DEFAULT_MAX_CONCURRENT = 64
        private val LOG_TAG = DeferredQueue::class.java.simpleName
        // thread pool queue for io thread pool executor. concurrent to DEFAULT_MAX_CONCURRENT.
        @JvmField
        val IO_DEFERRED_QUEUE: DeferredQueue = DeferredQueue(
            maxConcurrent = DEFAULT_MAX_CONCURRENT,
            executor = DeferredExecutors.BACKGROUND_EXECUTOR_FOR_QUEUE
        )
        // for immediate executor, it doesn't have any pending queue.
        @JvmField
        val IMMEDIATE_DEFERRED_QUEUE: DeferredQueue = DeferredQueue(
            maxConcurrent = Int.MAX_VALUE,
            executor = DeferredExecutors.IMMEDIATE_EXECUTOR
        )
    }

    // Queue for pending deferred node.
    private val pendingNodes: ArrayDeque<DeferredNode> = ArrayDeque()
    // Queue for executing deferred node.
    private val executingNodes: ArrayDeque<DeferredNode> = ArrayDeque()

    @Throws(Exception::class)
    fun enqueue(deferredNode: DeferredNode) {
        // The lock covers only the deque changes. Dispatch happens in drainQueue, which takes the
        // lock itself.
        synchronized(this) {
            if (!deferredNode.isCompleted()) {
                pendingNodes.add(deferredNode)
            } else {
                NasLogger.w(
                    LOG_TAG,
                    "DeferredNodes that have already been completed are not added to pendingDeferredNodes."
                )
            }
        }
        drainQueue()
    }

    fun enqueue(deferredNodes: List<DeferredNode>) {
        Validate.checkCollectionNotEmpty(deferredNodes, "deferredNodes")

        synchronized(this) {
            for (deferredNode in deferredNodes) {
                if (!deferredNode.isCompleted()) {
                    pendingNodes.add(deferredNode)
                } else {
                    NasLogger.w(
                        LOG_TAG,
                        "DeferredNodes that have already been completed are not added to pendingDeferredNodes."
                    )
                }
            }
        }
        drainQueue()
    }

    /**
     * Admits nodes in FIFO order while the lock is held, then hands them to the executor after it
     * is released. A node that runs on the calling thread and calls remove() does not hold the
     * queue lock while it works. Example: with maxConcurrent 64, 64 executing and 10 pending,
     * nothing moves until a remove() frees a slot.
     */
    private fun drainQueue() {
        val dispatchDeferredNodes = mutableListOf<DeferredNode>()
        synchronized(this) {
            while (executingNodes.size < maxConcurrent && !pendingNodes.isEmpty()) {
                val deferredNode = pendingNodes.removeFirstOrNull()
                if (deferredNode != null) {
                    executingNodes.add(deferredNode)
                    dispatchDeferredNodes.add(deferredNode)
                }
            }
        }

        for (deferredNode in dispatchDeferredNodes) {
            try {
                // The IllegalStateException from check is caught below and reported to the node as
                // a scheduling failure.
                check(!deferredNode.isCompleted()) {
                    "Cannot execute deferred node: the deferred node has already been executed. (a deferred node can be executed only once)"
                }

                executor.execute(deferredNode.getRunnable())
            } catch (e: RejectedExecutionException) {
                // A rejecting executor is reported to the node as an InterruptedException instead
                // of being thrown to the caller.
                deferredNode.handleError(InterruptedException("Executor rejected."))
            } catch (e: Exception) {
                deferredNode.handleError(
                    RuntimeException(
                        "ExecutorService: schedule failed.",
                        e
                    )
                )
            }
        }
    }

    internal fun remove(deferredNode: DeferredNode) {
        synchronized(this) {
            // A node may sit in the deque more than once, so every copy is removed. A node that is
            // absent is ignored.
            while (executingNodes.contains(deferredNode)) {
                executingNodes.remove(deferredNode)
            }
        }
        // The freed slot lets the next pending node start.
        drainQueue()
    }
}
