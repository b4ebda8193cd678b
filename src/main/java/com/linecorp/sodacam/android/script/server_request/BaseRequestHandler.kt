/*
 * The shared part of the script's server request handlers (multipart and AI hair): the service
 * code, the request path, a bearer token from the request's auth path, the multipart/JSON request,
 * the check of an error body, and the success and error envelopes that go back to the script.
 */
package com.linecorp.sodacam.android.script.server_request

import android.util.Log
import com.linecorp.b612.android.definition.exception.InvalidStatusCodeException
import com.linecorp.sodacam.android.infra.HttpClientFactory
import com.linecorp.sodacam.android.script.ErrorType
import io.reactivex.Single
import java.io.File
import java.net.SocketTimeoutException
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject
import unnamed.NetworkUtils
import unnamed.ScriptToServerRequest
import unnamed.ServiceType

abstract class BaseRequestHandler {

    /** The service this app is to the AI servers (the global app). */
    fun getServiceCode(): String = if (ServiceType.flavor.isChina()) "TIANYAN" else "SODA"

    /** Texture extensions of a script's path name the image files that the server holds. */
    fun resolvePath(path: String): String = when {
        path.endsWith(".tex") -> path.removeSuffix(".tex") + ".png"
        path.endsWith(".jte") -> path.removeSuffix(".jte") + ".jpg"
        path.endsWith(".gte") -> path.removeSuffix(".gte") + ".gif"
        else -> path
    }

    /** A JSON body with an errorCode that maps to an exception fails; any other text passes. */
    fun parseResponse(responseText: String): Single<String> {
        val json = try { JSONObject(responseText) } catch (e: Exception) { null }
        if (json != null && json.has("errorCode")) {
            val exception = toException(json.optInt("errorCode", 0), json.optString("errorMessage", ""))
            if (exception != null) return Single.error(exception)
        }
        return Single.just(responseText)
    }

    /** The error body of a non-200 answer: a known error code throws its exception. */
    fun handleErrorResponse(code: Int, bodyText: String) {
        val json = try { JSONObject(bodyText) } catch (e: Exception) { null }
        val errorCode = json?.optInt("errorCode", code) ?: code
        val message = json?.optString("errorMessage", json.optString("message", "")) ?: ""
        val exception = toException(errorCode, message)
        if (exception != null) throw exception
    }

    /** {"requestId", "requestUrl", "response": the answer's JSON, "errorCode"} */
    fun buildResult(requestId: String, requestUrl: String, response: String, errorCode: Int): String {
        val json = JSONObject()
        json.put("requestId", requestId)
        json.put("requestUrl", requestUrl)
        if (response.isNotEmpty()) {
            json.put("response", try { JSONObject(response) } catch (e: Exception) { response })
        }
        json.put("errorCode", errorCode)
        return json.toString()
    }

    /**
     * An app-handled error (no auth, time out, service down) is thrown on; others become an error
     * envelope: 101 offline, 102 timed out, 103 otherwise.
     */
    fun buildErrorResult(requestId: String, requestUrl: String, error: Throwable): String {
        if (error is AppHandleException) {
            throw error
        }
        val errorCode = when {
            !NetworkUtils.isNetworkAvailable() -> 101
            error is SocketTimeoutException -> 102
            else -> 103
        }
        val response = if (error is InvalidStatusCodeException) error.message ?: "" else ""
        return try {
            buildResult(requestId, requestUrl, response, errorCode)
        } catch (e: Exception) {
            Log.w(TAG, e.message.toString())
            ""
        }
    }

    /**
     * The file parameter is {"fileName", "filePath"} or an array of them, each sent as a form part;
     * a JSON form is sent as the body (it replaces the parts when both are given).
     */
    fun createRequest(url: String, formData: String?, fileData: String?, token: String?): Request {
        val builder = Request.Builder().url(url)
        if (!token.isNullOrEmpty()) {
            builder.addHeader("Authorization", token)
        }
        if (!fileData.isNullOrEmpty()) {
            val multipart = MultipartBody.Builder().setType(MultipartBody.FORM)
            val trimmed = fileData.trim()
            val files = if (trimmed.startsWith("[")) JSONArray(trimmed) else JSONArray().put(JSONObject(trimmed))
            for (i in 0 until files.length()) {
                val fileJson = files.getJSONObject(i)
                val fileName = fileJson.optString("fileName")
                val file = File(fileJson.optString("filePath"))
                if (!file.exists()) {
                    throw IllegalArgumentException()
                }
                multipart.addFormDataPart(fileName, fileName, file.asRequestBody(null))
            }
            builder.post(multipart.build())
        }
        if (!formData.isNullOrEmpty()) {
            builder.post(formData.toRequestBody("application/json".toMediaType()))
        }
        return builder.build()
    }

    /** Asks the request's auth path for a token; a SIGN_NOAUTH answer throws SignNoAuthException. */
    fun requestToken(parsedRequest: ScriptToServerRequest): String {
        var url = parsedRequest.urlType.getBaseUrl(false) + parsedRequest.authUrl
        url += if (url.contains("?")) "&" else "?"
        url += "serviceType=" + getServiceCode()
        val request = Request.Builder().url(url).post("".toRequestBody("text/plain".toMediaType())).build()
        val client = if (parsedRequest.urlType == UrlType.VISION_API) {
            HttpClientFactory.INSTANCE_MOON.get()
        } else {
            HttpClientFactory.INSTANCE_WITHOUT_SESSIONKEY.get()
        }
        client.newCall(request).execute().use { response ->
            val json = JSONObject(response.body!!.string())
            if (json.optInt("errorCode", 0) == ErrorType.SIGN_NOAUTH.code) {
                throw SignNoAuthException(json.optString("errorMessage", ""))
            }
            return "Bearer " + json.optString("token")
        }
    }

    private fun toException(errorCode: Int, message: String): Exception? = when (errorCode) {
        ErrorType.SIGN_NOAUTH.code -> SignNoAuthException(message)
        ErrorType.TIME_OUT.code -> TimeOut(message)
        ErrorType.AI_SERVICE_NOT_AVAILABLE.code -> ServiceNotAvailable(message)
        ErrorType.HEALTH_CHECK_ERROR.code -> ServiceNotAvailable(message)
        else -> null
    }

    private companion object {
        const val TAG = "BaseRequestHandler"
    }
}
