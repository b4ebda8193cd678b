/*
 * Emits the elements of an Iterable to a Subscriber2 while honouring its requests. call gets a
 * fresh iterator and checks it once for an element. It completes at once when there is none, and
 * otherwise installs an IterableProducer as the subscriber's producer. The producer's AtomicLong
 * value holds the number of elements requested but not yet emitted. request adds to it, and the
 * call that finds it at zero runs the emission loop. Emission stops silently on unsubscription and
 * ends with onError if the iterator throws.
 */
package unnamed;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicLong;
import io.reactivex.exceptions.Exceptions;

public final class IterableOnSubscribe<T> implements EventSource.Emitter {
    /**
     * Each call asks this for a new iterator, so every subscriber sees the sequence from its
     * start.
     */
    final Iterable<? extends T> iterable;

    /**
     * Outstanding demand is the inherited AtomicLong value. Long.MAX_VALUE marks unbounded mode,
     * after which demand is no longer counted.
     */
    static final class IterableProducer<T> extends AtomicLong implements Producer {
        private final Iterator<? extends T> iterator;
        private final Subscriber2<? super T> subscriber;
        private static final long serialVersionUID = -8730475647105475802L;

        IterableProducer(Subscriber2<? super T> actual, Iterator<? extends T> iterator) {
            this.subscriber = actual;
            this.iterator = iterator;
        }

        @Override
        public void request(long request) {
            // Once unbounded mode is on, its loop emits everything, so further requests are
            // ignored.
            if (get() != Long.MAX_VALUE) {
                // The switch to unbounded mode happens only from zero, when no loop is running.
                // With demand already pending, a Long.MAX_VALUE request takes the counted path
                // below instead.
                if (request == Long.MAX_VALUE && compareAndSet(0L, Long.MAX_VALUE)) {
                    // Unbounded request: emit everything without accounting
                    Subscriber2<? super T> actual = this.subscriber;
                    Iterator<? extends T> it = this.iterator;
                    boolean hasNext;
                    while (true) {
                        if (actual.isUnsubscribed()) {
                            return;
                        }
                        T next;
                        try {
                            // next runs without a hasNext check first, because call already saw an
                            // element and each turn checks hasNext after emitting.
                            next = it.next();
                        } catch (Throwable t) {
                            // Fatal errors are rethrown; any other failure from the iterator
                            // becomes onError and ends emission.
                            Exceptions.throwIfFatal(t);
                            actual.onError(t);
                            return;
                        }
                        actual.onNext(next);
                        if (actual.isUnsubscribed()) {
                            return;
                        }
                        try {
                            hasNext = it.hasNext();
                        } catch (Throwable t) {
                            Exceptions.throwIfFatal(t);
                            actual.onError(t);
                            return;
                        }
                        // Completion is sent as soon as the last element is out, so it never waits
                        // for further demand.
                        if (!hasNext) {
                            if (!actual.isUnsubscribed()) {
                                actual.onCompleted();
                            }
                            return;
                        }
                    }
                } else if (request > 0) {
                    // Only the call that finds the count at zero drains. A call arriving while a
                    // loop runs only raises the count, and that loop picks up the increase.
                    long before = BackpressureHelper.getAndAddRequest(this, request);
                    if (before == 0) {
                        Subscriber2<? super T> actual = this.subscriber;
                        Iterator<? extends T> it = this.iterator;
                        // Counts elements emitted since request was last read.
                        long e = 0;
                        while (true) {
                            boolean hasNext;
                            // Example: request(3) on a fresh producer emits three elements, then e
                            // equals request, the count is still 3, and it drops to 0, so the loop
                            // exits. If request(2) arrived meanwhile, the reread gives 5 and
                            // emission goes on to e = 5 before the count drops to 0.
                            if (e == request) {
                                request = get();
                                if (e == request) {
                                    long after;
                                    long curr;
                                    do {
                                        curr = get();
                                        if (curr == Long.MAX_VALUE) {
                                            after = Long.MAX_VALUE;
                                            break;
                                        }

                                        // The subtraction retries its compare-and-set if another
                                        // request changed the count in between, so no added demand
                                        // is lost.
                                        after = curr - e;
                                        if (after < 0) {
                                            // A negative result would mean more was emitted than
                                            // requested, which the counting forbids, so it fails
                                            // hard.
                                            throw new IllegalStateException(SodaUtils.concatStrLong("More produced than requested: ", after));
                                        }
                                    } while (!compareAndSet(curr, after));
                                    request = after;
                                    // Nothing is left, so the loop stops. The next request that
                                    // finds zero starts a new loop.
                                    if (request == 0L) {
                                        break;
                                    }
                                    e = 0;
                                } else {
                                    // request now holds the larger count, so the next turn emits
                                    // again.
                                    continue;
                                }
                            } else {
                                if (actual.isUnsubscribed()) {
                                    break;
                                }
                                T next;
                                try {
                                    next = it.next();
                                } catch (Throwable t) {
                                    Exceptions.throwIfFatal(t);
                                    actual.onError(t);
                                    return;
                                }
                                actual.onNext(next);
                                if (actual.isUnsubscribed()) {
                                    break;
                                }
                                try {
                                    hasNext = it.hasNext();
                                } catch (Throwable t) {
                                    Exceptions.throwIfFatal(t);
                                    actual.onError(t);
                                    return;
                                }

                                if (!hasNext) {
                                    if (!actual.isUnsubscribed()) {
                                        actual.onCompleted();
                                    }
                                    return;
                                }
                                ++e;
                            }
                        }
                    }
                }
            }
        }
    }

    public IterableOnSubscribe(Iterable<? extends T> iterable) {
        if (iterable == null) {
            throw new NullPointerException("iterable must not be null");
        } else {
            this.iterable = iterable;
        }
    }

    @Override
    public void call(Object o) {
        Subscriber2 subscriber = (Subscriber2) o;

        Iterator iterator;
        boolean hasNext;
        try {
            iterator = this.iterable.iterator();
            // The first hasNext runs here so that an empty iterable completes without a producer,
            // and an iterator or hasNext that throws reaches onError.
            hasNext = iterator.hasNext();
        } catch (Throwable t) {
            Exceptions.throwIfFatal(t);
            subscriber.onError(t);
            return;
        }

        // Nothing is signalled to a subscriber that has already unsubscribed.
        if (!subscriber.isUnsubscribed()) {
            if (!hasNext) {
                subscriber.onCompleted();
            } else {
                subscriber.setProducer(new IterableOnSubscribe.IterableProducer(subscriber, iterator));
            }
        }
    }
}
