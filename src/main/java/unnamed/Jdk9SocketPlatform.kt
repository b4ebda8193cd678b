/*
 * Gives OkHttp an ALPN implementation built on the SSLSocket application-protocol API.
 * configureTlsExtensions writes the offered protocol names into the socket before the handshake,
 * and getSelectedProtocol reads the negotiated one afterwards. Factory.create hands out an
 * instance only when isSupported, which is computed once when the companion is initialised.
 */
package unnamed

import javax.net.ssl.SSLSocket
import okhttp3.Protocol
import okhttp3.internal.platform.Platform as SocketPlatform

open class Jdk9SocketPlatform : SocketPlatform() {
    override fun configureTlsExtensions(sslSocket: SSLSocket, hostname: String?, protocols: List<Protocol>) {
        // The parameters are read, changed and assigned back as a whole; hostname plays no part
        // here.
        val sslParameters = sslSocket.sslParameters
        sslParameters.applicationProtocols = SocketPlatform.alpnProtocolNames(protocols)
            .toTypedArray()
        sslSocket.sslParameters = sslParameters
    }

    override fun getSelectedProtocol(sslSocket: SSLSocket): String? {
        return try {
            val protocol = sslSocket.applicationProtocol
            when {
                // Both null and an empty string mean nothing was negotiated, and both are reported
                // as null.
                protocol.isNullOrEmpty() -> null
                else -> protocol
            }
        } catch (_: UnsupportedOperationException) {
            null
        }
    }

    companion object Factory {
        fun create(): Jdk9SocketPlatform? {
            return if (isSupported) Jdk9SocketPlatform() else null
        }

        /** 현재 JVM(=Android Runtime)이 ALPN 기능을 지원하는지 판단한다. */
        val isSupported: Boolean = run {
            // 버전 값을 정수로 읽을 수 없으면 리플렉션으로 확인한다.
            val specVersion = System.getProperty("java.specification.version")?.toIntOrNull()
            // For example, "11" parses to 11 and gives true, while "1.8" fails toIntOrNull and
            // falls through to the method probe.
            if (specVersion != null) {
                specVersion >= 9
            } else {
                try {
                    SSLSocket::class.java.getMethod("getApplicationProtocol")
                    true
                } catch (_: NoSuchMethodException) {
                    false
                }
            }
        }
    }
}
