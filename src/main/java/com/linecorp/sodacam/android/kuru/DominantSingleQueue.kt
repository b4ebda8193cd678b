/*
 * Holds at most one pending task, which another thread takes with poll or the static run. A plain
 * add replaces a waiting low-priority task but fails while a dominant one waits. addDominant
 * always replaces whatever is pending. Every public method locks the instance.
 */
package com.linecorp.sodacam.android.kuru

import java.util.concurrent.ArrayBlockingQueue

class DominantSingleQueue {

    private val queue = ArrayBlockingQueue<PriorityRunnable>(1)

    private fun addInner(r: PriorityRunnable): Boolean {
        // Checking for emptiness first keeps add from throwing on the full one-slot queue; it
        // returns false instead.
        return if (!queue.isEmpty()) false else queue.add(r)
    }

    private fun clearAll() {
        queue.clear()
    }

    private fun clearLowPriority() {
        if (queue.peek()?.priority == PRIORITY_LOW) {
            queue.clear()
        }
    }

    @Synchronized
    fun add(r: Runnable): Boolean {
        clearLowPriority()
        return addInner(PriorityRunnable(r, PRIORITY_LOW))
    }

    @Synchronized
    fun addDominant(r: Runnable): Boolean {
        clearAll()
        return addInner(PriorityRunnable(r, PRIORITY_HIGH))
    }

    @Synchronized
    fun poll(): PriorityRunnable? {
        return queue.poll()
    }

    companion object {

        private const val PRIORITY_LOW = 0

        private const val PRIORITY_HIGH = 1

        /*
         * Runs the pending runnable of the queue, if any.
         */
        @JvmStatic
        fun run(singleQueue: DominantSingleQueue) {
            singleQueue.poll()?.run()
        }

    }

}
