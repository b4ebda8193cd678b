/*
 * Runs script event requests like the plain manager, but keeps downloaded files in a per-sticker
 * cache and can answer a repeated request from that cache as a GL texture. process2 parses the
 * script's JSON argument, executes the request on the IO thread and delivers results on the main
 * thread to the event sink and to sendResult, or calls sendError on failure. onFileReceived stores
 * each file path and its request under the loaded sticker id, and buildCachedResponse later looks
 * them up by sticker id and request id.
 */
package com.linecorp.sodacam.android.script.server_request.requester

import android.graphics.BitmapFactory
import android.util.Log
import com.linecorp.kuru.KuruEngineWrapper
import com.linecorp.kuru.wrapper.SodaKuruEngineEventListener
import com.linecorp.sodacam.android.edit.aifilters.aihair.SimpleEventCacheHelper
import com.linecorp.sodacam.android.utils.observeOnMainThread
import com.linecorp.sodacam.android.utils.subscribeOnIoThread
import com.linecorp.sodacam.android.utils.graphics.BitmapUtils
import org.json.JSONObject
import unnamed.CancelHandle
import unnamed.GlTextureUtils
import unnamed.ScriptToServerRequest as ParsedRequest
import unnamed.ScriptEvent
import unnamed.ResultCallback2 as ScriptEventListener
import io.reactivex.Single as SingleResult
import java.io.File

class CachedSimpleEventServerRequestManager(kuruEngine: KuruEngineWrapper, val eventSink: ScriptEventListener?, handler: SodaKuruEngineEventListener.ProcessHandler?, cacheHelper: SimpleEventCacheHelper) : BaseEventServerRequestManager(kuruEngine, handler) {
    private var cacheHelper: SimpleEventCacheHelper

    init {
        this.cacheHelper = cacheHelper
    }

    /**
     * Returns null whenever the cache cannot answer: no valid entry, no stored request, a missing
     * file or any exception. Callers therefore treat null as a cache miss.
     */
    fun buildCachedResponse(stickerId: Long, requestId: String): String? {
        try {
            if (!cacheHelper.hasValidFile(stickerId, requestId)) {
                return null
            }
            // load from cache
            val filePath = cacheHelper.getFilePath(stickerId, requestId)
            val parsedRequest = cacheHelper.getRequest(stickerId, requestId) ?: return null
            // The requestUrl is rebuilt from the cached request, not from the file path.
            val url = parsedRequest.urlType.getBaseUrl(false) + parsedRequest.url
            val json = JSONObject()
            json.put("requestId", parsedRequest.requestId)
            json.put("requestUrl", url)
            // A cache hit always reports errorCode 0.
            json.put("errorCode", 0)
            val file = File(filePath)
            if (!file.exists()) {
                return null
            }
            val data = JSONObject()
            val bitmap = BitmapFactory.decodeFile(file.canonicalPath)
            // The flipped copy, not the decoded bitmap, is uploaded as the texture; the reported
            // width and height are read from the decoded bitmap.
            val flipped = BitmapUtils.flip(bitmap, false, true)
            val textureId = GlTextureUtils.loadTexture(flipped, 0)
            data.remove("file")
            data.put("textureId", textureId)
            data.put("width", bitmap.width)
            data.put("height", bitmap.height)
            json.put("response", data)
            // Both bitmaps are recycled only after loadTexture has returned and the dimensions
            // have been read; recycling them earlier would leave nothing valid to upload or
            // measure.
            bitmap.recycle()
            flipped.recycle()
            return json.toString()
        } catch (e1: Exception) {
            Log.w("", e1.message.toString())
            return null
        }
    }

    /**
     * Returns a handle that cancels the request. A malformed argument yields a handle to an empty
     * result, so nothing is sent to the script.
     */
    fun process2(arg: String, id: Long): CancelHandle {
        val json: JSONObject
        try {
            json = JSONObject(arg)
        } catch (e: Exception) {
            return SingleResult.just("").subscribe()
        }
        val parsedRequest = parseRequest(json)

        val url = parsedRequest.urlType.getBaseUrl(false) + parsedRequest.url
        return executeRequest(
            parsedRequest,
            url,
            id,
            eventSink
        )
            .subscribeOnIoThread()
            .observeOnMainThread()
            .doOnSubscribe {
            }
            .subscribe(
                { resultJson ->
                    if (JSONObject(resultJson).optBoolean("showLoading", false)) {
                        // Loading is hidden only when the result itself carries showLoading true;
                        // this manager emits no Loading(true) on subscribe.
                        eventSink?.onEvent(ScriptEvent.Loading(false))
                    }
                    // The event sink is told about the result before sendResult hands it to the
                    // engine.
                    eventSink?.onEvent(ScriptEvent.Result("SimpleEventRequestManager", resultJson))
                    sendResult(resultJson, parsedRequest)
                },
                { e ->
                    eventSink?.onEvent(ScriptEvent.Error(e))
                    // Every failure here is reported with the same error code, 103, after the sink
                    // receives the Error event.
                    sendError(parsedRequest.requestId, url, 103)
                }
            )
    }

    override fun onFileReceived(file: File, request: ParsedRequest) {
        // Without a process handler there is no sticker id to key the cache, so the file is not
        // cached.
        val handler = processHandler() ?: return
        cacheHelper.cacheRequest(handler.getLoadedStickerId(), file.absolutePath, request)
    }
}
