/*
 * Indexes CA certificates by subject name and, for a given certificate, finds the CA whose public
 * key verifies its signature. CAs that share a subject name are tried in the order they were
 * passed in. Equality and hash code depend only on the index contents.
 */
package unnamed

import java.security.cert.X509Certificate
import javax.security.auth.x500.X500Principal

class CertificateIssuerIndex(vararg caCerts: X509Certificate) : CertificateTransformer {

    /**
     * Linked collections keep insertion order, so when several CAs verify the same certificate the
     * first one added wins; adding the same certificate twice keeps one entry.
     */
    private val issuersByPrincipal = LinkedHashMap<X500Principal, MutableSet<X509Certificate>>()

    init{
        caCerts.forEach { cert ->
            issuersByPrincipal.getOrPut(cert.subjectX500Principal) {
                LinkedHashSet<X509Certificate>()
            }.add(cert)
        }
    }

    override fun transform(cert: X509Certificate): X509Certificate? {
        // No CA whose subject matches the certificate's issuer gives null without trying any key.
        val issuer = issuersByPrincipal[cert.issuerX500Principal]
        if(issuer == null){
            return null
        }else {
            // First candidate whose key verifies the certificate
            for(candidate in issuer){
                try{
                    cert.verify(candidate.publicKey)
                } catch (e: Exception){
                    // Any failure from verify, such as a wrong key or a bad signature, just moves
                    // on to the next candidate.
                    continue
                }
                return candidate
            }

            return null
        }
    }

    override fun equals(other: Any?): Boolean {
        var result = false
        // Two indexes are equal when their maps hold the same principals with equal certificate
        // sets, whatever order they were built in.
        if (other === this || other is CertificateIssuerIndex && other.issuersByPrincipal == this.issuersByPrincipal) {
            result = true
        }
        return result
    }

    override fun hashCode(): Int {
        val result = this.issuersByPrincipal.hashCode()
        return result
    }
}
