/*
 * Defines a sealed set of render events, each carrying its own data and applying itself to a
 * StickerSliderController through a suspending handle call. The sticker events change or reset the
 * active sticker. SetValue picks a controller setter according to the menu item. The request, save
 * and cancel events turn their result objects into JSON strings and pass them to sendKuruEvent
 * with a target name. Because handle suspends, callers must run it inside a coroutine, where Rx
 * results are awaited.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.dslr.model

import android.util.Log
import com.linecorp.sodacam.android.ep.content.sticker_common.model.simpleevent.AsyncSaveImageArg
import com.linecorp.sodacam.android.ep.content.sticker_common.model.simpleevent.AsyncSaveImageResult
import com.linecorp.sodacam.android.ep.content.sticker_common.model.simpleevent.SimpleEventUrlRequestFailed
import com.linecorp.sodacam.android.ep.content.sticker_common.model.simpleevent.SimpleEventUrlRequestSuccess
import com.linecorp.sodacam.android.ep.photo.model.ApiError2 as ApiError
import com.fendezo.viewcomponent.common.model.touch.UITouch
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.rx2.await
import unnamed.DslrResult as DslrRequestResult
import unnamed.ErrorInfo
import unnamed.JsonDirConfig
import unnamed.SlideTitleDefaults
import unnamed.StickerSliderController

sealed interface EPDslrRenderEvent {
    suspend fun handle(controller: StickerSliderController)

    /**
     * Uses jsonDirPath as the sticker root and version as the sticker id, with default slide
     * titles, and suspends until the Rx result of changeSticker finishes.
     */
    data class SetDslrSticker(private val info: JsonDirConfig, private val oid: String) : EPDslrRenderEvent {

        override suspend fun handle(controller: StickerSliderController) {
            info.toString()
            // Failures other than cancellation, including any thrown by await, are logged and not
            // rethrown, so handle returns normally.
            try {
                controller.changeSticker(
                    stickerRootPath = info.jsonDirPath,
                    stickerId = info.version,
                    slideTitleInfo = SlideTitleDefaults.getDefault(),
                    targetOid = oid,
                ).await()
            } catch (e: CancellationException) {
                // Rethrowing cancellation lets the calling coroutine stop as requested instead of
                // having the cancellation logged as an ordinary failure.
                throw e
            } catch (e: Throwable) {
                Log.e("dslr_render", "failed SetDslrSticker $e")
                e.printStackTrace()
            }
        }

    }

    data object RemoveDslrSticker : EPDslrRenderEvent {
        override suspend fun handle(controller: StickerSliderController) {
            controller.resetSticker()
        }
    }

    data class SetValue(
        private val value: Float,
        private val touch: UITouch,
        private val item: EPDslrMenu,
        private val oid: String
    ) : EPDslrRenderEvent {
        override suspend fun handle(controller: StickerSliderController) {
            touch.toString()
            item.toString()

            when (item) {
                EPDslrMenu.Strength -> {
                    controller.setStickerSliderValue(oid, value)
                }
                EPDslrMenu.Focus -> {
                    // On touch-down the slider is marked as touched before the focus value is set,
                    // and touch.isTouched is passed along with every focus update.
                    if (touch.isDown) {
                        controller.setSliderTouched(oid, true)
                    }
                    controller.setFocusValue(oid, value, touch.isTouched)
                }
                EPDslrMenu.Depth -> {
                    controller.setDepthValue(oid, value)
                }
                EPDslrMenu.BlurEdges -> {
                    controller.setBlurEdgesValue(oid, value)
                }
                // None makes no controller call, so the value is dropped.
                EPDslrMenu.None -> {
                }
            }
        }
    }

    data class HandleRequestError(private val requestId: String, private val error: ErrorInfo): EPDslrRenderEvent {
        override suspend fun handle(controller: StickerSliderController) {
            error.toString()
            // The status code and detail are read only when the error is an ApiError2. For any
            // other ErrorInfo, the event becomes SimpleEventUrlRequestFailed(requestId, 103, "").
            controller.sendKuruEvent("SimpleEventResponseManager", SimpleEventUrlRequestFailed(requestId, (error as? ApiError)?.statusCode ?: 103, (error as? ApiError)?.detail.orEmpty()).toJsonString())
        }
    }

    data class HandleRequestSuccess(private val result: DslrRequestResult): EPDslrRenderEvent {
        override suspend fun handle(controller: StickerSliderController) {
            result.toString()
            // Unlike SetDslrSticker, nothing here catches failures, so an error from
            // bitmapToSingle or sendKuruEvent propagates to the caller of handle.
            val value = controller.bitmapToSingle(result.bitmap).await()
            controller.sendKuruEvent("SimpleEventResponseManager", SimpleEventUrlRequestSuccess(result.requestId, value).toJsonString())
        }
    }

    data class HandleSaveImageResult(
        private val asyncSaveImage: AsyncSaveImageArg,
        private val filePath: String
    ): EPDslrRenderEvent {
        override suspend fun handle(controller: StickerSliderController) {
            asyncSaveImage.toString()
            // The target comes from the argument's callback rather than the fixed
            // "SimpleEventResponseManager", and its requestId is paired with the saved filePath.
            controller.sendKuruEvent(asyncSaveImage.callback, AsyncSaveImageResult(asyncSaveImage.requestId, filePath).toJsonString())
        }
    }

    data object HandleRequestCancel: EPDslrRenderEvent {
        override suspend fun handle(controller: StickerSliderController) {
            // An empty JSON object is the whole payload for the cancel event.
            controller.sendKuruEvent("Async.CancelProgress", "{}")
        }
    }
}
