/*
 * Validates a server's certificate chain for a hostname through the platform's
 * X509TrustManagerExtensions over the wrapped trust manager, and returns the trusted chain that
 * check produces. The create helper gives null when the extensions cannot wrap the given manager.
 */
package unnamed

import android.net.http.X509TrustManagerExtensions
import java.security.cert.Certificate
import java.security.cert.CertificateException
import java.security.cert.X509Certificate
import javax.net.ssl.SSLPeerUnverifiedException
import javax.net.ssl.X509TrustManager

class AndroidChainCleaner(
        private val trustManager: X509TrustManager,
        private val extensions: X509TrustManagerExtensions
) : CertificateChainCleaner() {

    @Suppress("UNCHECKED_CAST")
    override fun clean(chain: List<Certificate>, hostname: String): List<Certificate> {
        val certificates = (chain as List<X509Certificate>).toTypedArray()
        return try {
            extensions.checkServerTrusted(certificates, "RSA", hostname)
        } catch (e: CertificateException) {
            // The CertificateException is kept as the cause, so callers that catch the
            // peer-unverified error can still see why validation failed.
            SSLPeerUnverifiedException(e.message).also {
                it.initCause(e)
            }.let { throw  it }
        }
    }

    /**
     * Equality follows the identity of the trust manager, which matches the identity hash below.
     */
    override fun equals(other: Any?): Boolean = other is AndroidChainCleaner && other.trustManager === trustManager

    override fun hashCode(): Int = System.identityHashCode(trustManager)

    companion object {
        fun create(trustManager: X509TrustManager): AndroidChainCleaner? {
            return try {
                X509TrustManagerExtensions(trustManager)
            } catch (ignored: IllegalArgumentException) {
                null
            }?.let {
                AndroidChainCleaner(trustManager, it)
            }
        }
    }
}
