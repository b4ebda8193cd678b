/*
 * Adapts a Single into a Completable that ignores the emitted value. Success becomes completion,
 * while errors and the subscription's Disposable pass straight to the downstream observer. Each
 * subscription to the Completable subscribes to the source anew.
 */
package unnamed;

import io.reactivex.CompletableObserver;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.Completable;
import io.reactivex.Single;

public final class SingleCompletionAdapter extends Completable {
    final Single source;

    public SingleCompletionAdapter(Single singleSource) {
        this.source = singleSource;
    }

    @Override
    protected void subscribeActual(CompletableObserver completableObserver) {
        this.source.subscribe(new SuccessToCompleteObserver(completableObserver));
    }

    static final class SuccessToCompleteObserver implements SingleObserver {
        final CompletableObserver downstream;

        SuccessToCompleteObserver(CompletableObserver completableObserver) {
            this.downstream = completableObserver;
        }

        @Override
        public void onError(Throwable th) {
            this.downstream.onError(th);
        }

        @Override
        public void onSubscribe(Disposable disposable) {
            // Passing the source's Disposable through lets downstream disposal cancel the source.
            this.downstream.onSubscribe(disposable);
        }

        @Override
        public void onSuccess(Object obj) {
            // The success value is dropped; only the completion signal reaches downstream.
            this.downstream.onComplete();
        }
    }
}
