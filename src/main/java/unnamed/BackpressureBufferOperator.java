/*
 * Puts a queue between an upstream publisher and a downstream subscriber. Upstream is asked for
 * Long.MAX_VALUE items at once and every item is offered into the queue. A drain loop then hands
 * items downstream only as far as downstream requests allow. A failed offer cancels upstream, runs
 * the onOverflow callback and ends the stream with a "Buffer is full" error. Upstream signals,
 * requests and cancellation all lead into drain, which only one thread at a time runs, guarded by
 * the subscriber's own atomic counter.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicLong;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;
import io.reactivex.exceptions.Exceptions;

public final class BackpressureBufferOperator<T> extends SourceOperator<T, T> {

    final int bufferSize;
    /**
     * Chooses the queue class for each subscriber: true builds an UnboundedPollQueue and false a
     * BoundedPollQueue, both given bufferSize.
     */
    final boolean unbounded;

    /**
     * When true, an upstream error or an overflow is held back until every buffered item has been
     * delivered. When false, it is sent at once and the buffer is dropped.
     */
    final boolean delayError;
    /**
     * Runs once when an item does not fit; anything it throws, unless fatal, becomes the cause of
     * the overflow error.
     */
    final ThrowingRunnable onOverflow;

    public BackpressureBufferOperator(Observable2<T> observable2, int bufferSize, boolean unbounded, boolean delayError, ThrowingRunnable throwingRunnable) {
        super(observable2);
        this.bufferSize = bufferSize;
        this.unbounded = unbounded;
        this.delayError = delayError;
        this.onOverflow = throwingRunnable;
    }

    @Override
    protected void subscribeActual(Subscriber<? super T> subscriber) {
        // Each downstream subscriber gets its own buffer subscriber, so queue, demand and state
        // are never shared between subscriptions.
        this.source.subscribe(new BackpressureBufferSubscriber(subscriber, this.bufferSize, this.unbounded, this.delayError, this.onOverflow));
    }

    static final class BackpressureBufferSubscriber<T> extends AbstractAtomicSubscriber<T> implements LatestSubscriberContract<T> {
        private static final long serialVersionUID = -2514538129242366402L;
        final Subscriber<? super T> actual;
        boolean outputFused;
        /**
         * Written before done is set; because done is volatile, any thread that sees done as true
         * also sees this error.
         */
        Throwable error;
        volatile boolean done;
        volatile boolean cancelled;
        final boolean delayError;

        Subscription upstream;
        /**
         * Outstanding downstream demand; drain treats Long.MAX_VALUE as unbounded and never
         * decrements it.
         */
        final AtomicLong requested = new AtomicLong();
        final PollSource<T> queue;
        final ThrowingRunnable onOverflow;

        BackpressureBufferSubscriber(Subscriber<? super T> subscriber, int i, boolean unbounded, boolean delayError, ThrowingRunnable throwingRunnable) {
            this.actual = subscriber;
            this.onOverflow = throwingRunnable;
            this.delayError = delayError;
            this.queue = unbounded ? new UnboundedPollQueue<>(i) : new BoundedPollQueue<>(i);
        }

        @Override
        public void onSubscribe(Subscription subscription) {
            if (SubscriptionUtil.validateUpstream(this.upstream, subscription)) {
                this.upstream = subscription;
                this.actual.onSubscribe(this);
                // Downstream receives this subscription before upstream is asked for items, so it
                // can request or cancel before the first onNext. Upstream is never throttled; the
                // queue absorbs the difference.
                subscription.request(Long.MAX_VALUE);
            }
        }

        @Override
        public void onNext(T t) {
            if (!this.queue.offer(t)) {
                // Cancelling first stops further items from arriving while the overflow is being
                // reported.
                this.upstream.cancel();
                EventException bufferException = new EventException("Buffer is full");
                try {
                    this.onOverflow.run();
                } catch (Throwable th) {
                    // Fatal throwables are rethrown here; any other failure of the callback is
                    // attached as the cause of the buffer exception instead of replacing it.
                    Exceptions.throwIfFatal(th);
                    bufferException.initCause(th);
                }
                this.error = bufferException;
                this.done = true;
                if (this.outputFused) {
                    this.actual.onError(bufferException);
                } else {
                    drain();
                }
            } else if (this.outputFused) {
                // In fused mode the downstream polls the queue itself.
                this.actual.onNext(null);
            } else {
                drain();
            }
        }

        @Override
        public void onError(Throwable th) {
            this.error = th;
            this.done = true;
            if (this.outputFused) {
                this.actual.onError(th);
            } else {
                drain();
            }
        }

        @Override
        public void onComplete() {
            this.done = true;
            if (this.outputFused) {
                this.actual.onComplete();
            } else {
                drain();
            }
        }

        @Override
        public void request(long j) {
            // Demand is ignored in fused mode because the downstream pulls from the queue
            // directly; amounts that SubscriptionUtil.validate rejects are dropped.
            if (!this.outputFused && SubscriptionUtil.validate(j)) {
                BackpressureHelper.add(this.requested, j);
                drain();
            }
        }

        @Override
        public void cancel() {
            if (!this.cancelled) {
                this.cancelled = true;
                this.upstream.cancel();
                // A counter of zero means no drain is running, so the queue is cleared here;
                // otherwise the running drain sees cancelled and clears it. The increment is never
                // undone, so no later drain call enters the loop.
                if (getAndIncrement() == 0) {
                    this.queue.clear();
                }
            }
        }

        void drain() {
            long emitted;
            // Only the caller that moves the counter from zero runs the loop; concurrent callers
            // just increment it, and the loop repeats until their calls are used up. Example: i is
            // 1 and two calls during the pass raise the counter to 3. addAndGet(-1) then gives 2,
            // so a second pass runs with i of 2, and addAndGet(-2) gives 0 and returns.
            if (getAndIncrement() == 0) {
                PollSource<T> pollSource = this.queue;
                Subscriber<? super T> subscriber = this.actual;
                int i = 1;
                while (!checkTerminated(this.done, pollSource.isEmpty(), subscriber)) {
                    long requestedCount = this.requested.get();
                    long count = 0;
                    while (true) {
                        if (count == requestedCount) {
                            emitted = count;
                            break;
                        }
                        // done is read before polling: if it was already true and poll then finds
                        // nothing, no item can follow, so a terminal signal is correct.
                        boolean z = this.done;
                        T poll = pollSource.poll();
                        boolean z2 = poll == null;
                        emitted = count;
                        if (checkTerminated(z, z2, subscriber)) {
                            return;
                        }
                        if (z2) {
                            break;
                        }
                        subscriber.onNext(poll);
                        count = 1 + emitted;
                    }
                    // When demand is used up, a terminal state with an empty queue is still
                    // delivered now rather than waiting for the next request.
                    if (emitted == requestedCount && checkTerminated(this.done, pollSource.isEmpty(), subscriber)) {
                        return;
                    }
                    // Only the items actually sent are subtracted, so demand added during the pass
                    // is kept.
                    if (!(emitted == 0 || requestedCount == Long.MAX_VALUE)) {
                        this.requested.addAndGet(-emitted);
                    }
                    i = addAndGet(-i);
                    if (i == 0) {
                        return;
                    }
                }
            }
        }

        boolean checkTerminated(boolean z, boolean z2, Subscriber<? super T> subscriber) {
            if (this.cancelled) {
                this.queue.clear();
                return true;
            }
            // With delayError, any terminal signal waits for an empty queue. Without it, an error
            // is sent at once and buffered items are discarded, while completion still waits for
            // the queue to empty.
            if (z) {
                if (this.delayError) {
                    if (z2) {
                        Throwable th = this.error;
                        if (th != null) {
                            subscriber.onError(th);
                        } else {
                            subscriber.onComplete();
                        }
                        return true;
                    }
                } else {
                    Throwable th2 = this.error;
                    if (th2 != null) {
                        this.queue.clear();
                        subscriber.onError(th2);
                        return true;
                    } else if (z2) {
                        subscriber.onComplete();
                        return true;
                    }
                }
            }
            return false;
        }

        /**
         * poll, clear and isEmpty let a fused downstream read the queue itself instead of
         * receiving items through onNext.
         */
        @Override
        public T poll() throws Exception {
            return this.queue.poll();
        }

        @Override
        public void clear() {
            this.queue.clear();
        }

        @Override
        public boolean isEmpty() {
            return this.queue.isEmpty();
        }
    }
}
