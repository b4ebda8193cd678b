package unnamed;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.NoSuchElementException;
import okhttp3.Call;
import okhttp3.Address;
import okhttp3.HttpUrl;
import okhttp3.internal.Util;

/**
 * Selects routes to connect to. A route is a proxy and a socket address.
 * <p>
 * <p>This selector tracks failed routes so that they may be tried last if necessary.
 */
public final class RouteSelector {

    private final Address address;
    /**
     * Holds routes that failed before. Routes found here are held back and tried only after every
     * proxy has been used up.
     */
    private final ElementSet routeDatabase;
    private final Call callFactory;
    private final CallEventListener eventListener;
    // State for negotiating the next proxy to use.
    private List<Proxy> proxies = Collections.emptyList();
    /**
     * Index of the next proxy to try. It advances once for each proxy, including proxies that
     * yield only known-failed routes.
     */
    private int nextProxyIndex;
    // State for negotiating the next socket address to use.
    private List<InetSocketAddress> inetSocketAddresses = Collections.emptyList();

    // State for negotiating failed routes
    private final List<Route> failedRoutes = new ArrayList<>();

    public RouteSelector(Address address, ElementSet routeDatabase, Call call,
                         CallEventListener eventListener) {
        this.address = address;
        this.routeDatabase = routeDatabase;
        this.callFactory = call;
        this.eventListener = eventListener;

        HttpUrl url = address.url();
        Proxy proxy = this.address.proxy();
        if (proxy != null) {
            // Use the proxy from the address.
            proxies = Collections.singletonList(proxy);
        } else {
            // Ask the proxy selector which proxies to use.
            List<Proxy> proxiesOrNull = this.address.proxySelector().select(url.uri());
            // A null or empty selection becomes a single NO_PROXY, so there is always at least one
            // proxy to try.
            proxies = proxiesOrNull != null && !proxiesOrNull.isEmpty() ?
                    Util.toImmutableList(proxiesOrNull) : Util.immutableListOf(new Proxy[]{Proxy.NO_PROXY});
        }
        nextProxyIndex = 0;
    }

    /**
     * Returns true if there's another proxy to try.
     */
    private boolean hasNextProxy() {
        return nextProxyIndex < proxies.size();
    }

    /**
     * Returns the next socket addresses to try.
     */
    public Selection next() throws IOException {
        // Throws only when all proxies are used up and no held-back failed routes remain.
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        final List<Route> routes = new ArrayList<>();

        // Compute the next set of routes to attempt.
        while (hasNextProxy()) {

            if (!hasNextProxy()) {
                throw new SocketException("No route to " + address.url().host()
                        + "; exhausted proxy configurations: " + proxies);
            }

            // Postcondition: We have a proxy to use!
            Proxy proxy = proxies.get(this.nextProxyIndex++);

            // Replaced for each proxy, so it holds only the current proxy's addresses.
            inetSocketAddresses = new ArrayList<>();
            // DIRECT and SOCKS connect to the target host, other proxies to the proxy's address.
            String socketHost;
            int socketPort;
            if (proxy.type() == Proxy.Type.DIRECT || proxy.type() == Proxy.Type.SOCKS) {
                socketHost = address.url().host();
                socketPort = address.url().port();
            } else {
                SocketAddress proxyAddress = proxy.address();
                if (!(proxyAddress instanceof InetSocketAddress)) {
                    throw new IllegalArgumentException(
                            "Proxy.address() is not an " + "InetSocketAddress: " + proxyAddress.getClass());
                }
                InetSocketAddress proxySocketAddress = (InetSocketAddress) proxyAddress;
                // An unresolved proxy address has no InetAddress. Its host name is used instead
                // and resolved through dns below.
                InetAddress inetAddress = proxySocketAddress.getAddress();
                if (inetAddress == null) {
                    socketHost = proxySocketAddress.getHostName();
                } else {
                    socketHost = inetAddress.getHostAddress();
                }
                socketPort = proxySocketAddress.getPort();
            }

            // Postcondition: We have a socket address to use.
            if (socketPort < 1 || socketPort > 65535) {
                throw new SocketException(
                        "No route to " + socketHost + ":" + socketPort + "; port is out of range");
            }

            // SOCKS targets stay unresolved, so no DNS lookup is done here for them.
            if (proxy.type() == Proxy.Type.SOCKS) {
                inetSocketAddresses.add(InetSocketAddress.createUnresolved(socketHost, socketPort));
            } else {
                // Resolve the host and try each of its addresses.
                eventListener.dnsStart(callFactory, socketHost);
                List<InetAddress> addresses = address.dns().lookup(socketHost);
                // An empty lookup throws before dnsEnd, so dnsEnd is only reported with at least
                // one address.
                if (addresses.isEmpty()) {
                    throw new UnknownHostException(
                            address.dns() + " returned no addresses for " + socketHost);
                }
                eventListener.dnsEnd(callFactory, socketHost, addresses);

                //noinspection ForLoopReplaceableByForEach
                for (int i = 0, size = addresses.size(); i < size; i++) {
                    InetAddress inetAddress = addresses.get(i);
                    inetSocketAddresses.add(new InetSocketAddress(inetAddress, socketPort));
                }
            }

            //noinspection ForLoopReplaceableByForEach
            for (int i = 0, inetSocketAddressesSize = inetSocketAddresses.size();
                 i < inetSocketAddressesSize; i++) {
                Route route = new Route(address, proxy, inetSocketAddresses.get(i));
                // Known-failed routes are held back, not dropped, and can still be returned later.
                if (routeDatabase.contains(route)) {
                    failedRoutes.add(route);
                } else {
                    routes.add(route);
                }
            }

            if (!routes.isEmpty()) {
                break;
            }
        }

        // Reached only when every proxy yielded only known-failed routes. They are handed out once
        // and then cleared, so hasNext becomes false.
        if (routes.isEmpty()) {
            // We've exhausted all Proxies so fallback to the failed routes
            routes.addAll(failedRoutes);
            failedRoutes.clear();
        }

        return new Selection(routes);
    }

    /**
     * Returns true if there's another route to attempt.
     */
    public boolean hasNext() {
        return hasNextProxy() || !failedRoutes.isEmpty();
    }

    /**
     * Records a route that failed to connect.
     */
    public void connectFailed2(Route failedRoute, IOException failure) {
        // The proxy selector hears only about non-direct failures. Every failed route is added to
        // routeDatabase, so later selectors hold it back.
        if (failedRoute.getProxy().type() != Proxy.Type.DIRECT
                && this.address.proxySelector() != null) {
            // Tell the proxy selector when connecting to a proxy failed.
            this.address.proxySelector().connectFailed(
                    this.address.url().uri(), failedRoute.getProxy().address(), failure);
        }

        this.routeDatabase.add(failedRoute);
    }

    /**
     * An ordered batch of routes, from one proxy or from held-back failures, consumed front to
     * back by next().
     */
    public static final class Selection {
        private final List<Route> routes;
        private int nextIndex = 0;

        Selection(List<Route> routes) {
            this.routes = routes;
        }

        public List<Route> getAll() {
            // Returns a copy, so changing it does not affect iteration.
            return new ArrayList<>(routes);
        }

        public boolean hasNext() {
            return nextIndex < routes.size();
        }

        public Route next() {
            if (hasNext()) {
                return routes.get(this.nextIndex++);
            }
            throw new NoSuchElementException();
        }
    }

}
