/*
 * The shared part of the script's server request managers: it reads the script's request JSON,
 * runs the request through the server request handler, turns an image that comes back into a
 * texture of the engine (handing the file to onFileReceived), and posts the result or the error to
 * the script as "SimpleEventResponseManager".
 */
package com.linecorp.sodacam.android.script.server_request.requester

import android.graphics.BitmapFactory
import com.linecorp.kuru.KuruEngineWrapper
import com.linecorp.kuru.wrapper.SodaKuruEngineEventListener
import com.linecorp.sodacam.android.script.server_request.MethodType
import com.linecorp.sodacam.android.script.server_request.MultipartRequestHandler
import com.linecorp.sodacam.android.script.server_request.UrlType
import io.reactivex.Single
import java.io.File
import org.json.JSONObject
import unnamed.BitmapUtils2
import unnamed.ResultCallback2
import unnamed.ScriptToServerRequest

abstract class BaseEventServerRequestManager(
    private val kuruEngine: KuruEngineWrapper,
    private val handler: SodaKuruEngineEventListener.ProcessHandler?
) {

    /** The file that an answer brought, once its image is in the engine. */
    abstract fun onFileReceived(file: File, request: ScriptToServerRequest)

    fun processHandler(): SodaKuruEngineEventListener.ProcessHandler? = handler

    /** {"requestId", "methodType", "urlType", "url", "authUrl", "postParam", "fileParam", "showLoading"} */
    fun parseRequest(json: JSONObject): ScriptToServerRequest = ScriptToServerRequest(
        requestId = json.optString("requestId", ""),
        methodType = MethodType.fromKeyName(json.optString("methodType", "")),
        urlType = UrlType.fromKeyName(json.optString("urlType", "")),
        url = json.optString("url", ""),
        authUrl = json.optString("authUrl", ""),
        postParam = json.optString("postParam", ""),
        fileParam = json.optString("fileParam", ""),
        showLoading = json.optBoolean("showLoading", false),
    )

    /**
     * Runs the request and gives the result envelope; a file in the answer becomes
     * {"textureId", "width", "height"} once the engine holds its image.
     */
    fun executeRequest(
        parsedRequest: ScriptToServerRequest,
        url: String,
        stickerId: Long,
        listener: ResultCallback2?
    ): Single<String> {
        val request: Single<String> = when (parsedRequest.methodType) {
            MethodType.URL_REQUEST -> MultipartRequestHandler().request(parsedRequest)
            else -> Single.error(IllegalArgumentException("unsupported method " + parsedRequest.methodType.keyName + " for " + url))
        }
        return request.flatMap { resultJson -> loadFileIntoTexture(resultJson, parsedRequest) }
    }

    private fun loadFileIntoTexture(resultJson: String, parsedRequest: ScriptToServerRequest): Single<String> {
        val json = JSONObject(resultJson)
        val response = json.optJSONObject("response")
        val path = response?.optString("file", "") ?: ""
        if (path.isEmpty()) {
            return Single.just(resultJson)
        }
        val file = File(path)
        val bitmap = BitmapFactory.decodeFile(file.canonicalPath) ?: return Single.just(resultJson)
        val flipped = BitmapUtils2.flip(bitmap, false, true)
        val textureId = handler?.getTextureId(flipped) ?: Single.just(0)
        return textureId.map { id ->
            response!!.remove("file")
            response.put("textureId", id)
            response.put("width", bitmap.width)
            response.put("height", bitmap.height)
            bitmap.recycle()
            flipped.recycle()
            onFileReceived(file, parsedRequest)
            json.toString()
        }
    }

    fun sendResult(resultJson: String, parsedRequest: ScriptToServerRequest) {
        postToScript(resultJson)
    }

    fun sendError(requestId: String, url: String, errorCode: Int) {
        val json = JSONObject()
        json.put("requestId", requestId)
        json.put("requestUrl", url)
        json.put("errorCode", errorCode)
        postToScript(json.toString())
    }

    private fun postToScript(jsonString: String) {
        handler?.runOnDraw {
            kuruEngine.postEventToKuru(EVENT_RESPONSE, jsonString)
        }
    }

    companion object {
        const val EVENT_RESPONSE = "SimpleEventResponseManager"
    }
}
