/*
 * Single that, on each subscription, hands the observer a no-op disposable and then emits the
 * stored value at once. Every subscriber receives the same value synchronously.
 */
package unnamed;

import io.reactivex.internal.disposables.EmptyDisposable;
import io.reactivex.Single;
import io.reactivex.SingleObserver;

/**
 * 미리 입력된 값을 전달하는 옵저버블을 생성한다
 */
public final class ConstantObservable<T> extends Single<T> {

    final T value;

    public ConstantObservable(T value) {
        this.value = value;
    }

    @Override
    protected void subscribeActual(SingleObserver<? super T> observer) {
        observer.onSubscribe(EmptyDisposable.INSTANCE);
        observer.onSuccess(value);
    }
}
