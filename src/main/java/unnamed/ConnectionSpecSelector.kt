package unnamed

import java.io.IOException
import java.io.InterruptedIOException
import java.net.ProtocolException
import java.net.UnknownServiceException
import java.security.cert.CertificateException
import javax.net.ssl.SSLException
import javax.net.ssl.SSLHandshakeException
import javax.net.ssl.SSLPeerUnverifiedException
import javax.net.ssl.SSLSocket
import okhttp3.ConnectionSpec
import okhttp3.internal.applyConnectionSpec

class ConnectionSpecSelector(private val connectionSpecs: List<ConnectionSpec>) {
  private var nextModeIndex: Int = 0

  private var isFallbackPossible: Boolean = false
  private var isFallback: Boolean = false

  /** Returns a [ConnectionSpec] to use for the current [SSLSocket]. */
  @Throws(UnknownServiceException::class)
  fun configureSecureSocket(sslSocket: SSLSocket): ConnectionSpec {
    var tlsConfiguration: ConnectionSpec? = null
    for (i in nextModeIndex until connectionSpecs.size) {
      val connectionSpec = connectionSpecs[i]
      if (connectionSpec.isCompatible(sslSocket)) {
        tlsConfiguration = connectionSpec
        // The next call resumes after this index, so each retry moves to a later compatible spec
        // in list order.
        nextModeIndex = i + 1
        break
      }
    }

    if (tlsConfiguration != null) {
      // Remember whether a later spec could still be tried if this one fails.
      isFallbackPossible = hasRemainingCompatibleSpec(sslSocket)
      // isFallback becomes true only once isRetryableFailure has been called.
      applyConnectionSpec(tlsConfiguration, sslSocket, isFallback)
      return tlsConfiguration
    }

    throw UnknownServiceException(
        "Unable to find acceptable protocols. isFallback=$isFallback," +
            " modes=$connectionSpecs," +
            " supported protocols=${sslSocket.enabledProtocols!!.contentToString()}"
    )
  }

  /**
   * Returns `true` if there's another TLS mode to try.
   *
   * @param e                 the exception encountered during a previous connection attempt.
   */
  fun isRetryableFailure(e: IOException): Boolean {
    // Set before any check, so the next attempt applies its spec in fallback mode even if this
    // failure is not retryable.
    isFallback = true

    // No other compatible spec is left to fall back on.
    if (!isFallbackPossible) {
      return false
    }

    // Protocol errors can be structural, indicating the HTTP engine doesn't support the server.
    if (e is ProtocolException) {
      return false
    }

    // If there was an interruption or timeout, don't recover.
    if (e is InterruptedIOException) {
      return false
    }

    // Handshake failures with any other cause fall through to the SSLException check and are
    // retried.
    if (e is SSLHandshakeException) {
      // If the problem was a CertificateException from the X509TrustManager, do not retry.
      if (e.cause is CertificateException) {
        return false
      }
    }
    if (e is SSLPeerUnverifiedException) {
      // e.g. a certificate pinning error.
      return false
    }

    // Retry for all other SSL failures.
    return e is SSLException
  }

  /**
   * Scans from nextModeIndex, so only specs after the chosen one count.
   */
  private fun hasRemainingCompatibleSpec(sslSocket: SSLSocket): Boolean {
    for (i in nextModeIndex until connectionSpecs.size) {
      if (connectionSpecs[i].isCompatible(sslSocket)) {
        return true
      }
    }

    return false
  }
}
