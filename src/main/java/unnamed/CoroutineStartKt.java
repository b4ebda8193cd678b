/*
 * Starts coroutines by intercepting a continuation and resuming it with Unit through the
 * cancellable dispatch path. If starting throws, the completion continuation is resumed with the
 * failure and the same exception is then rethrown unchecked to the caller.
 */
package unnamed;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.DispatchException;
import kotlinx.coroutines.internal.DispatchedContinuationKt;

public abstract class CoroutineStartKt {

    private static final void resumeWithFailure(final Continuation continuation, Throwable exception) {
        // A DispatchException is unwrapped, so both completion and the rethrow carry its cause
        // rather than the wrapper.
        if (exception instanceof DispatchException) {
            exception = ((DispatchException) exception).getCause();
        }
        Result.Companion companion = Result.Companion;
        continuation.resumeWith(ResultKt.createFailure(exception));
        throw sneakyThrow(exception);
    }

    /**
     * Resumes the given continuation itself; completion is used only to report a failure.
     */
    public static final void startIntercepted(Continuation continuation, Continuation completion) {
        try {
            Continuation intercepted = IntrinsicsKt.intercepted(continuation);
            Result.Companion companion = Result.Companion;
            Continuation dispatched = intercepted;
            DispatchedContinuationKt.resumeCancellableWith(dispatched, Unit.INSTANCE);
        } catch (Throwable exception) {
            resumeWithFailure(completion, exception);
        }
    }


    public static final void startCoroutine(Function2 block, Object receiver, Continuation completion) {
        try {
            // Builds a fresh coroutine from block, with receiver as its receiver and completion as
            // the continuation that gets its result.
            Continuation intercepted = IntrinsicsKt.intercepted(IntrinsicsKt.createCoroutineUnintercepted(block, receiver, completion));
            Result.Companion companion = Result.Companion;
            Continuation dispatched = intercepted;
            DispatchedContinuationKt.resumeCancellableWith(dispatched, Unit.INSTANCE);
        } catch (Throwable exception) {
            resumeWithFailure(completion, exception);
        }
    }

    // Rethrows any throwable without declaring it as checked
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
