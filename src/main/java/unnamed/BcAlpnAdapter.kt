/*
 * Adapts Bouncy Castle JSSE sockets for ALPN by writing the offered protocols into the socket's
 * parameters and reading back the negotiated one. Support is checked through BouncyCastleSupport,
 * and the companion's factory builds a new adapter each time create is called.
 */
package unnamed

import javax.net.ssl.SSLSocket
import org.bouncycastle.jsse.BCSSLSocket

internal class BcAlpnAdapter : SslSocketAdapter {

    override fun matches(sslSocket: SSLSocket): Boolean = false

    override fun configureProtocols(
        sslSocket: SSLSocket,
        s: String?,
        protocols: MutableList<*>
    ) {
        // Only a socket that matches accepts is cast and configured; the encoded list replaces the
        // parameters' application protocols, and the parameters are then set back on the socket.
        if (matches(sslSocket)) {
            val socket = sslSocket as BCSSLSocket
            val params = socket.parameters
            params.setApplicationProtocols(
                SocketPlatform.protocolEncoder.encode(protocols).toTypedArray<String>()
            )
            socket.setParameters(params)
        }
    }

    override fun getSelectedProtocol(sslSocket: SSLSocket): String? {
        val protocol = (sslSocket as BCSSLSocket).getApplicationProtocol()
        // A missing protocol and an empty one both come back as null.
        return if (!(protocol == null || protocol == "")) protocol else null
    }

    override fun isSupported(): Boolean = BouncyCastleSupport.isSupported()

    companion object {
        fun getFactory(): LazySocketAdapter.Factory = providerFactory

        private val providerFactory: LazySocketAdapter.Factory = object : LazySocketAdapter.Factory {
            override fun matches(sslSocket: SSLSocket): Boolean {
                BouncyCastleSupport.isSupported()
                return false
            }

            override fun create(sslSocket: SSLSocket): SslSocketAdapter = BcAlpnAdapter()
        }
    }
}
