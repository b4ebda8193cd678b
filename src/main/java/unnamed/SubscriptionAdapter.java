/*
 * Producer that forwards each request for n items straight to the upstream; the parent passed to
 * the constructor is not stored.
 */
package unnamed;

class SubscriptionAdapter implements Producer {
    SubscriptionAdapter(final FlowSubscription parent, final FlowSubscription.Upstream upstream) {
        this.upstream = upstream;
    }

    @Override
    public void request(final long n) {
        this.upstream.requestItems(n);
    }

    final FlowSubscription.Upstream upstream;
}
