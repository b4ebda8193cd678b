/*
 * Resumes a kotlinx.coroutines DispatchedTask according to an integer resume mode.
 * resumeDispatched chooses between dispatching through the continuation's dispatcher, running in
 * the thread's event loop, or resuming on the spot. resumeNow turns the task's state into a Result
 * and resumes the delegate, optionally inside the coroutine's thread context. resumeInEventLoop
 * runs the task while the event loop's use count is raised.
 */
package unnamed

import kotlin.Result
import kotlin.coroutines.Continuation
import kotlinx.coroutines.DispatchedTask

object DispatchedTaskHelper {

    @JvmStatic
    fun <T> resumeDispatched(task: DispatchedTask<T>, mode: Int) {
        val delegate = task.delegate
        val isSameMode = mode == 4
        // Dispatch is chosen only when mode is not 4, the delegate is a DispatchedContinuation,
        // and the task's own mode and the requested mode agree on being reusable (1 or 2); for
        // example, task mode 1 with mode 2 takes this branch, but mode 0 with 1 does not.
        if (!isSameMode && delegate is DispatchedContinuation<*> && isReusableMode(task.resumeMode) == isReusableMode(mode)) {
            val dispatcher = delegate.dispatcher
            val coroutineContext = delegate.context
            if (dispatcher.safeIsDispatchNeeded(coroutineContext)) {
                dispatcher.safeDispatch(coroutineContext, task)
            } else {
                resumeInEventLoop(task)
            }
        } else {
            resumeNow(task, delegate, isSameMode)
        }
    }

    @JvmStatic
    fun isReusableMode(mode: Int): Boolean = mode == 1 || mode == 2

    @JvmStatic
    fun isAtomicMode(mode: Int): Boolean = mode == 2

    @JvmStatic
    fun <T> resumeNow(task: DispatchedTask<T>, delegate: Continuation<T>, isSameMode: Boolean) {
        val state = task.takeState()
        val exception = task.getExceptionalResult(state)
        val result: Result<T> = if (exception != null)
            Result.failure(exception)
        else
            Result.success(task.getSuccessfulResult(state))

        // When isSameMode is true the delegate must be a DispatchedContinuation, or the cast
        // throws; the coroutine's thread context is installed around resumeWith and restored
        // afterwards.
        if (isSameMode) {
            @Suppress("UNCHECKED_CAST")
            val dc = delegate as DispatchedContinuation<T>
            val continuation = dc.continuation
            val countOrElement = dc.countOrElement
            val context = continuation.context
            val oldValue = updateThreadContext(context, countOrElement)
            val undispatchedCompletion =
                if (oldValue !== NO_THREAD_ELEMENTS) updateUndispatchedCompletion(continuation, context, oldValue) else null
            try {
                dc.continuation.resumeWith(result)
            } finally {
                // The thread context is restored here unless the undispatched completion takes care of it
                if (undispatchedCompletion == null || undispatchedCompletion.clearThreadContext()) {
                    restoreThreadContext(context, oldValue)
                }
            }
        } else {
            delegate.resumeWith(result)
        }
    }

    private fun <T> resumeInEventLoop(task: DispatchedTask<T>) {
        val eventLoop = EventLoopHolder.eventLoop
        // If an unconfined loop is already running, the task is queued to it instead of nesting;
        // otherwise this call runs it and drains queued unconfined events until none remain.
        if (eventLoop.isUnconfinedLoopActive) {
            eventLoop.dispatchUnconfined(task)
        } else {
            eventLoop.incrementUseCount(true)
            try {
                resumeNow(task, task.delegate, true)
                while (eventLoop.processUnconfinedEvent()) {}
            } catch (e: Throwable) {
                task.handleFatalException(e)
            } finally {
                eventLoop.decrementUseCount(true)
            }
        }
    }

}
