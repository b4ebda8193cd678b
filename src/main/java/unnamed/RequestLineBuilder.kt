/*
 * Builds an HTTP/1.1 request line of method, target and version. The target is the full URL for
 * plain HTTP sent through an HTTP proxy, and the path plus query otherwise.
 */
package unnamed

import okhttp3.HttpUrl
import okhttp3.Request
import java.net.Proxy

object RequestLineBuilder {

    fun buildRequestLine(request: Request, proxyType: Proxy.Type): String {
        return buildString {
            append(request.method)
            append(' ')
            if (useAbsoluteUrl(request, proxyType)) {
                append(request.url)
            } else {
                append(buildRequestTarget(request.url))
            }
            append(" HTTP/1.1")
        }
    }

    private fun useAbsoluteUrl(request: Request, type: Proxy.Type): Boolean {
        return !request.isHttps && type == Proxy.Type.HTTP
    }

    fun buildRequestTarget(url: HttpUrl): String {
        return url.encodedPath + (url.encodedQuery?.let { "?$it" } ?: "")
    }
}
