/*
 * Passes the device's default WebView user agent to a consumer, or passes null when the lookup
 * throws.
 */
package unnamed

import android.content.Context
import android.util.AndroidRuntimeException
import android.webkit.WebSettings
import android.util.Log as AppLogger
import androidx.core.util.Consumer

class WebViewUserAgent(private val context: Context) {
    companion object {
        private val TAG = WebViewUserAgent::class.java.simpleName
    }

    fun getUserAgent(consumer: Consumer<String?>) {
        try {
            val userAgent = WebSettings.getDefaultUserAgent(context)
            consumer.accept(userAgent)
        } catch (e: Exception) {
            // Only AndroidRuntimeException is logged, as a sign WebView may be missing; every
            // other exception still reaches the consumer as null.
            if (e is AndroidRuntimeException) {
                AppLogger.e(TAG, "WebView could be missing here")
            }
            consumer.accept(null)
        }
    }
}
