/*
 * Serializes onNext and terminal signals to an RxJava Observer or a Reactive Streams Subscriber
 * through a shared work-in-progress counter and an AtomicThrowable that gathers errors. Whichever
 * call first moves the counter off 0 gets to emit. An onNext emitter that finds the counter raised
 * during its emission then delivers the gathered error, or completion, itself. Errors that arrive
 * after the AtomicThrowable is terminated go to RxJavaPlugins.
 */
package unnamed;

import io.reactivex.internal.util.AtomicThrowable;

import java.util.concurrent.atomic.AtomicInteger;

import org.reactivestreams.Subscriber;
import io.reactivex.Observer;
import io.reactivex.plugins.RxJavaPlugins;

public abstract class SubscriberDrainHelper {
    public static void addErrorAndDrainSubscriber(Subscriber subscriber, Throwable error, AtomicInteger wip, AtomicThrowable errors) {
        // addThrowable fails once errors is terminated, and the late error then goes to RxJavaPlugins
        // instead of being lost.
        if (errors.addThrowable(error)) {
            // Only the caller that raises wip from 0 emits; terminate hands over every error
            // gathered so far.
            if (wip.getAndIncrement() == 0) {
                subscriber.onError(errors.terminate());
            }
            return;
        }
        RxJavaPlugins.onError(error);
    }

    public static void addErrorAndDrain(Observer observer, Throwable error, AtomicInteger wip, AtomicThrowable errors) {
        if (errors.addThrowable(error)) {
            if (wip.getAndIncrement() == 0) {
                observer.onError(errors.terminate());
            }
            return;
        }
        RxJavaPlugins.onError(error);
    }

    public static void drainTerminalSubscriber(Subscriber subscriber, AtomicInteger wip, AtomicThrowable errors) {
        if (wip.getAndIncrement() == 0) {
            Throwable error = errors.terminate();
            if (error != null) {
                subscriber.onError(error);
                return;
            }
            subscriber.onComplete();
        }
    }

    public static void emitNextAndDrain(Observer observer, Object value, AtomicInteger wip, AtomicThrowable errors) {
        // The value is dropped when another signal is in progress or the stream has already
        // terminated, since terminal paths leave wip above 0.
        if ((wip.get() != 0 || !wip.compareAndSet(0, 1))) return;
        observer.onNext(value);
        // A nonzero result means an error or completion call raised wip while onNext ran and left
        // delivery to this thread; example: wip is 1 during onNext, completion makes it 2, the
        // decrement gives 1, so completion is emitted here.
        if (wip.decrementAndGet() != 0) {
            Throwable error = errors.terminate();
            if (error != null) {
                observer.onError(error);
            } else {
                observer.onComplete();
            }
        }
    }

    public static void drainTerminal(Observer observer, AtomicInteger wip, AtomicThrowable errors) {
        // Completes only if no one holds wip; otherwise the active onNext emitter finishes the
        // stream.
        if (wip.getAndIncrement() == 0) {
            Throwable error = errors.terminate();
            if (error != null) {
                observer.onError(error);
            } else {
                observer.onComplete();
            }
        }
    }

    public static void emitNextAndDrainSubscriber(Subscriber subscriber, Object value, AtomicInteger wip, AtomicThrowable errors) {
        if ((wip.get() != 0 || !wip.compareAndSet(0, 1))) return;
        subscriber.onNext(value);
        if (wip.decrementAndGet() != 0) {
            Throwable error = errors.terminate();
            if (error != null) {
                subscriber.onError(error);
            } else {
                subscriber.onComplete();
            }
        }
    }
}
