/*
 * On a coroutine context switch, detaches the ThreadBoundJob found in the old context if the new
 * context holds a different job. It then returns a fresh element bound to the new context.
 */
package unnamed

import kotlin.coroutines.CoroutineContext

internal class ContextSwitchElement(context: CoroutineContext) : ContextElement(context) {

    override fun switchContext(oldContext: CoroutineContext?, newContext: CoroutineContext): ContextElement {
        val oldTrackedJob = JobUtils.findJob(oldContext)
        val newTrackedJob = JobUtils.findJob(newContext)
        // Detach the old job only when the switch actually moves to another job
        if (oldTrackedJob is ThreadBoundJob && oldTrackedJob != newTrackedJob) {
            oldTrackedJob.detach(false)
        }
        // A new element is returned rather than this one, so the result always carries newContext.
        return ContextSwitchElement(newContext)
    }
}
