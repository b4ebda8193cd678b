/*
 * Runs an AI hair request and hands back the resulting image as a JPEG on local storage. request
 * runs the blocking work inside AsyncResult.fromCallable, and downloadToFile does that work in a
 * fixed order: fetchToken first, then buildRequest with that token, then one call whose image body
 * is decoded and re-encoded to a temp file. The saved path is wrapped as {"file": path}, passed
 * through parseResponse and finished by buildResult with code 0. Any failure along the chain
 * notifies errorListener with a Failure event and becomes an error result string instead.
 */
package com.linecorp.sodacam.android.script.server_request

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.linecorp.b612.android.definition.exception.InvalidStatusCodeException
import com.linecorp.sodacam.android.infra.HttpClientFactory
import com.linecorp.sodacam.android.script.ErrorType
import com.linecorp.sodacam.android.utils.graphics.BitmapUtils
import java.io.File
import org.json.JSONArray
import org.json.JSONObject
import unnamed.AiHairEvent
import unnamed.AiHairEventListener
import io.reactivex.Single as AsyncResult
import unnamed.ContentType
import okhttp3.Request as HttpRequest
import unnamed.HttpRequestBody
import unnamed.CompressConstants as ImageDefaults
import com.linecorp.sodacam.android.utils.FileUtils as IoUtils
import okhttp3.MultipartBody as MultipartForm
import unnamed.ScriptToServerRequest as ParsedRequest
import unnamed.TempFiles

