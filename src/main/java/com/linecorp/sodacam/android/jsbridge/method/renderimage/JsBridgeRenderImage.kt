/*
 * Serves a JS bridge "render image" call. execute parses the option JSON on a background
 * dispatcher and creates the ImageSticker renderer on first use. It then renders either from
 * inline imageData or from imageUrls, and each result goes back through sendCallbackProvider under
 * the caller's callback id as a JsBridgeResponse JSON string. The renderer, the last imageData and
 * the subscription container persist across calls. release cancels pending renders, resets the
 * renderer and forgets the stored imageData.
 */
package com.linecorp.sodacam.android.jsbridge.method.renderimage

import android.content.Context
import com.linecorp.sodacam.android.extension.JSONObjectAdapter
import com.linecorp.sodacam.android.jsbridge.RenderResourceFrom
import com.linecorp.sodacam.android.jsbridge.model.Error
import com.linecorp.sodacam.android.jsbridge.model.ErrorResult
import com.linecorp.sodacam.android.jsbridge.model.JsBridgeResponse
import com.linecorp.sodacam.android.utils.ImageFileType
import com.fendezo.common.san.data.remote.NullToEmptyStringAdapter
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import unnamed.MainScpManager as ContentDownloadManager
import io.reactivex.disposables.CompositeDisposable
import unnamed.DispatcherProvider
import unnamed.ImageSticker
import io.reactivex.schedulers.Schedulers as IoScheduler
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory as JsonAdapterFactory
import unnamed.MoshiProvider
import io.reactivex.android.schedulers.AndroidSchedulers as Schedulers
import unnamed.ScriptResourceLoader
import unnamed.SendCallbackProvider
import unnamed.StickerResult3
import unnamed.composeMaybeSubscribeOnMain

/**
 * 스크립트를 render 하여 image 를 return 해주는 method adaptor
 */
