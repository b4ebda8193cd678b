/*
 * Sends a script request as a multipart or JSON POST and saves the raw response body to a temp
 * file. The URL gets a serviceType query parameter, and the token normally comes from
 * AuthTokenHolder. For VISION_API requests with a token path, the token is fetched instead through
 * the base requestToken. Request building is delegated to the base createRequest, and the saved
 * file path flows as {"file": path} through parseResponse into buildResult with code 0. Errors
 * thrown along the chain become a buildErrorResult string.
 */
package com.linecorp.sodacam.android.script.server_request

import com.linecorp.b612.android.definition.exception.InvalidStatusCodeException
import com.linecorp.sodacam.android.infra.HttpClientFactory
import java.io.FileOutputStream
import org.json.JSONObject
import io.reactivex.Single as AsyncResult
import unnamed.AccountStore as AuthTokenHolder
import okhttp3.Request as HttpRequest
import com.linecorp.sodacam.android.utils.FileUtils as IoUtils
import unnamed.ScriptToServerRequest as ParsedRequest
import unnamed.TempFiles

class MultipartRequestHandler : BaseRequestHandler() {

    fun request(parsedRequest: ParsedRequest): AsyncResult<String> {
        val baseUrl = parsedRequest.urlType.getBaseUrl(false)
        val apiPath = resolvePath(parsedRequest.url)
        val fullUrl = "$baseUrl$apiPath"
        // The parameter is joined with "&" when the URL already has a query, so "api?x=1" becomes
        // "api?x=1&serviceType=CODE". Only the network call uses this URL; results and errors
        // report fullUrl without it.
        val separator = if (fullUrl.contains("?")) "&" else "?"
        val serviceCodeUrl = "${fullUrl}${separator}serviceType=" + getServiceCode()

        return AsyncResult.fromCallable { downloadAsFileJson(parsedRequest, this, serviceCodeUrl) }
            .flatMap { responseJson ->
                parseResponse(responseJson)
            }
            .map { parsedJson ->
                buildResult(parsedRequest.requestId, fullUrl, parsedJson, 0)
            }
            .onErrorReturn { error ->
                onRequestError(
                    this,
                    parsedRequest,
                    fullUrl,
                    error
                )
            }
    }

    fun buildMultipartRequest(
        url: String,
        formData: String?,
        fileData: String?,
        token: String?
    ): HttpRequest =
        createRequest(
            url,
            formData,
            fileData,
            token
        )

    fun fetchToken(parsedRequest: ParsedRequest): String = requestToken(parsedRequest)

    private companion object {
        // A failing execute, a non-200 status (InvalidStatusCodeException) or a failed copy all
        // throw and reach onErrorReturn, so nothing is parsed.
        // Exceptions from fetchToken are not caught here and reach onErrorReturn.
        fun downloadAsFileJson(
            parsedRequest: ParsedRequest,
            handler: MultipartRequestHandler,
            serviceCodeUrl: String
        ): String {
            var token = AuthTokenHolder.getSessionKey()
            // The stored token is replaced only when both conditions hold; otherwise
            // AuthTokenHolder's token is sent as is.
            if (parsedRequest.urlType == UrlType.VISION_API) {
                if (parsedRequest.authUrl.isNotEmpty()) {
                    token = handler.fetchToken(parsedRequest)
                }
            }

            val request = handler.buildMultipartRequest(serviceCodeUrl, parsedRequest.postParam, parsedRequest.fileParam, token)
            val client = HttpClientFactory.INSTANCE_WITHOUT_SESSIONKEY.get()
            val response = client.newCall(request).execute()
            try {
                if (response.code != 200) {
                    throw InvalidStatusCodeException("failed to download", response.code)
                } else {
                    // The body is streamed byte for byte into a new temp file, with both streams
                    // closed by use. The response itself is closed in finally.
                    return response.body!!.byteStream().use { inputStream ->
                        val tempFile = TempFiles.createTempFile(".tmp")
                        FileOutputStream(tempFile).use { outputStream ->
                            inputStream.copyTo(outputStream)
                        }

                        JSONObject()
                            .put("file", tempFile.canonicalPath)
                            .toString()
                    }
                }
            } finally {
                IoUtils.closeQuietly(response)
            }
        }

        // Unlike the AI hair handler, no listener is notified; only the error result string is
        // built from fullUrl.
        private fun onRequestError(
            handler: MultipartRequestHandler,
            parsedRequest: ParsedRequest,
            fullUrl: String,
            error: Throwable
        ): String {
            "Error = $error"
            return handler.buildErrorResult(parsedRequest.requestId, fullUrl, error)
        }

    }

}
