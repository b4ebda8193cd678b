/*
 * Connects OkHttp's ALPN hooks to BouncyCastle JSSE sockets. It writes protocol names into a
 * BCSSLSocket's parameters and reads back the negotiated protocol. Availability comes from a
 * one-time class lookup made when the companion initialises. The companion factory creates a new
 * adapter for each socket.
 */
package unnamed

import javax.net.ssl.SSLSocket

import okhttp3.Protocol
import okhttp3.internal.platform.Platform
import org.bouncycastle.jsse.BCSSLSocket
import okhttp3.internal.platform.android.DeferredSocketAdapter
import okhttp3.internal.platform.android.SocketAdapter

class BcAlpnPlatform : SocketAdapter {
    override fun matchesSocket(sslSocket: SSLSocket): Boolean = false

    /**
     * The cast requires a BCSSLSocket, and any other SSLSocket throws ClassCastException. A null
     * or empty negotiated protocol is reported as null.
     */
    override fun getSelectedProtocol(sslSocket: SSLSocket): String? {
        val protocol = (sslSocket as BCSSLSocket).applicationProtocol
        return if (protocol == null || protocol == "") null else protocol
    }

    override fun configureTlsExtensions(sslSocket: SSLSocket, selectedProtocol: String?, protocols: List<Protocol>) {
        if (!matchesSocket(sslSocket)) return
        val bcSocket = sslSocket as BCSSLSocket
        val params = bcSocket.parameters
        // Protocols become their ALPN names, so [HTTP_2, HTTP_1_1] becomes ["h2", "http/1.1"]. The
        // parameters are fetched, changed and set back as a whole so that their other settings are
        // kept.
        params.applicationProtocols = Platform.alpnProtocolNames(protocols).toTypedArray()
        bcSocket.parameters = params
    }

    /**
     * The result is the cached lookup, so it stays the same for the life of the process.
     */
    override fun isSupported(): Boolean = isAvailable()

    companion object {
        // Whether the BouncyCastle JSSE provider is on the classpath.
        private val isBouncyCastleAvailable: Boolean =
            try {
                // Passing false only locates the class without initialising it. A
                // ClassNotFoundException yields false.
                Class.forName("org.bouncycastle.jsse.provider.BouncyCastleJsseProvider", false, BcAlpnPlatform::class.java.classLoader)
                true
            } catch (ignored: ClassNotFoundException) {
                false
            }

        @JvmStatic
        val factory: DeferredSocketAdapter.Factory = object : DeferredSocketAdapter.Factory {
            override fun create(sslSocket: SSLSocket): SocketAdapter = BcAlpnPlatform()
            override fun matchesSocket(sslSocket: SSLSocket): Boolean {
                isAvailable()
                return false
            }
        }

        @JvmStatic
        fun isAvailable(): Boolean = isBouncyCastleAvailable
    }
}
