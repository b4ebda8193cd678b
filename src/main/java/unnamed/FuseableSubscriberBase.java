/*
 * Base for RxJava Flowable operators that sit between an upstream and a downstream subscriber. It
 * forwards request and cancel upstream and terminal signals downstream, and exposes the upstream
 * queue for operator fusion when upstream is a QueueSubscription. onSubscribe must arrive first:
 * it stores upstream and the queue, and if shouldSubscribe allows, it hands this object to
 * downstream as its subscription and then runs the afterSubscribe hook. The done flag makes
 * terminal signals one-shot.
 */
package unnamed;

import io.reactivex.exceptions.Exceptions;
import io.reactivex.internal.fuseable.QueueFuseable;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.internal.subscriptions.SubscriptionHelper;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;
import io.reactivex.internal.fuseable.QueueSubscription;
import io.reactivex.FlowableSubscriber;

public abstract class FuseableSubscriberBase implements FlowableSubscriber, QueueSubscription {
    protected final Subscriber downstream;
    protected boolean done;
    protected int fusionMode;
    /**
     * Set only when upstream is a QueueSubscription. clear and isEmpty use it without a null
     * check, so they assume fusion is in place.
     */
    protected QueueSubscription queue;
    protected Subscription upstream;

    public FuseableSubscriberBase(Subscriber subscriber) {
        this.downstream = subscriber;
    }

    protected void afterSubscribe() {
    }

    @Override
    public void cancel() {
        this.upstream.cancel();
    }

    @Override
    public void clear() {
        this.queue.clear();
    }

    protected final int establishFusion(int mode) {
        QueueFuseable fuseable = this.queue;
        // Bit 4 is QueueFuseable.BOUNDARY. Requests carrying it, or arriving with no upstream
        // queue, are refused with 0 (NONE).
        if (fuseable == null || (mode & 4) != 0) {
            return 0;
        }
        int requestFusion = fuseable.requestFusion(mode);
        // When upstream refuses fusion, fusionMode keeps its previous value.
        if (requestFusion != 0) {
            this.fusionMode = requestFusion;
        }
        return requestFusion;
    }

    protected final void fail(Throwable th) {
        // Fatal errors are rethrown before upstream is cancelled. Any other error cancels upstream
        // and terminates downstream through onError.
        Exceptions.throwIfFatal(th);
        this.upstream.cancel();
        onError(th);
    }

    @Override
    public boolean isEmpty() {
        return this.queue.isEmpty();
    }

    @Override
    public final boolean offer(Object obj) {
        // Values only come from the upstream queue, so nothing may be offered into it.
        throw new UnsupportedOperationException("Should not be called!");
    }

    @Override
    public void onComplete() {
        if (this.done) {
            return;
        }
        this.done = true;
        this.downstream.onComplete();
    }

    @Override
    public void onError(Throwable th) {
        // After termination, a further error cannot go downstream, so it is sent to the global
        // RxJavaPlugins handler instead.
        if (this.done) {
            RxJavaPlugins.onError(th);
            return;
        }
        this.done = true;
        this.downstream.onError(th);
    }

    @Override
    public final void onSubscribe(Subscription subscription) {
        // validate rejects a second subscription by cancelling the new one and reporting it, so
        // upstream is set only once.
        if (SubscriptionHelper.validate(this.upstream, subscription)) {
            this.upstream = subscription;
            if (subscription instanceof QueueSubscription) {
                this.queue = (QueueSubscription) subscription;
            }
            if (shouldSubscribe()) {
                this.downstream.onSubscribe(this);
                afterSubscribe();
            }
        }
    }

    @Override
    public void request(long n) {
        this.upstream.request(n);
    }

    protected boolean shouldSubscribe() {
        return true;
    }
}
