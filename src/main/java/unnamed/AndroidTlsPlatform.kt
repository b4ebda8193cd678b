/*
 * Supplies TLS behaviour for Android devices below API level 30. Socket work goes to the first
 * supported provider adapter that matches the SSLSocket, which sets the ALPN protocols and reads
 * back the negotiated one. Certificate helpers use an Android chain cleaner, or a reflected
 * trust-anchor lookup on the trust manager, and fall back to the parent platform's versions when
 * neither is available. Leak tracking for closeables goes through a close-guard reflector: the
 * object from getStackTraceForCloseable is later handed back to logIfNotOpen.
 */
package unnamed

import android.os.Build
import android.security.NetworkSecurityPolicy
import java.io.IOException
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.net.InetSocketAddress
import java.net.Socket
import java.security.cert.TrustAnchor
import java.security.cert.X509Certificate
import javax.net.ssl.SSLSocket
import javax.net.ssl.X509TrustManager

internal class AndroidTlsPlatform : SocketPlatform() {


    /**
     * Filtered once at construction, so adapters that report no support are dropped for the life
     * of the platform; list order sets priority when more than one adapter matches a socket.
     */
    private val supportedProviders: List<ProviderAdapter> =
        listOf(
            DefaultSocketAdapter.create(),
            FactoryProviderAdapter(ConscryptPlatform.conscryptSocketFactory),
            FactoryProviderAdapter(Jdk9Platform.buildIfSupported()),
            FactoryProviderAdapter(BcAlpnAdapter.buildIfSupported())
        ).filter { it.isSupported }

    override fun configureTlsExtensions(
        sslSocket: SSLSocket,
        hostname: String?,
        protocols: List<@JvmSuppressWildcards Protocol>
    ) {
        // If no adapter matches the socket, the protocols are silently not configured.
        supportedProviders.firstOrNull { it.matches(sslSocket) }
            ?.configureProtocols(sslSocket, hostname, protocols)
    }

    @Throws(IOException::class)
    override fun connectSocket(socket: Socket, address: InetSocketAddress, connectTimeout: Int) {
        socket.connect(address, connectTimeout)
    }

    override fun buildCertificateChainCleaner(trustManager: X509TrustManager): CertificateChainCleaner {
        // A null from AndroidChainCleaner.build selects the parent platform's cleaner.
        return AndroidChainCleaner.build(trustManager) ?: super.buildCertificateChainCleaner(
            trustManager
        )
    }

    override fun buildCertificateTransformer(trustManager: X509TrustManager): CertificateTransformer {
        try {
            // getDeclaredMethod searches only the trust manager's own runtime class, so a method
            // declared on a superclass leads to NoSuchMethodException and the parent's
            // transformer.
            val method = trustManager::class.java.getDeclaredMethod(
                "findTrustAnchorByIssuerAndSignature", X509Certificate::class.java
            )
            // Needed so a non-public declared method can be invoked; otherwise transform would hit
            // IllegalAccessException.
            method.isAccessible = true
            return CustomTrustRootIndex(trustManager, method)
        } catch (e: NoSuchMethodException) {
            return super.buildCertificateTransformer(trustManager)
        }
    }

    override fun getSelectedProtocol(sslSocket: SSLSocket): String? {
       // Null when no adapter matches the socket.
       return  supportedProviders.firstOrNull { it.matches(sslSocket) }?.getSelectedProtocol(sslSocket)
    }

    override fun getStackTraceForCloseable(closer: String): Any? {
        return closeGuard.open(closer)
    }
    override fun isCleartextTrafficPermitted(hostname: String): Boolean =
        NetworkSecurityPolicy.getInstance().isCleartextTrafficPermitted(hostname)

    override fun logIfNotOpen(message: String, stackTrace: Any?) {
        // The warning is logged at level 5 only when the close guard does not report the leak
        // itself.
        if (!closeGuard.warnIfOpen(stackTrace)) {
            log(message, 5)
        }
    }
    private val closeGuard: CloseGuardReflector
    init {
        closeGuard = CloseGuardReflector.FACTORY.create()
    }

    companion object {
        /**
         * Evaluated once, when the companion is first loaded.
         */
        private val ANDROID_SUPPORTED = SocketPlatform.isAndroid && Build.VERSION.SDK_INT < 30

        fun buildIfSupported(): SocketPlatform? {
            return when {
                isAndroidSupported()-> AndroidTlsPlatform()
                else -> null
            }
        }

        fun isAndroidSupported(): Boolean = ANDROID_SUPPORTED
    }

    /**
     * Resolves a certificate to the trusted certificate of the anchor that the reflected lookup
     * finds for its issuer and signature.
     */
    class CustomTrustRootIndex(
        private val trustManager: X509TrustManager,
        private val findByIssuerAndSignatureMethod: Method
    ) :
        CertificateTransformer {

        override fun transform(cert: X509Certificate): X509Certificate? {
            try {
                val trustAnchor =
                    findByIssuerAndSignatureMethod(trustManager, cert) as TrustAnchor
                return trustAnchor.trustedCert
            } catch (e: IllegalAccessException) {
                // Treated as impossible because accessibility was enabled when the method was
                // obtained.
                throw AssertionError("unable to get issues and signature", e)
            } catch (e: InvocationTargetException) {
                // The lookup itself threw, which counts as no trusted issuer.
                return null
            }
        }

        /**
         * Equal when both the trust manager and the reflected method match.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass !== other?.javaClass) return false

            other as CustomTrustRootIndex

            if (trustManager != other.trustManager) return false
            if (findByIssuerAndSignatureMethod != other.findByIssuerAndSignatureMethod) return false

            return true
        }

        override fun hashCode(): Int {
            var result = trustManager.hashCode()
            result = 31 * result + findByIssuerAndSignatureMethod.hashCode()
            return result
        }

        override fun toString(): String {
            return "CustomTrustRootIndex(trustManager=$trustManager, findByIssuerAndSignatureMethod=$findByIssuerAndSignatureMethod)"
        }

    }
}
