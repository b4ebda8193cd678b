/*
 * Lets a thread wait for one result from an RxJava stream: the latch of count one opens on
 * onComplete, then blockingGet throws any stored error or returns the stored value. Concrete
 * subclasses must supply onNext and onError. dispose marks the observer done and disposes
 * upstream; onSubscribe disposes a late upstream at once if dispose already ran.
 */
package unnamed;

import io.reactivex.internal.util.BlockingHelper;
import io.reactivex.internal.util.ExceptionHelper;

import java.util.concurrent.CountDownLatch;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;

public abstract class BlockingSingleObserver extends CountDownLatch implements Observer, Disposable {
    Object value;
    Throwable error;
    Disposable upstream;
    volatile boolean done;

    public BlockingSingleObserver() {
        super(1);
    }

    public final Object blockingGet() {
        if (getCount() != 0) {
            try {
                BlockingHelper.verifyNonBlocking();
                await();
            } catch (InterruptedException ex) {
                // Disposing before rethrowing stops the stream for a caller that was interrupted
                // and no longer waits.
                dispose();
                throw ExceptionHelper.wrapOrThrow(ex);
            }
        }
        Throwable ex = error;
        if (ex != null) {
            throw ExceptionHelper.wrapOrThrow(ex);
        }
        return value;
    }

    @Override
    public final void dispose() {
        done = true;
        Disposable d = upstream;
        if (d != null) {
            d.dispose();
        }
    }

    @Override
    public final boolean isDisposed() {
        return done;
    }

    @Override
    public final void onComplete() {
        countDown();
    }

    @Override
    public final void onSubscribe(Disposable d) {
        upstream = d;
        if (done) {
            d.dispose();
        }
    }
}
