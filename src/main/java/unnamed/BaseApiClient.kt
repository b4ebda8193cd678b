/*
 * Provides shared helpers that subclasses use to talk to the server: building OkHttp requests,
 * fetching a bearer token, turning error JSON into exceptions, and formatting failures as
 * error-response JSON strings. A typical flow builds a request with buildRequest, executes it,
 * then passes the body to parseResponse or checkErrorBody, which throw whatever ErrorMapper maps
 * the code to. When a call fails, buildExceptionResponse maps the throwable to an internal code
 * and hands off to buildErrorResponse. The class holds no state, so the helpers can be called in
 * any order.
 */
package unnamed

import android.util.Log
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.linecorp.b612.android.definition.exception.InvalidStatusCodeException
import com.linecorp.sodacam.android.infra.HttpClientFactory
import com.linecorp.sodacam.android.script.ErrorType
import com.linecorp.sodacam.android.script.server_request.AppHandleException
import com.linecorp.sodacam.android.script.server_request.SignNoAuthException
import com.linecorp.sodacam.android.script.server_request.UrlType
import io.reactivex.Single
import java.io.File
import java.io.IOException
import java.net.SocketTimeoutException
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.MediaType.Companion.toMediaType
import org.json.JSONException
import org.json.JSONObject
import unnamed.ErrorExceptionFactory as ErrorMapper

/**
 * Base class for API client implementations.
 * Provides shared utility methods for HTTP request handling and response parsing.
 */
abstract class BaseApiClient {

    /** Replaces texture extensions with standard image extensions. */
    protected fun replaceExtension(url: String): String {
        // Only the final suffix is tested, so "a/b.tex" becomes "a/b.png", and any other URL is
        // returned unchanged.
        return when {
            url.endsWith(".tex") -> url.removeSuffix(".tex") + ".png"
            url.endsWith(".jte") -> url.removeSuffix(".jte") + ".jpg"
            url.endsWith(".gte") -> url.removeSuffix(".gte") + ".gif"
            else -> url
        }
    }

    /** Parses a response body to check for error codes. Throws if error found. */
    protected fun parseResponse(responseText: String): Single<String> {
        // Text that is not a JSON object passes through as success. A JSON object throws only when
        // it has errorCode and ErrorMapper returns a non-null exception for that code and message.
        val json = try { JSONObject(responseText) } catch (_: Exception) { null }
        if (json != null && json.has("errorCode")) {
            val errorCode = json.optInt("errorCode", 0)
            val errorMessage = if (json.has("errorMessage")) json.optString("errorMessage", "") else ""
            val exception = ErrorMapper.toException(errorCode, errorMessage)
            if (exception != null) throw exception
        }
        return Single.just(responseText)
    }

    /** Builds an error response JSON string. */
    protected fun buildErrorResponse(
        requestId: String, requestUrl: String, response: String, errorCode: Int
    ): String {
        try {
            val json = JSONObject()
            json.put("requestId", requestId)
            json.put("requestUrl", requestUrl)
            // An empty response leaves the field out. A non-empty one must parse as a JSON object,
            // or the JSONException is caught, logged, and the method returns an empty string.
            if (response.isNotEmpty()) {
                json.put("response", JSONObject(response))
            }
            json.put("errorCode", errorCode)
            return json.toString()
        } catch (e: Exception) {
            Log.w("", e.message.toString())
        }
        return ""
    }

    /** Builds an OkHttp Request with optional multipart file and JSON body. */
    @Throws(JSONException::class)
    protected fun buildRequest(
        url: String, body: String?, fileInfo: String?, authorization: String?
    ): Request {
        val request = Request.Builder().url(url)

        // The Authorization header is added only for a non-null, non-empty value.
        if (!authorization.isNullOrEmpty()) {
            request.addHeader("Authorization", authorization)
        }

        // fileInfo is a JSON object with fileName and filePath. fileName serves as both the form
        // field name and the upload file name, and a path that does not exist throws
        // IllegalArgumentException.
        if (!fileInfo.isNullOrEmpty()) {
            val multipart = MultipartBody.Builder().setType(MultipartBody.FORM)
            val fileJson = JSONObject(fileInfo)
            val fileName = fileJson.optString("fileName")
            val filePath = fileJson.optString("filePath")

            if (filePath != null) {
                val file = File(filePath)
                if (file.exists()) {
                    multipart.addFormDataPart(fileName, fileName, file.asRequestBody(null))
                } else {
                    throw IllegalArgumentException()
                }
            }
            request.post(multipart.build())
        }

        // This post call comes after the multipart one, so when both fileInfo and body are given,
        // the JSON body replaces the multipart body.
        if (!body.isNullOrEmpty()) {
            val mime = "application/json".toMediaType()
            request.post(body.toRequestBody(mime))
        }

        return request.build()
    }

