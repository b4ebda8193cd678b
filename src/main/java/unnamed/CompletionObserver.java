/*
 * Callback contract for a task without a value: subscription, completion or error.
 */
package unnamed;

import io.reactivex.disposables.Disposable;

public interface CompletionObserver {
    void onSubscribe(Disposable requestTarget);

    void onComplete();

    void onError(Throwable error);
}
