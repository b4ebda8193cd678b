/*
 * Converts between coroutine dispatchers and Java executors, unwrapping rather than wrapping again
 * where possible. A dispatcher backed by an executor gives back that executor, and a
 * DispatcherExecutor gives back the dispatcher it holds; any other argument is wrapped in a new
 * adapter.
 */
package unnamed;

import java.util.concurrent.Executor;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.ExecutorCoroutineDispatcher;
import kotlinx.coroutines.ExecutorCoroutineDispatcherImpl;

public abstract class CoroutineExecutors {
    public static final Executor asExecutor(CoroutineDispatcher dispatcher) {
        ExecutorCoroutineDispatcher executorDispatcher;
        if(dispatcher instanceof ExecutorCoroutineDispatcher) {
            executorDispatcher = (ExecutorCoroutineDispatcher)dispatcher;
        }
        else {
            executorDispatcher = null;
        }
        Executor executor = executorDispatcher == null ? null : executorDispatcher.getExecutor();
        // A null executor from the dispatcher also falls back to wrapping the dispatcher.
        return executor == null ? new DispatcherExecutor(dispatcher) : executor;
    }

    public static final CoroutineDispatcher asDispatcher(Executor executor) {
        DispatcherExecutor dispatcherExecutor;
        if(executor instanceof DispatcherExecutor) {
            dispatcherExecutor = (DispatcherExecutor)executor;
        }
        else {
            dispatcherExecutor = null;
        }
        CoroutineDispatcher dispatcher = dispatcherExecutor == null ? null : dispatcherExecutor.dispatcher;
        return dispatcher == null ? new ExecutorCoroutineDispatcherImpl(executor) : dispatcher;
    }
}