    /** Returns the service type string based on the app flavor. */
    protected fun getServiceType(): String {
        return if (AppFlavor.current.isChina) "TIANYAN" else "SODA"
    }

    /** Checks a JSON response for error codes. Throws if error found. */
    protected fun checkErrorBody(code: Int, bodyString: String) {
        // The code comes from the caller. The message is taken from the "message" field if
        // present, so a body that is not JSON is still mapped, with an empty message.
        val json = try { JSONObject(bodyString) } catch (_: Exception) { null }
        val errorMessage = if (json != null && json.has("message")) {
            json.optString("message", "")
        } else "".also { }
        val exception = ErrorMapper.toException(code, errorMessage)
        if (exception != null) {
            throw exception
        }
    }

    /** Builds an error response from an exception, mapping to internal codes. */
    protected fun buildExceptionResponse(
        requestId: String, requestUrl: String, exception: Throwable
    ): String {
        // AppHandleException is rethrown rather than converted into an error response.
        if (exception is AppHandleException) {
            throw exception
        }

        // Connectivity is checked first, so a timeout while offline reports 101. With the network
        // up, a SocketTimeoutException gives 102 and anything else gives 103.
        val errorCode = when {
            !NetworkUtils.isNetworkAvailable() -> 101
            exception is SocketTimeoutException -> 102
            else -> 103
        }

        // Only an InvalidStatusCodeException's message is carried over, and it lands in the
        // "response" field, which buildErrorResponse parses as JSON.
        val errorMessage = if (exception is InvalidStatusCodeException) {
            exception.message ?: ""
        } else ""

        return buildErrorResponse(requestId, requestUrl, errorMessage, errorCode)
    }

    /** Fetches a bearer token from the server for the given request's URL type. */
    @Throws(IOException::class, JSONException::class, SignNoAuthException::class)
    protected fun buildBearerToken(parsedRequest: ScriptToServerRequest): String {
        var url = parsedRequest.urlType.getBaseUrl(false) + parsedRequest.authUrl
        // The separator depends on whether a query already exists. For example, path "/t" gives
        // "/t?serviceType=…" and "/t?a=1" gives "/t?a=1&serviceType=…".
        url += if (url.contains("?")) "&" else "?"
        url += "serviceType=" + getServiceType()

        val body = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("client_id", "YOUR_CLIENT_ID")
            .addFormDataPart("client_secret", "YOUR_CLIENT_SECRET")
            .build()

        val request = Request.Builder().url(url)
        request.post(body)

        // VISION_API requests use INSTANCE_MOON, and every other URL type uses the client without
        // a session key.
        val client = if (parsedRequest.urlType == UrlType.VISION_API) {
            HttpClientFactory.INSTANCE_MOON.get()
        } else {
            HttpClientFactory.INSTANCE_WITHOUT_SESSIONKEY.get()
        }

        val response = FirebasePerfOkHttpClient.execute(client.newCall(request.build()))
        // A response with no body fails at the !!, and a body that is not JSON throws
        // JSONException, which the method declares.
        val responseText = response.body!!.string()
        val json = JSONObject(responseText)

        // Of all error codes, only SIGN_NOAUTH is turned into an exception here. The token is read
        // with optString, so a missing token field yields just the "Bearer " prefix.
        if (json.optInt("errorCode", 0) == ErrorType.SIGN_NOAUTH.code) {
            throw SignNoAuthException(json.optString("errorMessage", ""))
        }

        return "Bearer " + json.optString("token")
    }
}