class AiHairUrlRequestHandler(
    private val errorListener: AiHairEventListener?
) : BaseRequestHandler() {

    /**
     * The first flatMap wraps the path in the same {"file": path} JSON that
     * MultipartRequestHandler gives parseResponse. Exceptions from any step reach onErrorReturn
     * and come back as an error result string rather than as a failed AsyncResult.
     */
    fun request(parsedRequest: ParsedRequest): AsyncResult<String> {
        val baseUrl = parsedRequest.urlType.getBaseUrl(false)
        val apiPath = resolvePath(parsedRequest.url)
        val fullUrl = "$baseUrl$apiPath"

        return AsyncResult.fromCallable { downloadToFile(this, parsedRequest, fullUrl) }
            .flatMap { filePath ->
                AsyncResult.just(JSONObject().put("file", filePath).toString())
            }
            .flatMap { responseJson ->
                parseResponse(responseJson)
            }
            .map { parsedJson ->
                buildResult(parsedRequest.requestId, fullUrl, parsedJson, 0)
            }
            .onErrorReturn { error ->
                onRequestError(this, parsedRequest, fullUrl, error)
            }
    }

    /**
     * Blocking call that POSTs an empty text/plain body to the token path with only the service
     * code header. A SIGN_NOAUTH errorCode in the reply throws SignNoAuthException carrying
     * errorMessage. Otherwise the "token" field is returned, and optString yields an empty string
     * when it is missing.
     */
    fun fetchToken(parsedRequest: ParsedRequest): String {
        val baseUrl = parsedRequest.urlType.getBaseUrl(false)
        val tokenUrl = parsedRequest.authUrl
        val fullUrl = "$baseUrl$tokenUrl"

        val contentType = ContentType.parse("text/plain")
        val body = HttpRequestBody.fromString("", contentType)

        val httpBuilder = HttpRequest.Builder().url(fullUrl).header("x-Service-Code", getServiceCode())
        val tokenRequest = httpBuilder.post(body).build()

        val client = HttpClientFactory.INSTANCE_WITHOUT_SESSIONKEY.get()
        val response = client.newCall(tokenRequest).execute()
        val responseBody = response.body

        val tokenJson = JSONObject(responseBody!!.string())
        // A reply with no errorCode defaults to 0 and is treated as success.
        val errorCode = tokenJson.optInt("errorCode", 0)
        if (errorCode == ErrorType.SIGN_NOAUTH.code) {
            val errorMessage = tokenJson.optString("errorMessage", "")
            throw SignNoAuthException(errorMessage)
        }

        return tokenJson.optString("token")
    }

    /**
     * A non-empty token adds both the token and service code headers; an empty token from
     * fetchToken adds neither. formData is posted after any multipart body, so when both are given
     * the JSON body is the last one passed to post. When neither is given, no body is set.
     */
    fun buildRequest(
        url: String,
        formData: String?,
        fileData: String?,
        token: String?
    ): HttpRequest {
        val requestBuilder = HttpRequest.Builder().url(url)

        // Add authentication headers
        if (!token.isNullOrEmpty()) {
            requestBuilder.addHeader("x-token", token).addHeader("x-Service-Code", getServiceCode())
        }

        // Add form-data if provided
        if (!fileData.isNullOrEmpty()) {
            val multipartBuilder = MultipartForm.Builder()
            multipartBuilder.setType(MultipartForm.FORM)

            // Parse fileData as JSONArray: [{"fileName": "test1.jpg", "filePath": "/path/to/file"}, ...]
            val imagesArray = JSONArray(fileData)
            // Parts are named by loop index, not by fileName. Entries with an empty filePath are
            // skipped, so [a, "", b] yields parts file0 and file2. A path whose file is absent
            // throws IllegalArgumentException, which request turns into an error result.
            for (i in 0 until imagesArray.length()) {
                val imageObj = imagesArray.getJSONObject(i)
                val fileName = imageObj.optString("fileName", "")
                val filePath = imageObj.optString("filePath", "")

                if (filePath.isNotEmpty()) {
                    val file = File(filePath)
                    if (file.exists()) {
                        multipartBuilder.addFormDataPart("data", "file$i", HttpRequestBody.fromFile(file, null))
                    } else {
                        throw IllegalArgumentException()
                    }
                }
            }

            requestBuilder.post(multipartBuilder.build())
        }

        // Add JSON body if provided
        if (!formData.isNullOrEmpty()) {
            val contentType = ContentType.parse("application/json")
            val body = HttpRequestBody.fromString(formData, contentType)
            requestBuilder.post(body)
        }

        return requestBuilder.build()
    }

    companion object {
        /**
         * A non-200 status first hands the code and body text to handleErrorResponse, then throws
         * InvalidStatusCodeException with that code. On 200 the image is re-encoded as JPEG at the
         * default quality into a new temp image file, and its canonical path is returned. The
         * response is closed in finally on both paths.
         */
        private fun downloadToFile(
            handler: AiHairUrlRequestHandler,
            parsedRequest: ParsedRequest,
            fullUrl: String
        ): String {
            val token = handler.fetchToken(parsedRequest)
            val request = handler.buildRequest(fullUrl, parsedRequest.postParam, parsedRequest.fileParam, token)

            val client = HttpClientFactory.INSTANCE_WITHOUT_SESSIONKEY.get()
            val call = client.newCall(request)
            val response = call.execute()
            try {
                if (response.code != 200) {
                    handler.handleErrorResponse(response.code, response.body!!.string())
                    throw InvalidStatusCodeException("failed to download", response.code)
                } else {
                    val localFile = TempFiles.createTempFile(".jpg")
                    val bitmap = BitmapFactory.decodeStream(response.body!!.byteStream())
                    BitmapUtils.saveBitmap(
                        bitmap,
                        Bitmap.CompressFormat.JPEG,
                        ImageDefaults.JPEG_QUALITY,
                        localFile.absolutePath
                    )
                    // Only the saved file is kept, so the decoded pixels are released right after
                    // writing.
                    bitmap.recycle()

                    return localFile.canonicalPath
                }
            } finally {
                IoUtils.closeQuietly(response)
            }
        }

        /**
         * The listener, when present, is told about the failure before the error result string is
         * built.
         */
        private fun onRequestError(
            handler: AiHairUrlRequestHandler,
            parsedRequest: ParsedRequest,
            fullUrl: String,
            error: Throwable
        ): String {
            handler.errorListener?.onEvent(AiHairEvent.Failure(error))
            return handler.buildErrorResult(parsedRequest.requestId, fullUrl, error)
        }

        private const val TAG = "AiHairUrlRequestHandler"
    }
}
