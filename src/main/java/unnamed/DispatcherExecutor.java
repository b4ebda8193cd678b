package unnamed;

import java.util.concurrent.Executor;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlin.coroutines.EmptyCoroutineContext;

/**
 * An Executor that runs each command on the dispatcher it wraps.
 */
final class DispatcherExecutor implements Executor {
    final CoroutineDispatcher dispatcher;

    DispatcherExecutor(CoroutineDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void execute(Runnable command) {
        dispatcher.dispatch(EmptyCoroutineContext.INSTANCE, command);
    }
}
