/*
 * Implements XB by passing each call straight to the wrapped UA with the same arguments, except
 * b(zB), which removes the delegate's Lw entry keyed by UA.b of the response URL instead of
 * forwarding the call.
 */
package unnamed;

import java.io.IOException;

class ForwardingCacheListener implements XB {
    final UA delegate;

    ForwardingCacheListener(UA delegate) {
        this.delegate = delegate;
    }

    @Override
    public DB c(zB request) throws IOException {
        return this.delegate.c(request);
    }

    @Override
    public QB b(DB responseToCompare) throws IOException {
        return this.delegate.b(responseToCompare);
    }

    @Override
    public void a(DB cached, DB network) {
        this.delegate.a(cached, network);
    }

    @Override
    public void a(RB e) {
        this.delegate.a(e);
    }

    @Override
    public void O() {
        this.delegate.O();
    }

    @Override
    public void b(zB response) throws IOException {
        this.delegate.Lw.remove(UA.b(response.url));
    }
}
