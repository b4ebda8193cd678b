/*
 * Base for an observer that sits between an upstream source and a downstream observer, and hands
 * itself downstream in place of the upstream subscription. If the upstream Disposable also
 * implements Observer4, it is kept as queue, and requestFusion, isEmpty and clear forward to it.
 * The done flag lets the downstream see at most one terminal event, and later errors go to
 * RxJavaPlugins.onError. Subclasses supply onNext and use failInternal when their own code throws.
 */
package unnamed;

import io.reactivex.exceptions.Exceptions;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class FuseableObserverBase<T, R> implements Observer<T>, Observer4<R> {
    protected final Observer<? super R> downstream;
    protected Observer4<T> queue;
    protected boolean done;
    protected Disposable upstream;
    protected int sourceMode;

    public FuseableObserverBase(Observer<? super R> downstream) {
        this.downstream = downstream;
    }

    @Override
    public final void onSubscribe(Disposable d) {
        // validate refuses a second subscription, so upstream is set at most once.
        if (DisposableHelper.validate(upstream, d)) {
            this.upstream = d;
            if (d instanceof Observer4) {
                this.queue = (Observer4<T>) d;
            }

            downstream.onSubscribe(this);
        }
    }

    @Override
    public final boolean offer(R value) {
        // Values never enter this observer through offer; any call throws.
        throw new UnsupportedOperationException("Should not be called!");
    }

    @Override
    public void onError(Throwable t) {
        if (done) {
            RxJavaPlugins.onError(t);
            return;
        }
        done = true;
        downstream.onError(t);
    }

    @Override
    public void onComplete() {
        if (done) {
            return;
        }
        done = true;
        downstream.onComplete();
    }

    
    /**
     * Fatal errors are rethrown first. Otherwise upstream is disposed and the error goes
     * downstream, or to RxJavaPlugins if a terminal event was already sent.
     */
    protected final void failInternal(Throwable t) {
        Exceptions.throwIfFatal(t);
        upstream.dispose();
        if (done) {
            RxJavaPlugins.onError(t);
        } else {
            done = true;
            downstream.onError(t);
        }
    }

    
    /**
     * Returns 0, meaning no fusion, when there is no upstream queue or the boundary bit is set. A
     * nonzero mode granted by the upstream queue is also stored in sourceMode.
     */
    protected final int requestFusion(int mode) {
        Observer4<T> qs = queue;
        if (qs != null) {
            // fusion is refused when the boundary bit (4) is requested
            if ((mode & 4) == 0) {
                int m = qs.mapIndex(mode);
                if (m != 0) {
                    sourceMode = m;
                }
                return m;
            }
        }
        return 0;
    }

    @Override
    public void dispose() {
        upstream.dispose();
    }

    @Override
    public boolean isEmpty() {
        // isEmpty and clear assume onSubscribe captured an upstream queue.
        return queue.isEmpty();
    }

    @Override
    public void clear() {
        queue.clear();
    }
}
