/*
 * Observer callbacks for subscription, success with a value, error and completion.
 */
package unnamed;

import io.reactivex.disposables.Disposable;

public interface SingleObserverCallback {
    void onComplete();

    void onError(Throwable error);

    void onSubscribe(Disposable disposable);

    void onSuccess(Object value);
}
