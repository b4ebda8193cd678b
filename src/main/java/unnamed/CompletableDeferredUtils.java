/*
 * Creates CompletableDeferred instances, optionally under a parent job, and completes them from a
 * value that may be a Kotlin Result.Failure.
 */
package unnamed;

import kotlin.Result;

import kotlinx.coroutines.CompletableDeferred;
import kotlinx.coroutines.Job;

public abstract class CompletableDeferredUtils {

    public static final CompletableDeferred create(Job job){
        return new CompletableDeferredImpl(job);
    }

    // Default-argument form: bit 0 of the mask drops the given parent job
    public static CompletableDeferred create$default(Job job, int mask, Object marker){
        return create((mask & 1) != 0 ? null : job);
    }

    public static final boolean complete(CompletableDeferred completableDeferred , Object obj){
        // A Result.Failure completes the deferred exceptionally with its stored exception; any
        // other object, null included, becomes the success value, and both paths return whether
        // this call completed it.
        Throwable th = obj instanceof Result.Failure ? ((Result.Failure) obj).exception : null;
        return th == null ? completableDeferred.complete(obj) : completableDeferred.completeExceptionally(th);
    }
}
