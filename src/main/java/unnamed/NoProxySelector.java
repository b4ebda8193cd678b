/*
 * Singleton proxy selector that sends every connection direct, without a proxy.
 */
package unnamed;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class NoProxySelector extends ProxySelector {
    public static final NoProxySelector INSTANCE = new NoProxySelector();

    private NoProxySelector() {
    }

    /**
     * Failures are ignored, since there is no proxy to mark as bad.
     */
    @Override
    public void connectFailed(URI uri, SocketAddress socketAddress, IOException exception) {
    }

    @Override
    public List select(URI uri) {
        // A null URI is rejected, as the ProxySelector contract requires.
        if (uri != null) {
            return CollectionsKt.listOf(Proxy.NO_PROXY);
        }

        throw new IllegalArgumentException("uri must not be null");
    }
}
