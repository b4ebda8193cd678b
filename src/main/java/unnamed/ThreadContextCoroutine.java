/*
 * Coroutine that keeps thread-local context elements correct while it resumes the caller's
 * continuation. The constructor makes sure the context carries DispatcherKey.KEY. Unless the
 * interceptor is a kotlinx.coroutines.i, it also stores the context and its thread state as a
 * ThreadLocal pair. afterResume first restores any stored state, then applies the continuation's
 * context around resumeWith and restores it afterwards unless an undispatched completion says to
 * skip that.
 */
package unnamed;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.ContinuationInterceptor;
import kotlin.coroutines.CoroutineContext;

public final class ThreadContextCoroutine extends ContinuationCoroutine {

    private final ThreadLocal threadLocal;

    /**
     * restoreThreadContext can return without touching the ThreadLocal when no context was ever
     * saved.
     */
    private volatile boolean threadLocalIsSet;

    public ThreadContextCoroutine(CoroutineContext context, Continuation uCont) {
        super(context.get(DispatcherKey.KEY) != null ? context : context.plus(DispatcherKey.KEY), uCont);
        this.threadLocal = new ThreadLocal();
        if (uCont.getContext().get(ContinuationInterceptor.Key) instanceof kotlinx.coroutines.i) {
            return;
        }
        // Applying and then at once restoring the context captures the state to store without
        // leaving it active on this thread.
        Object updateContext = ThreadContext.updateContext(context, null);
        ThreadContext.restoreContext(context, updateContext);
        saveThreadContext(context, updateContext);
    }

    private final void restoreThreadContext() {
        if (this.threadLocalIsSet) {
            ThreadLocal threadLocal = this.threadLocal;
            Pair pair = (Pair) threadLocal.get();
            if (pair != null) {
                ThreadContext.restoreContext((CoroutineContext) pair.component1(), pair.component2());
            }
            // The entry is removed after use, so a second restore on this thread does nothing.
            threadLocal.remove();
        }
    }

    @Override
    protected void afterResume(Object state) {
        restoreThreadContext();
        Object recoverResult = CompletionResults.recoverResult(state, this.continuation);
        Continuation continuation = this.continuation;
        CoroutineContext context = continuation.getContext();
        ThreadContextCoroutine undispatchedCompletion = null;
        Object updateContext = ThreadContext.updateContext(context, null);
        // NO_THREAD_ELEMENTS means there is nothing to restore, so no undispatched completion is
        // looked up.
        if (updateContext != ThreadContext.NO_THREAD_ELEMENTS) {
            undispatchedCompletion = UndispatchedCoroutines.createUndispatched(continuation, context, updateContext);
        }
        try {
            this.continuation.resumeWith(recoverResult);
            Unit unit = Unit.INSTANCE;
        } finally {
            if (undispatchedCompletion == null || undispatchedCompletion.canSkipRestore()) {
                ThreadContext.restoreContext(context, updateContext);
            }
        }
    }

    @Override
    public void cancellationExceptionOccurred() {
        restoreThreadContext();
    }

    // Clears the saved context; returns false only when it had already been restored.
    public final boolean canSkipRestore() {
        boolean z = this.threadLocalIsSet && this.threadLocal.get() == null;
        this.threadLocal.remove();
        return !z;
    }

    public final void saveThreadContext(CoroutineContext context, Object obj) {
        this.threadLocalIsSet = true;
        this.threadLocal.set(PairFactory.create(context, obj));
    }
}
