/*
 * onNext, onError and onCompleted go to delegate, not to the s given to the Subscriber2
 * constructor; other calls keep the superclass behavior.
 */
package unnamed;

/** Wraps a Subscriber2 instance and delegates all calls unmodified. */
final class DelegatingSubscriber extends Subscriber2 {

    final Subscriber2 delegate;

    DelegatingSubscriber(Subscriber2 s, Subscriber2 delegate) {
        super(s);
        this.delegate = delegate;
    }

    @Override
    public void onCompleted() {
        delegate.onCompleted();
    }

    @Override
    public void onError(Throwable e) {
        delegate.onError(e);
    }

    @Override
    public void onNext(Object t) {
        delegate.onNext(t);
    }
}
