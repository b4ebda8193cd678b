/*
 * Flowable subscriber that can also be offered an item through tryOnNext, which returns a boolean.
 */
package unnamed;

import io.reactivex.FlowableSubscriber;

public interface TryOnObserver extends FlowableSubscriber {
    boolean tryOnNext(Object obj);
}
