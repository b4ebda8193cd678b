/*
 * Adapts four caller-supplied callbacks into one disposable observer that holds the upstream
 * disposable in itself as an atomic reference. Once a terminal signal arrives or the observer is
 * disposed, the reference holds the disposed marker, and later next, complete and error signals
 * skip the callbacks. A failure in the subscribe or next callback cancels the upstream and becomes
 * an error signal. A failure in a terminal callback goes to the global RxJava error handler.
 */
package unnamed;

import io.reactivex.Observer;
import java.util.concurrent.atomic.AtomicReference;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.plugins.RxJavaPlugins;

public final class CallbackObserver<T> extends AtomicReference<Disposable> implements Observer<T>, Disposable, SignalMarker {
    private static final long serialVersionUID = -7251123623727029452L;
    final ThrowingConsumer<? super T> onNextConsumer;
    final ThrowingConsumer<? super Throwable> onErrorConsumer;
    final ThrowingRunnable onCompleteAction;
    final ThrowingConsumer<? super Disposable> onSubscribeConsumer;

    public CallbackObserver(ThrowingConsumer<? super T> onNextConsumer, ThrowingConsumer<? super Throwable> onErrorConsumer, ThrowingRunnable onCompleteAction, ThrowingConsumer<? super Disposable> onSubscribeConsumer) {
        this.onNextConsumer = onNextConsumer;
        this.onErrorConsumer = onErrorConsumer;
        this.onCompleteAction = onCompleteAction;
        this.onSubscribeConsumer = onSubscribeConsumer;
    }

    @Override
    public void onSubscribe(Disposable d) {
        if (DisposableHelper.b(this, d)) {
            try {
                this.onSubscribeConsumer.accept(this);
            } catch (Throwable e) {
                Exceptions.throwIfFatal(e);
                // The upstream is cancelled before the failure is reported so that it stops
                // emitting, and onError then marks this observer disposed and runs the error
                // callback.
                d.dispose();
                this.onError(e);
            }
        }
    }

    @Override
    public void dispose() {
        DisposableHelper.c(this);
    }

    public boolean isDisposed() {
        return this.get() == DisposableHelper.DISPOSED;
    }

    @Override
    public void onComplete() {
        if (!this.isDisposed()) {
            // Marking the observer disposed before running the callback turns any later next or
            // terminal signal into a no-op.
            this.lazySet(DisposableHelper.DISPOSED);

            try {
                this.onCompleteAction.run();
            } catch (Throwable e) {
                Exceptions.throwIfFatal(e);
                RxJavaPlugins.onError(e);
            }
        }

    }

    @Override
    public void onError(Throwable t) {
        if (!this.isDisposed()) {
            this.lazySet(DisposableHelper.DISPOSED);

            try {
                this.onErrorConsumer.accept(t);
            } catch (Throwable e) {
                Exceptions.throwIfFatal(e);
                // The original error and the callback's own failure are reported together.
                RxJavaPlugins.onError(new CompositeException(t, e));
            }
        } else {
            // An error that arrives after termination or disposal cannot reach the callback, so it
            // goes to the global handler instead.
            RxJavaPlugins.onError(t);
        }

    }

    @Override
    public void onNext(T t) {
        if (!this.isDisposed()) {
            try {
                this.onNextConsumer.accept(t);
            } catch (Throwable e) {
                Exceptions.throwIfFatal(e);
                ((Disposable)this.get()).dispose();
                this.onError(e);
            }
        }

    }
}
