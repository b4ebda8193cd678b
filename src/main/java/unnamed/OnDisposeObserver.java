/*
 * RxJava observer that relays events downstream, running a callback when it is subscribed and an
 * action when it is disposed. It sits between upstream and downstream and marks upstream as
 * DISPOSED on dispose or on the first terminal event. As a result, the dispose action and the
 * terminal events each take effect at most once.
 */
package unnamed;

import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.disposables.EmptyDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

public final class OnDisposeObserver implements Observer, Disposable {
    final Observer downstream;
    final Consumer subscribeConsumer;
    final Action disposeAction;
    Disposable upstream;

    public OnDisposeObserver(Observer observer, Consumer onSubscribe, Action onDispose) {
        this.downstream = observer;
        this.subscribeConsumer = onSubscribe;
        this.disposeAction = onDispose;
    }

    @Override
    public void dispose() {
        Disposable d = this.upstream;
        DisposableHelper disposableHelper = DisposableHelper.DISPOSED;
        // Swapping in DISPOSED first makes repeated dispose() calls no-ops. A failing action is
        // reported to RxJavaPlugins and upstream is still disposed.
        if (d != disposableHelper) {
            this.upstream = disposableHelper;
            try {
                this.disposeAction.run();
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                RxJavaPlugins.onError(ex);
            }
            d.dispose();
        }
    }

    @Override
    public boolean isDisposed() {
        // Delegates to upstream, which holds the DISPOSED marker after termination or disposal.
        return this.upstream.isDisposed();
    }

    @Override
    public void onComplete() {
        Disposable d = this.upstream;
        DisposableHelper disposableHelper = DisposableHelper.DISPOSED;
        // Only the first terminal signal is passed on.
        if (d != disposableHelper) {
            this.upstream = disposableHelper;
            this.downstream.onComplete();
        }
    }

    @Override
    public void onError(Throwable e) {
        Disposable d = this.upstream;
        DisposableHelper disposableHelper = DisposableHelper.DISPOSED;
        if (d != disposableHelper) {
            this.upstream = disposableHelper;
            this.downstream.onError(e);
        } else {
            // An error after termination cannot go downstream, so it is sent to RxJavaPlugins.
            RxJavaPlugins.onError(e);
        }
    }

    @Override
    public void onNext(Object item) {
        // Items are forwarded without checking whether the observer has been disposed.
        this.downstream.onNext(item);
    }

    @Override
    public void onSubscribe(Disposable s) {
        try {
            // A failing callback disposes the new subscription, marks this observer DISPOSED and
            // delivers the error downstream through EmptyDisposable.
            this.subscribeConsumer.accept(s);
        } catch (Throwable ex) {
            Exceptions.throwIfFatal(ex);
            s.dispose();
            this.upstream = DisposableHelper.DISPOSED;
            EmptyDisposable.error(ex, this.downstream);
            return;
        }
        // validate accepts s only when no upstream is set yet, so a second subscription is
        // refused.
        if (DisposableHelper.validate(this.upstream, s)) {
            this.upstream = s;
            this.downstream.onSubscribe(this);
        }
    }
}
