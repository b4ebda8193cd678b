/*
 * Base subscriber that keeps its upstream Subscription in an AtomicReference. onSubscribe stores
 * the subscription through SubscriptionUtils.setOnce, and only when that returns true does it call
 * onStart. cancel and dispose cancel the stored subscription through SubscriptionHelper, after
 * which isDisposed sees the CANCELLED marker.
 */
package unnamed;

import io.reactivex.internal.subscriptions.SubscriptionHelper;

import java.util.concurrent.atomic.AtomicReference;

import org.reactivestreams.Subscription;
import io.reactivex.disposables.Disposable;

public abstract class AbstractSubscriber implements FlowSubscriber, Disposable {
    final AtomicReference subscription = new AtomicReference();

    protected final void cancel() {
        dispose();
    }

    @Override
    public final void dispose() {
        SubscriptionHelper.cancel(subscription);
    }

    @Override
    public final boolean isDisposed() {
        return subscription.get() == SubscriptionHelper.CANCELLED;
    }

    /**
     * By default this requests Long.MAX_VALUE, an unbounded demand. An override must request from
     * the subscription itself, or no items arrive.
     */
    protected void onStart() {
        ((Subscription) this.subscription.get()).request(Long.MAX_VALUE);
    }

    @Override
    public final void onSubscribe(Subscription s) {
        if (SubscriptionUtils.setOnce(this.subscription, s, getClass())) {
            onStart();
        }
    }
}
