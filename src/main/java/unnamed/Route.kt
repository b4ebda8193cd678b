/*
 * Holds an OkHttp connection route and compares routes by address, proxy and socket address;
 * usesHttpProxy is true for an HTTPS address going through an HTTP proxy.
 */
package unnamed

import java.net.InetSocketAddress
import java.net.Proxy
import okhttp3.Address

class Route(val address: Address, val proxy: Proxy, val socketAddress: InetSocketAddress) {
    fun usesHttpProxy(): Boolean {
        return this.address.sslSocketFactory != null && this.proxy.type() == Proxy.Type.HTTP
    }

    override fun equals(o: Any?): Boolean {
        if (o !is Route) {
            return false
        }
        return o.address == address && o.proxy == this.proxy && o.socketAddress == this.socketAddress
    }

    override fun hashCode(): Int {
        // Hashes the same three fields equals compares, so equal routes hash equal.
        return (((((527 + address.hashCode()) * 31) + this.proxy.hashCode()) * 31) + this.socketAddress.hashCode())
    }

    override fun toString(): String {
        return "Route{$socketAddress}"
    }
}
