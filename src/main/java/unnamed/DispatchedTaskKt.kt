/*
 * Routes a task to its continuation in one of three ways: through the dispatcher when it asks for
 * dispatch, inline on the thread's event loop, or by resuming directly. resumeWithResult turns the
 * task's state into a success or failure Result. On the undispatched path it also installs the
 * continuation's thread context and restores it afterwards. runEventLoop either queues the task on
 * an unconfined loop that is already active, or runs it inline while holding a use count and then
 * drains queued work.
 */
package unnamed

import kotlin.coroutines.Continuation

fun <T> dispatch(n: kotlinx.coroutines.n<T>, mode: Int) {
	val delegate = n.b()
	// Mode 4 requires the delegate to be a DispatchedContinuation, because resumeWithResult casts
	// it when undispatched is true.
	val undispatched = mode == 4
	// A dispatched continuation with a matching mode goes through its dispatcher or the event loop.
	if (!undispatched && delegate is DispatchedContinuation<*> && mode.isReusableMode == n.P.isReusableMode) {
		val dispatcher = delegate.dispatcher
		val context = delegate.context
		if (DispatchSupport.isDispatchNeeded(dispatcher, context)) {
			DispatchSupport.dispatch(dispatcher, context, n)
		} else {
			runEventLoop(n)
		}
	} else {
		resumeWithResult(n, delegate, undispatched)
	}
}

val Int.isReusableMode: Boolean get() = this == 1 || this == 2

val Int.isCancellableMode: Boolean get() = this == 2

fun <T> resumeWithResult(n: kotlinx.coroutines.n<T>, delegate: Continuation<T>, undispatched: Boolean) {
	val state = n.f()
	// A non-null value from n.c makes the result a failure; otherwise the value from n.d becomes
	// the success.
	val exception = n.c(state)
	val result: Result<T> = if (exception != null)
		Result.failure(exception)
	else
		Result.success(n.d(state))
	if (undispatched) {
		val dispatched = delegate as DispatchedContinuation<T>
		val continuation = dispatched.continuation
		val context = continuation.context
		// Install the thread context of the continuation while it resumes.
		val oldState = ThreadContexts.update(context, dispatched.contextState)
		// When no context elements were installed, no completion is tracked and the old state is
		// always restored.
		val completion = if (oldState !== ThreadContexts.NO_ELEMENTS)
			CoroutineContexts.updateUndispatchedCompletion(continuation, context, oldState)
		else
			null
		try {
			dispatched.continuation.resumeWith(result)
		} finally {
			// With a tracked completion, restoring waits until clearThreadContext reports true.
			if (completion == null || completion.clearThreadContext())
				ThreadContexts.restore(context, oldState)
		}
	} else
		delegate.resumeWith(result)
}

private fun <T> runEventLoop(n: kotlinx.coroutines.n<T>) {
	val eventLoop = ThreadLocalEventLoop.current()
	// An active unconfined loop gets the task queued instead of running it now.
	if (eventLoop.isUnconfinedLoopActive()) {
		eventLoop.dispatchUnconfined(n)
	} else {
		// The use count is released on every exit, including when n.e itself throws.
		eventLoop.incrementUseCount(true)
		try {
			resumeWithResult(n, n.b(), true)
			// Drain the queued unconfined tasks.
			while (eventLoop.processUnconfinedEvent()) {
			}
		} catch (e: Throwable) {
			try {
				n.e(e)
			} catch (anotherException: Throwable) {
				eventLoop.decrementUseCount(true)
				throw anotherException
			}
		}
		eventLoop.decrementUseCount(true)
	}
}
