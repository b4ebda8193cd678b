/*
 * Abstract RxJava Observer that keeps the Disposable it is given on subscription and then calls
 * the overridable onStart hook.
 */
package unnamed;

import io.reactivex.internal.util.EndConsumerHelper;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;

public abstract class BaseSubscriber implements Observer {
    private Disposable subscription;

    /**
     * Empty by default. It runs only after onSubscribe has accepted a subscription.
     */
    protected void onStart() {
    }

    @Override
    public final void onSubscribe(Disposable newSubscription) {
        // The new Disposable is stored only when EndConsumerHelper.validate accepts it, given the
        // one currently held.
        if (EndConsumerHelper.validate(this.subscription, newSubscription, getClass())) {
            this.subscription = newSubscription;
            onStart();
        }
    }
}
