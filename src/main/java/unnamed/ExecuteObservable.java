package unnamed;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

final class ExecuteObservable<T> extends AbstractSubject<ApiResponse<T>> {
    private final ApiCall<T> call;

    ExecuteObservable(ApiCall<T> call) {
        this.call = call;
    }

    @Override protected void subscribeActual(Observer<? super ApiResponse<T>> observer) {
        // Clone the call for each new observer.
        ApiCall<T> task = call.clone();
        DisposableCall disposable = new DisposableCall(task);
        // Subscribing before execute lets the observer dispose, and so cancel the call, while it
        // runs.
        observer.onSubscribe(disposable);

        boolean terminated = false;
        try {
            ApiResponse<T> response = task.execute();
            if (!disposable.isDisposed()) {
                observer.onNext(response);
            }
            if (!disposable.isDisposed()) {
                // Set before onComplete so that an exception thrown from onComplete goes to the
                // global handler, not to a second onError.
                terminated = true;
                observer.onComplete();
            }
        } catch (Throwable t) {
            RxUtils.rethrowFatal(t);
            if (terminated) {
                RxErrorHandler.onError(t);
            } else if (!disposable.isDisposed()) {
                try {
                    observer.onError(t);
                } catch (Throwable inner) {
                    RxUtils.rethrowFatal(inner);
                    // The call failed and onError then failed too, so both errors are reported
                    // together.
                    RxErrorHandler.onError(new CompositeException(t, inner));
                }
            }
        }
    }

    private static final class DisposableCall implements Disposable {
        private final ApiCall<?> upstream;
        private volatile boolean disposed;

        DisposableCall(ApiCall<?> upstream) {
            this.upstream = upstream;
        }

        @Override public void dispose() {
            disposed = true;
            upstream.cancel();
        }

        public boolean isDisposed() {
            return disposed;
        }
    }
}
