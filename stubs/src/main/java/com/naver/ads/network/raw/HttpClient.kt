// Stand-in for the NAVER ads SDK's HTTP client (the SDK is not served): it sends a request with
// HttpURLConnection and reads the answer. The SDK's servers can't be reached here; the GFP requests go to the
// URL of a setting that points at this machine (GfpServices.SERVER_URL_PROPERTY), where the connection fails
// and the caller gets the IOException.
package com.naver.ads.network.raw

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

object HttpClient {
    @JvmStatic
    @Throws(IOException::class)
    fun execute(request: HttpRequest, timeoutMillis: Long): HttpResponse {
        if (request.cancellationToken?.isCancellationRequested == true) {
            throw IOException("Request is canceled.")
        }
        val properties = request.properties
        val connection = URL(properties.uri.toString()).openConnection() as HttpURLConnection
        try {
            connection.connectTimeout = timeoutMillis.toInt()
            connection.readTimeout = timeoutMillis.toInt()
            connection.requestMethod = properties.method.name
            properties.headers.toMap().forEach { (name, value) -> connection.setRequestProperty(name, value) }
            request.cancellationToken?.register { connection.disconnect() }
            request.body?.let { body ->
                connection.doOutput = true
                connection.outputStream.use { it.write(body.toByteArray(Charsets.UTF_8)) }
            }
            val statusCode = connection.responseCode
            val stream = if (statusCode >= 400) connection.errorStream else connection.inputStream
            val bytes = stream?.use { it.readBytes() } ?: ByteArray(0)
            return HttpResponse(statusCode, bytes)
        } finally {
            connection.disconnect()
        }
    }
}