class JsBridgeRenderImage(
    private val context: Context,
    private val scope: CoroutineScope,
    private val sendCallbackProvider: SendCallbackProvider
) {

    private val tag = "JsBridgeRenderImage"

    /**
     * Holds every render subscription so release can cancel pending renders; clear() keeps the
     * container usable for later execute calls.
     */
    private val disposables = CompositeDisposable()
    /**
     * Created on the first execute and reused afterwards; both render helpers dereference it with
     * !!, so they may only run after execute has set it.
     */
    private var renderer: ImageSticker? = null
    /**
     * Remembers the last non-empty imageData received, so a later request carrying neither
     * imageData nor imageUrls can render against it; release sets it back to null.
     */
    private var imageData: String? = null

    // region Moshi Instance
    private val moshi: Moshi by lazy {
        // Built once on first access and used both to parse RenderImageRequest in execute and,
        // through responseAdapter, to serialize success responses.
        Moshi.Builder()
            .add(NullToEmptyStringAdapter())
            .add(JsonAdapterFactory())
            .add(JSONObjectAdapter())
            .add(ImageFileType.ImageFileTypeJsonAdapter())
            .build()
    }

    private val responseAdapter: JsonAdapter<JsBridgeResponse<RenderImageResponse>> by lazy {
        // A parameterized type is needed because JsBridgeResponse::class.java alone loses the
        // RenderImageResponse type argument to erasure.
        val type = Types.newParameterizedType(
            JsBridgeResponse::class.java, RenderImageResponse::class.java
        )
        moshi.adapter(type)
    }
    // endregion

    /**
     * imageData 에 script 를 적용하여 이미지 합성을 시도한다.
     * 결과는 main thread 에서 받는다.
     */
    private fun renderImageWithScript(callback: String, request: RenderImageRequest) {
        // The render runs on the io scheduler and its result is observed on the Android main
        // thread; keeping the subscription in disposables lets release cancel it.
        disposables.add(
            renderer!!.renderScript(
                request.scriptIds,
                request.scriptVersions,
                request.width,
                request.height,
                request.toMap(),
                request.imageData,
                request.fileType
            )
                .subscribeOn(IoScheduler.io())
                .observeOn(Schedulers.mainThread())
                .subscribe(
                    { result -> onRenderScriptSuccess(callback, result) },
                    { error -> onRenderScriptError(callback, error) }
                )
        )
    }

    /**
     * 이미지 합성 실패 시 에러를 callback 으로 전달한다.
     */
    private fun onRenderScriptError(callback: String, error: Throwable) {
        // Failure response: success flag false, the throwable's message (which may be null) and
        // the current time in epoch milliseconds.
        val resultJson = JsBridgeResponse<ErrorResult>(false)
        resultJson.result = ErrorResult(
            Error(
                errorMessage = error.message,
                timeStamp = System.currentTimeMillis()
            )
        )
        val resultJsonString = MoshiProvider.errorResponseAdapter().toJson(resultJson)

        sendCallbackProvider.sendCallback(callback, resultJsonString)
    }

    /**
     * 이미지 합성 결과를 main dispatcher 에서 callback 으로 전달한다.
     */
    private fun onRenderScriptSuccess(
        callback: String,
        result: StickerResult3
    ) {
        // Runs in a new scope on the main dispatcher rather than in the injected scope, so
        // cancelling that scope does not stop this callback from being sent.
        CoroutineScope(DispatcherProvider.main()).launch {
            val resultJson = JsBridgeResponse<RenderImageResponse>(true)
            var resultJsonObj = JSONObject()
            // A null or empty resultJson leaves resultJsonObj as an empty JSONObject. A null parse
            // result becomes an empty map, and a failed JSONObject conversion also keeps the empty
            // object.
            if (!result.resultJson.isNullOrEmpty()) {
                val map = MoshiProvider.mapAdapter().fromJson(result.resultJson) ?: emptyMap()
                try {
                    resultJsonObj = JSONObject(map)
                } catch (e: Exception) {
                    // 변환에 실패하면 빈 JSONObject 를 그대로 사용한다.
                }
            }
            // The second constructor argument is passed as an empty string, while the image and
            // the parsed extra JSON are passed through.
            resultJson.result = RenderImageResponse(result.base64Image, "", resultJsonObj)
            val resultJsonString = responseAdapter.toJson(resultJson)
            // Unlike the other paths, this one uses sendCallbackWithResult and supplies the class
            // tag through a lambda.
            sendCallbackProvider.sendCallbackWithResult(callback, resultJsonString) { tag }
        }
    }

    /**
     * imageData 대신 imageUrls 를 이용하여 이미지 합성을 시도.
     */
    private fun renderFromSources(
        callback: String,
        request: RenderImageRequest
    ) {
        // Same flow as renderImageWithScript but renders from request.imageUrls through
        // renderScripts; the delivery thread is set by composeMaybeSubscribeOnMain instead of
        // observeOn.
        disposables.add(
            renderer!!.renderScripts(
                request.scriptIds,
                request.scriptVersions,
                request.imageUrls,
                request.width,
                request.height,
                request.toMap(),
                request.fileType
            )
                .subscribeOn(IoScheduler.io())
                .composeMaybeSubscribeOnMain()
                .subscribe(
                    { result -> onRenderSourcesSuccess(callback, result) },
                    { error -> onRenderSourcesError(callback, error) }
                )
        )
    }

    /**
     * 합성 결과 이미지가 있으면 결과를, 없으면 실패 응답을 callback 으로 전달한다.
     */
    private fun onRenderSourcesSuccess(
        callback: String,
        result: StickerResult3
    ) {
        // An empty base64Image counts as failure: the response then carries success=false and no
        // ErrorResult, so the page receives no error message.
        if(result.base64Image.isNotEmpty()) {
            val resultJson = JsBridgeResponse<RenderImageResponse>(true)
            var resultJsonObj = JSONObject()
            if (!result.resultJson.isNullOrEmpty()) {
                val map = MoshiProvider.mapAdapter().fromJson(result.resultJson) ?: emptyMap()
                resultJsonObj = try {
                    JSONObject(map)
                } catch (e: Exception) {
                    JSONObject()
                }
            }
            // Named arguments leave the second RenderImageResponse parameter at its default value.
            resultJson.result = RenderImageResponse(
                base64Image = result.base64Image,
                resultJson = resultJsonObj
            )
            val resultJsonString = responseAdapter.toJson(resultJson)
            sendCallbackProvider.sendCallback(callback, resultJsonString)
        } else {
            val resultJson = JsBridgeResponse<ErrorResult>(false)
            val resultJsonString = MoshiProvider.errorResponseAdapter().toJson(resultJson)
            sendCallbackProvider.sendCallback(callback, resultJsonString)
        }
    }

    /**
     * imageUrls 를 이용한 이미지 합성 실패 시 에러를 callback 으로 전달한다.
     */
    private fun onRenderSourcesError(
        callback: String,
        error: Throwable
    ) {
        // Same error shape as onRenderScriptError, built from the throwable's message and the
        // current time.
        val resultJson = JsBridgeResponse<ErrorResult>(false)
        resultJson.result = ErrorResult(
            Error(
                errorMessage = error.message,
                timeStamp = System.currentTimeMillis()
            )
        )
        val resultJsonString = MoshiProvider.errorResponseAdapter().toJson(resultJson)
        sendCallbackProvider.sendCallback(callback, resultJsonString)
    }

    /**
     * Entry point from the bridge. It returns at once because all work is launched in the injected
     * scope, and every outcome reaches the page only through the callback id.
     */
    fun execute(
        callback: String,
        option: String
    ) {
        scope.launch {
            // The option string is parsed off the main thread. A parse exception sends an error
            // callback here, and execute returns without sending another one.
            val parsed = withContext(DispatcherProvider.background()) {
                // runCatching turns a malformed option string into a failure result, and onFailure
                // reports it with the exception's localized message.
                runCatching { moshi.adapter(RenderImageRequest::class.java).fromJson(option) }
                    .onFailure { error ->
                        val resultJson = JsBridgeResponse<ErrorResult>(false)
                        resultJson.result = ErrorResult(
                            Error(
                                errorMessage = error.localizedMessage,
                                timeStamp = System.currentTimeMillis()
                            )
                        )
                        val resultJsonString = MoshiProvider.errorResponseAdapter().toJson(resultJson)
                        sendCallbackProvider.sendCallback(callback, resultJsonString)
                    }
            }
            // A parse failure ends the coroutine here because the error was already sent. A
            // successful parse that yields null, such as the JSON literal null, instead sends
            // "Request is null".
            val request = parsed.getOrElse { return@launch } ?: run {

                val resultJson2 = JsBridgeResponse<ErrorResult>(false)
                resultJson2.result = ErrorResult(
                    Error(
                        errorMessage = "Request is null",
                        timeStamp = System.currentTimeMillis()
                    )
                )
                val resultJsonString2 = MoshiProvider.errorResponseAdapter().toJson(resultJson2)
                sendCallbackProvider.sendCallback(callback, resultJsonString2)
                return@launch
            }

            // The renderer is built only once; later calls, including those after release, reuse
            // the same instance with the web-view resource loader.
            if (renderer == null) {
                val resourceLoader = ScriptResourceLoader(
                    ctx = context,
                    from = RenderResourceFrom.WEB_VIEW,
                    scpManager = ContentDownloadManager
                )
                renderer = ImageSticker(
                    ctx = context,
                    resourceLoader = resourceLoader
                )
            }

            // Path choice, in order: non-empty imageData is stored and rendered; otherwise
            // non-empty imageUrls are rendered; otherwise the stored imageData is used. For
            // example, a call with imageData "A" stores it, and a following call with neither
            // field renders with "A".
            if (!request.imageData.isNullOrEmpty()) {
                imageData = request.imageData
                renderImageWithScript(callback, request)
            } else if (request.imageUrls.isNotEmpty()) {
                renderFromSources(callback, request)
            } else {
                imageData?.let {
                    // The request is modified in place so renderImageWithScript reads the stored
                    // image from request.imageData just as on the first path.
                    request.imageData = it
                    renderImageWithScript(callback, request)
                } ?: run {

                    // Reached only when the request has no imageData or imageUrls and nothing was
                    // stored, for example right after release.
                    val resultJson3 = JsBridgeResponse<ErrorResult>(false)
                    resultJson3.result = ErrorResult(
                        Error(
                            errorMessage = "imageData 정보가 누락되었습니다. ",
                            timeStamp = System.currentTimeMillis()
                        )
                    )
                    val resultJsonString3 = MoshiProvider.errorResponseAdapter().toJson(resultJson3)
                    sendCallbackProvider.sendCallback(callback, resultJsonString3)
                    return@launch
                }
            }
        }
    }

    /**
     * 컴포넌트를 release -> reset 해준다.
     */
    fun release() {
        // Disposing the pending subscriptions stops their success and error handlers, so those
        // renders send no callback; the renderer object itself is kept, only reset.
        disposables.clear()
        renderer?.reset()
        imageData = null
    }
}
