/*
 * Configures TLS sockets on Android 10 and later by handing each socket to the first adapter that
 * matches it. The adapter list is built once, filtered by isSupported, and keeps its order, so
 * earlier adapters win when several match. Cleartext permission comes from the platform network
 * security policy. Chain cleaning falls back to the superclass when no Android cleaner can be
 * built.
 */
package unnamed

import android.os.Build
import android.security.NetworkSecurityPolicy
import javax.net.ssl.SSLSocket
import javax.net.ssl.X509TrustManager

/**
 * OkHttp's implementation for Android apps.
 */
class AndroidTlsPlatform : SocketPlatform()
{
    private val providers: List<SocketAdapter> =
        listOf(
            AndroidSocketAdapter.build(),
            DelegatingSocketAdapter(PlatformSocketAdapter.platformTrustManager()),
            DelegatingSocketAdapter(Jdk9Adapter.build()),
            DelegatingSocketAdapter(BcAlpnAdapter.build())
        ).filter { it.isSupported() }

    override fun buildCertificateChainCleaner(trustManager: X509TrustManager): CertificateChainCleaner =
        AndroidChainCleaner.build(trustManager) ?: super.buildCertificateChainCleaner(trustManager)


    override fun configureTls(sslSocket: SSLSocket, hostname: String?, protocols: List<Protocol>) {
        // When no adapter matches, configuration is skipped without error, and selectProtocol
        // likewise returns null.
        providers.firstOrNull { it.matches(sslSocket) }?.configureProtocols(sslSocket, hostname, protocols)
    }

    override fun selectProtocol(sslSocket: SSLSocket): String?
        = providers.firstOrNull { it.matches(sslSocket) }?.getSelectedProtocol(sslSocket)

    override fun isCleartextTrafficPermitted(hostname: String): Boolean {
        return NetworkSecurityPolicy.getInstance().isCleartextTrafficPermitted(hostname)
    }

    companion object
    {
        /** Android 10+. */
        private val isSupported = SocketPlatform.isAndroid && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q

        val isSupportedDevice get() = isSupported

        // Gives null when not running on Android or below API level Q.
        fun buildIfSupported(): SocketPlatform? =
            if (isSupportedDevice) {
                AndroidTlsPlatform()
            } else {
                null
            }
    }
}
