/*
 * Fetches an auth token, then sends the AI hair request and turns the outcome into a response
 * string. buildRequest drives the flow. Inside a deferred Single it calls fetchToken and passes
 * the token to buildRequest2 to build the HTTP request. It then executes the request, saves the
 * returned image as a JPEG file and wraps that file's path as JSON for parseResponse. Both network
 * calls use the Moon client for VISION_API requests and the client without a session key
 * otherwise. Any failure becomes an error response instead of an error signal, and the optional
 * listener is told of it.
 */
package unnamed

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.linecorp.b612.android.definition.exception.InvalidStatusCodeException
import com.linecorp.sodacam.android.infra.HttpClientFactory
import com.linecorp.sodacam.android.infra.serverapi.moon.MoonResponse
import com.linecorp.sodacam.android.script.ErrorType
import com.linecorp.sodacam.android.script.server_request.SignNoAuthException
import com.linecorp.sodacam.android.script.server_request.UrlType
import com.linecorp.sodacam.android.utils.graphics.BitmapUtils
import java.io.File
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.HttpException
import io.reactivex.Single as AsyncSingle

class AiHairUrlRequestHandler(private val listener: ResultCallback2?) : BaseApiClient() {

    /**
     * Runs synchronously on the calling thread, which is why buildRequest calls it inside
     * fromCallable rather than before building the Single.
     */
    fun fetchToken(request: ScriptToServerRequest): String {
        val tokenUrl = request.urlType.getBaseUrl(false) + request.authUrl

        val emptyBody = "".toRequestBody(MediaType.Companion.b("text/plain"))
        val requestBuilder: Request.Builder = Request.Builder()
        requestBuilder.url(tokenUrl)
        requestBuilder.d("x-Service-Code", serviceType)
        requestBuilder.g(emptyBody)

        val response = FirebasePerfOkHttpClient.execute(
            (if (request.urlType === UrlType.VISION_API)
                HttpClientFactory.INSTANCE_MOON.get()
            else
                HttpClientFactory.INSTANCE_WITHOUT_SESSIONKEY.get())
                .newCall(requestBuilder.build())
        )

        val bodyStr = response.body!!.string()

        val json = JSONObject(bodyStr)
        val errorCode = json.optInt("errorCode", 0)
        // errorCode defaults to 0 when absent, so only an explicit SIGN_NOAUTH code raises
        // SignNoAuthException; any other error code falls through to reading the token.
        if (errorCode == ErrorType.SIGN_NOAUTH.code) {
            val message = json.optString("errorMessage", "")
            throw SignNoAuthException(message)
        }

        // A missing token field yields an empty string, which makes buildRequest2 leave out both
        // the x-token and x-Service-Code headers.
        return json.optString("token")
    }

    /**
     * Builds the request from optional parts: token headers only for a non-empty token, a
     * multipart body only when at least one file entry has a path, and a JSON body only when
     * postParam is non-empty.
     */
    fun buildRequest2(url: String, postParam: String?, fileParam: String?, token: String?): Request {
        val requestBuilder: Request.Builder = Request.Builder().url(url)

        if (!token.isNullOrEmpty()) {
            requestBuilder.a("x-token", token)
            requestBuilder.a("x-Service-Code", serviceType)
        }
        if (!fileParam.isNullOrEmpty()) {
            val multipart = MultipartBody.Builder().setType(MultipartBody.k)
            // fileParam must be a JSON array of objects; entries with an empty filePath are
            // skipped, and a path that does not exist aborts the whole build with
            // IllegalArgumentException.
            val files = JSONArray(fileParam)
            val fileCount = files.length()
            var i = 0
            var hasPart = false
            while (i < fileCount) {
                val fileObj = files.getJSONObject(i)
                fileObj.optString("fileName", "")
                val filePath = fileObj.optString("filePath", "")
                if (filePath.isNotEmpty()) {
                    val file = File(filePath)
                    if (!file.exists()) throw IllegalArgumentException()

                    val fileBody = file.asRequestBody(null)
                    // Part file names follow the array index, not the count of added parts: for
                    // entries with paths "" and "/a.jpg" the single part is named file1.
                    multipart.addFormDataPart("data", "file$i", fileBody)
                    hasPart = true
                }
                i++
            }
            // The multipart body is only built when a part was added, since OkHttp refuses to
            // build a multipart body with no parts.
            if (hasPart) requestBuilder.g(multipart.build())
        }
        if (!postParam.isNullOrEmpty()) {
            val contentType = MediaType.Companion.b("application/json")
            val body = postParam.toRequestBody(contentType)
            requestBuilder.g(body)
        }

        return requestBuilder.build()
    }


