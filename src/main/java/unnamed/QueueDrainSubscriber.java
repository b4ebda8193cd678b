/*
 * Base observer for the queue-drain pattern. The inherited work-in-progress counter wip lets only
 * one thread deliver to the downstream Observer at a time, while the others enqueue into the
 * shared queue. The thread that raises wip from 0 either delivers directly or hands off to
 * QueueDrainUtil.drainLoop, passing itself so the Callback2 getters expose done, cancelled and
 * error. Subclasses set those flags and override accept for the actual delivery; the base accept
 * does nothing.
 */
package unnamed;

import io.reactivex.Observer;

public abstract class QueueDrainSubscriber extends BaseRenderer implements Observer, Callback2 {
    protected final Observer downstream;
    protected final PlainQueue queue;
    protected volatile boolean done;
    protected volatile boolean cancelled;
    protected Throwable error;

    public QueueDrainSubscriber(Observer downstream, PlainQueue queue) {
        this.downstream = downstream;
        this.queue = queue;
    }

    @Override
    public void accept(Observer observer, Object object) {
    }

    public final boolean tryIncrement() {
        // True only for the caller that raised wip from 0, which then owns the drain.
        return this.wip.getAndIncrement() == 0;
    }

    @Override
    public final int addWork(int n) {
        // Returns the new count. After a direct delivery, -1 yields 0 unless another thread queued
        // work meanwhile.
        return this.wip.addAndGet(n);
    }

    public final boolean tryEnter() {
        // The plain read before the compare-and-set skips a CAS that would fail while a drain is
        // running.
        return this.wip.get() == 0 && this.wip.compareAndSet(0, 1);
    }

    @Override
    public final boolean isCancelled() {
        return this.cancelled;
    }

    @Override
    public final boolean isDone() {
        return this.done;
    }

    // Delivers directly when no drain is running, otherwise queues and lets the drain loop pick it up.
    protected final void emit(Object object, boolean delayError, DisposableRef disposable) {
        Observer assetSubjectObserver = this.downstream;
        PlainQueue q = this.queue;
        if (this.wip.get() == 0 && this.wip.compareAndSet(0, 1)) {
            this.accept(assetSubjectObserver, object);
            // Nonzero means items arrived during the direct delivery. For example, wip goes 1 to 2
            // from a concurrent emit, addWork(-1) returns 1, and this thread must drain them.
            if (this.addWork(-1) == 0) {
                return;
            }
        } else {
            q.offer(object);
            // If another thread already owns wip, it will pick up the queued item and this thread
            // leaves.
            if (!this.tryIncrement()) {
                return;
            }
        }
        QueueDrainUtil.drainLoop(q, assetSubjectObserver, delayError, disposable, this);
    }

    // Like emit, but keeps ordering by queuing behind items that are still pending.
    protected final void emitOrQueue(Object object, boolean delayError, DisposableRef disposable) {
        Observer assetSubjectObserver = this.downstream;
        PlainQueue q = this.queue;
        if (this.wip.get() == 0 && this.wip.compareAndSet(0, 1)) {
            // Even as owner, a non-empty queue means earlier items are waiting, so the new item
            // goes behind them and the drain loop delivers them all in order.
            if (!q.isEmpty()) {
                q.offer(object);
            } else {
                this.accept(assetSubjectObserver, object);
                if (this.addWork(-1) == 0) {
                    return;
                }
            }
        } else {
            q.offer(object);
            if (!this.tryIncrement()) {
                return;
            }
        }
        QueueDrainUtil.drainLoop(q, assetSubjectObserver, delayError, disposable, this);
    }

    @Override
    public final Throwable getError() {
        return this.error;
    }
}
