package unnamed

import java.security.cert.Certificate
import javax.net.ssl.X509TrustManager

/**
 * Cleans certificate chains presented by a peer.
 */
abstract class CertificateChainCleaner {
    /**
     * Returns a cleaned chain for `chain` and `hostname`.
     */
    abstract fun clean(chain: List<Certificate>, hostname: String): List<Certificate>

    companion object {
        /**
         * Returns a certificate chain cleaner for `trustManager` from the current platform.
         */
        fun get(trustManager: X509TrustManager): CertificateChainCleaner {
            // The cleaner comes from whichever platform SocketPlatform.instance reports.
            return SocketPlatform.instance.buildCertificateChainCleaner(trustManager)
        }
    }
}