    fun buildRequest(request: ScriptToServerRequest): AsyncSingle<String> {
        val baseUrl = request.urlType.getBaseUrl(false)
        // imageUrl is also the URL reported in both the success and the error response.
        val imageUrl = baseUrl + convertImageExtension(request.url)

        // Deferred: the token fetch and the download run only when the returned Single is
        // subscribed, on whatever scheduler the caller applies.
        return AsyncSingle.fromCallable<String> {
            val token = fetchToken(request)
            val httpRequest = buildRequest2(imageUrl, request.postParam, request.fileParam, token)
            val httpClient = if (request.urlType === UrlType.VISION_API)
                HttpClientFactory.INSTANCE_MOON.get()
            else
                HttpClientFactory.INSTANCE_WITHOUT_SESSIONKEY.get()

            var httpResponse: Response? = null
            try {
                httpResponse = FirebasePerfOkHttpClient.execute(httpClient.newCall(httpRequest))!!

                // Any status other than 200 is an error: throwIfError may throw a more specific
                // exception first, otherwise InvalidStatusCodeException carries the body text or
                // the fallback message.
                if (httpResponse.code != 200) {
                    val errorMsg = httpResponse.body?.string() ?: "failed to download"
                    throwIfError(httpResponse.code, errorMsg)
                    throw InvalidStatusCodeException(errorMsg, httpResponse.code)
                } else {
                    val dstFile = FileNameHelper.newImageFile()
                    // The body is decoded straight from the stream and saved as JPEG at
                    // BitmapConfig.JPEG_QUALITY into a new image file; the bitmap is recycled once
                    // written because only the file path is passed on.
                    val bitmap = BitmapFactory.decodeStream(httpResponse.body!!.byteStream())
                    BitmapUtils.saveBitmap(bitmap, Bitmap.CompressFormat.JPEG, BitmapConfig.JPEG_QUALITY, dstFile.absolutePath)
                    bitmap.recycle()
                    return@fromCallable dstFile.getCanonicalPath()
                }
            } finally {
                // Runs on success and failure alike; httpResponse is still null here when execute
                // itself threw.
                CloseableUtils.closeQuietly(httpResponse)
            }
        }
            .flatMap { filePath ->
                AsyncSingle.just<String>(
                    JSONObject().put("file", filePath).toString()
                )
            }
            .flatMap { body -> parseResponse(body) }
            .map { parsedResponse ->
                buildSuccessResponse(request.requestId, imageUrl, parsedResponse, 0)
            }.onErrorReturn { throwable ->
                if (request.urlType === UrlType.VISION_API && throwable is HttpException && throwable.code() != 422) {
                    // For VISION_API requests failing with an HTTP status other than 422, a
                    // MoonApiError event with that status is tracked, but only when the parsed
                    // Moon error carries a code.
                    val error = MoonResponse.fromHttpException(throwable)
                    if (error.code.isNotEmpty())
                        EventTracker.DEFAULT_SINK.sendEvent("MoonApiError", "aihair," + throwable.code())
                }
                // The listener hears of every failure, and the error response is emitted as a
                // normal value, so the Single succeeds even when the request failed.
                listener?.onEvent(UiEvent.ErrorEvent(throwable))
                buildErrorResponse(request.requestId, imageUrl, throwable)
            }
    }

    companion object {
        private val TAG = "AiHairUrlRequestHandler"
    }
}
