/*
 * Callback contract for a single-value result: subscription, success value or error.
 */
package unnamed;

import io.reactivex.disposables.Disposable;

public interface SuccessObserver {
    void onSubscribe(Disposable disposable);

    void onSuccess(Object value);

    void onError(Throwable error);
}
