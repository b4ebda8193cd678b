/*
 * Runs a script's server request and always yields a string: it builds the URL from the server's
 * base URL and resolved path, downloads the body, parses it and wraps it in a response envelope
 * with error code 0. Any error along the chain becomes an error envelope through onErrorReturn, so
 * the returned SingleResult emits a string on both paths.
 */
package com.linecorp.sodacam.android.script.server_request

import com.linecorp.b612.android.definition.exception.InvalidStatusCodeException
import com.linecorp.sodacam.android.infra.HttpClientFactory
import org.json.JSONObject
import unnamed.CloseUtils
import okhttp3.Request as HttpRequest
import okhttp3.Response as HttpResponse
import unnamed.ScriptToServerRequest as ParsedRequest
import unnamed.RequestDefaults
import io.reactivex.Single as SingleResult
import unnamed.TempFiles
import java.io.FileOutputStream

class SimpleRequestHandler : BaseRequestHandler() {

    override fun request4(parsedRequest: ParsedRequest): SingleResult<String> {
        // The URL is computed once so that the success and error envelopes report the same
        // requestUrl.
        val url = parsedRequest.urlType.getBaseUrl(false) + resolvePath(parsedRequest.url)
        // fromCallable defers the blocking download until subscription, so the network call runs
        // on whatever scheduler the subscriber chooses.
        return SingleResult.fromCallable {
            downloadBody(url, parsedRequest)
        }.flatMap { json ->
            parseResponse(json)
        }.map { json ->
            buildResponse(parsedRequest.requestId, url, json, 0)
        }.onErrorReturn { e ->
            buildErrorResponse(parsedRequest.requestId, url, e)
        }
    }

    // Images are written to a temporary file and answered as {"file": path}; other bodies are returned as text.
    private fun downloadBody(url: String, parsedRequest: ParsedRequest): String {
        val request = buildRequest(url, parsedRequest.method(), parsedRequest.headers(), RequestDefaults.mimetype())
        val httpClient = HttpClientFactory.INSTANCE_WITHOUT_SESSIONKEY.get()
        var response: HttpResponse? = null
        try {
            response = httpClient.newCall(request).execute()
            return if (response!!.code() != 200) {
                throw InvalidStatusCodeException("failed to download", response.code())
            } else if (response.body()!!.contentType()?.type()?.startsWith("image") == true) {
                val buffer = response.body()!!.byteStream()
                // use closes the body stream once copying ends, even if writing the file throws.
                buffer.use { input ->
                    val tempFile = TempFiles.create()
                    FileOutputStream(tempFile).use { output ->
                        input.copyTo(output)
                    }
                    JSONObject().put("file", tempFile.canonicalPath).toString()
                }
            } else {
                response.body()!!.string()
            }

        } finally {
            // Runs on every path; response is still null here if execute itself threw.
            CloseUtils.closeQuietly(response)
        }
    }

    fun buildRequest(url: String, method: String?, headers: String?, defaultMimetype: String?): HttpRequest = createHttpRequest(url, method, headers, defaultMimetype)

}
