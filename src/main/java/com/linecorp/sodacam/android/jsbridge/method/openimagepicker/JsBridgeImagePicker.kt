/*
 * Handles an image-picker request from the web page. execute parses the option JSON with the moshi
 * instance and preloads sticker resources on the IO scheduler, reporting progress through
 * loadingSubject. Once loading finishes it opens the gallery or the camera according to the option
 * type. GalleryImagePicker hands the outcome back through onSelectResult, which turns it into JSON
 * and sends it to the page through sendCallbackProvider. The callback id saved by execute is the
 * fallback target, so execute has to run before a result arrives.
 */
package com.linecorp.sodacam.android.jsbridge.method.openimagepicker

import android.webkit.ValueCallback
import androidx.activity.result.ActivityResultCaller
import androidx.fragment.app.FragmentActivity
import com.linecorp.sodacam.android.jsbridge.RenderResourceFrom
import com.linecorp.sodacam.android.jsbridge.method.openimagepicker.model.ImagePickerOption
import com.linecorp.sodacam.android.jsbridge.method.openimagepicker.model.SingleSelectResult
import com.linecorp.sodacam.android.jsbridge.method.openimagepicker.model.Type
import com.linecorp.sodacam.android.jsbridge.model.Error
import com.linecorp.sodacam.android.jsbridge.model.ErrorResult
import com.linecorp.sodacam.android.jsbridge.model.JsBridgeResponse
import com.fendezo.soda.android.R
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import java.io.IOException
import com.squareup.moshi.Types
import io.reactivex.subjects.PublishSubject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.BaseDialog
import unnamed.MoshiProvider as JsonProvider
import unnamed.MainScpManager as ContentDownloadManager
import unnamed.ScriptResourceLoader
import unnamed.SendCallbackProvider
import unnamed.DisposableUtils.addToDisposables
import io.reactivex.disposables.CompositeDisposable as c82
import unnamed.composeCompletableSubscribeOnIo

class JsBridgeImagePicker(
    activity: FragmentActivity,
    scope: CoroutineScope,
    activityResultCaller: ActivityResultCaller,
    private val compositeDisposable: c82,
    private val sendCallbackProvider: SendCallbackProvider
) : GalleryImagePicker.SelectResultListener,
    GalleryImagePicker(activity, scope, activityResultCaller) {

    /**
     * Created lazily, so the loader is only built the first time a parsed option needs its
     * resources preloaded.
     */
    private val renderer by lazy { ScriptResourceLoader(activity, RenderResourceFrom.WEB_VIEW, ContentDownloadManager) }

    /**
     * The parameterized type tells Moshi the type argument of the generic JsBridgeResponse, which
     * it cannot find out at runtime on its own.
     */
    private val responseAdapter: JsonAdapter<JsBridgeResponse<SingleSelectResult>> by lazy {
        val responseType = Types.newParameterizedType(
            JsBridgeResponse::class.java,
            SingleSelectResult::class.java
        )
        moshi.adapter(responseType)
    }

    /**
     * Emits true when the preload is subscribed and false once it completes or fails, so an
     * observer can show and hide a loading indicator.
     */
    val loadingSubject: PublishSubject<Boolean> = PublishSubject.create<Boolean>()

    /**
     * Holds the id from the most recent execute call and stays empty until then; a later call
     * overwrites it.
     */
    private var callbackId: String = ""
    private val logTag = "JsBridgeImagePicker"

    /**
     * Makes this object the picker's result listener, so every picker outcome reaches
     * onSelectResult.
     */
    init {
        super.setListener(this)
    }

    fun execute(callback: String, option: String) {

        this.callbackId = callback

        // Malformed JSON raises IOException or JsonDataException and becomes null; the request
        // then ends here without a callback to the page.
        val imagePickerOption = try {
            moshi.adapter(ImagePickerOption::class.java).fromJson(option)
        } catch (e: IOException) {
            null
        } catch (e: JsonDataException) {
            null
        }
        if (imagePickerOption != null) {
            imagePickerOption.toString()
            // The preload subscription goes into the shared composite, so disposing that composite
            // also cancels a pending preload.
            addToDisposables(
                imagePickerOption
                    .buildCompletable()
                    .composeCompletableSubscribeOnIo()
                    .doOnSubscribe { loadingSubject.onNext(true) }
                    .subscribe({

                        loadingSubject.onNext(false)

                        // The picker opens only after the preload has succeeded.
                        when (imagePickerOption.type) {
                            Type.SINGLE_SELECT -> {
                                openGallery(imagePickerOption)
                            }
                            Type.CAMERA -> {
                                openCamera(imagePickerOption)
                            }
                            else -> {
                            }
                        }
                    }) { throwable ->
                        throwable.printStackTrace()
                        loadingSubject.onNext(false)

                        // The failure dialog has to be built on the main dispatcher. It cannot be
                        // cancelled, its OK button only closes it, and the page gets no callback
                        // on this path.
                        scope.launch {
                            withContext(Dispatchers.Main) {
                                activity.run {
                                    BaseDialog.Builder(activity)
                                        .setMessage(R.string.alert_network_error)
                                        .setPositiveButton(R.string.common_ok) { _, _ ->
                                        }
                                        .setCancelable(false)
                                        .show()
                                }
                            }
                        }
                    },
                compositeDisposable
            )
        }
    }

    /**
     * Loads stickers for the two values in sizePairs. ignoreElement drops the loaded value, so
     * only completion or an error matters downstream.
     */
    private fun ImagePickerOption.buildCompletable() =
        renderer.loadStickers(sizePairs.first, sizePairs.second)
            .ignoreElement()

    /**
     * A success with a result sends the picked image through sendCallbackWithResult. A success
     * carrying only an error sends an error envelope, and a failure builds one with
     * ErrorResult.fromThrowable. A success where both result and error are null sends nothing.
     */
    override fun onSelectResult(
        isSuccess: Boolean,
        callbackId: String?,
        result: SingleSelectResult?,
        error: Throwable?
    ) {
        if (isSuccess) {
            if (result != null) {
                val response = JsBridgeResponse<SingleSelectResult>(
                    success = true
                )
                response.result = result
                val data = responseAdapter.toJson(response)
                // A null id from the picker falls back to the id stored by execute.
                val id = callbackId ?: this.callbackId
                sendCallbackProvider.sendCallbackWithResult(id, data, ValueCallback<String> { })
            } else if (error != null) {
                val response = JsBridgeResponse<ErrorResult>(
                    success = true
                )
                response.result = ErrorResult(
                    error = Error(
                        errorMessage = error.message,
                        timeStamp = System.currentTimeMillis()
                    )
                )
                // Error responses go through the shared JsonProvider and sendCallback(), while picked
                // results use sendCallbackWithResult().
                val data = JsonProvider.errorResponseAdapter().toJson(response)
                val id = callbackId ?: this.callbackId
                sendCallbackProvider.sendCallback(id, data)
            }
        } else {
            val response = JsBridgeResponse<ErrorResult>(
                success = true
            )
            // The error passed in may be null here, and it goes to fromThrowable unchanged.
            response.result = ErrorResult.fromThrowable(error)
            val data = JsonProvider.errorResponseAdapter().toJson(response)
            val id = callbackId ?: this.callbackId
            sendCallbackProvider.sendCallback(id, data)
        }
    }
}
