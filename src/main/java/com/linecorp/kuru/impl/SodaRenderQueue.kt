/*
 * Sorts render tasks into five separate queues by RenderType and drains them in a fixed stage
 * order: Pre, Style, Filter, EyeLight, then Post. run() drains all five. runExceptPost() and
 * runPostQueue() split that same order in two, so calling them in that order drains the stages in
 * the same sequence as run().
 */
package com.linecorp.kuru.impl

import androidx.compose.runtime.internal.StabilityInferred
import com.linecorp.kuru.utils.Queue
import com.linecorp.kuru.utils.SingleQueue

@StabilityInferred(parameters = 0)
class SodaRenderQueue {
    private val filterQueue = SingleQueue<Runnable>()
    private val styleQueue = SingleQueue<Runnable>()
    private val eyeLightQueue = SingleQueue<Runnable>()
    private val queue = Queue<Runnable>()
    private val preQueue = Queue<Runnable>()

    @JvmOverloads
    fun add(runnable: Runnable, renderType: RenderType = RenderType.Post): Boolean {
        // The when is exhaustive over RenderType, so adding a new stage will not compile until it
        // gets a queue here.
        return when (renderType) {
            RenderType.Filter   -> filterQueue.add(runnable)
            RenderType.Style    -> styleQueue.add(runnable)
            RenderType.Pre      -> preQueue.add(runnable)
            RenderType.EyeLight -> eyeLightQueue.add(runnable)
            RenderType.Post     -> queue.add(runnable)
        }
    }

    fun run() {
        Queue.run(preQueue)
        SingleQueue.run(styleQueue)
        SingleQueue.run(filterQueue)
        SingleQueue.run(eyeLightQueue)
        Queue.run(queue)
    }

    /**
     * EyeLight is left out here and drained by runPostQueue just before Post, so it runs after
     * this call's stages.
     */
    fun runExceptPost() {
        Queue.run(preQueue)
        SingleQueue.run(styleQueue)
        SingleQueue.run(filterQueue)
    }

    fun runPostQueue() {
        SingleQueue.run(eyeLightQueue)
        Queue.run(queue)
    }

    /** The lambda-last form of add, for Kotlin callers that pass the work as a trailing lambda. */
    fun add(renderType: RenderType = RenderType.Post, runnable: Runnable): Boolean = add(runnable, renderType)
}
