/*
 * Abstract hook that takes a peer certificate chain and a hostname and returns a certificate list,
 * or throws SSLPeerUnverifiedException.
 */
package unnamed;

import java.security.cert.Certificate;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

public abstract class CertificateChainVerifier {
    public CertificateChainVerifier() {
    }

    public abstract List<Certificate> verifyChain(List<Certificate> chain, String hostname) throws SSLPeerUnverifiedException;
}
