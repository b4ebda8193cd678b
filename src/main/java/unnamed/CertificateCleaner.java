/*
 * Contract for turning one X509 certificate into a cleaned certificate.
 */
package unnamed;

import java.security.cert.X509Certificate;

public interface CertificateCleaner {

    X509Certificate clean(X509Certificate cert);
}
