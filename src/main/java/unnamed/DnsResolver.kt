/*
 * Defines hostname-to-address lookup, with SYSTEM as a default built on InetAddress.getAllByName.
 */
package unnamed

import java.net.InetAddress
import java.net.UnknownHostException

/**
 * Domain name service lookups for HTTP client connections.
 */
interface DnsResolver {

    companion object {
        val SYSTEM: DnsResolver = SystemDns()

        private class SystemDns : DnsResolver {
            @Throws(UnknownHostException::class)
            override fun lookup(hostname: String): List<InetAddress> {
                try {
                    return InetAddress.getAllByName(hostname).toList()
                } catch (e: NullPointerException) {
                    throw UnknownHostException("Broken system behaviour for dns lookup of $hostname").apply {
                        initCause(e)
                    }
                }
            }
        }
    }

    /**
     * Returns the IP addresses of `hostname`.
     */
    @Throws(UnknownHostException::class)
    fun lookup(hostname: String): List<InetAddress>
}
