/*
 * Models each rendering step of the AI hair feature as an event whose render call drives the brush
 * controller. The steps are applying a hair sticker, entering and leaving brush mode, tuning the
 * brush mask, passing network and save results back to the script, and removing the hair. A caller
 * builds an event and calls its suspending render with the controller. Events that await an Rx
 * result suspend until the controller finishes. Replies to the script go through callScriptMethod
 * as JSON strings.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.aihair.model

import com.linecorp.sodacam.android.ep.content.sticker_common.model.simpleevent.AsyncSaveImageArg
import com.linecorp.sodacam.android.ep.content.sticker_common.model.simpleevent.AsyncSaveImageResult
import com.linecorp.sodacam.android.ep.content.sticker_common.model.simpleevent.SimpleEventUrlRequestFailed
import com.linecorp.sodacam.android.ep.content.sticker_common.model.simpleevent.SimpleEventUrlRequestSuccess
import com.linecorp.sodacam.android.ep.photo.model.ApiError2
import com.linecorp.sodacam.android.ep.photo.model.EPBrushType
import kotlinx.coroutines.rx2.await
import unnamed.AiHairBrushController as AiHairBrushController2
import unnamed.AiHairItem
import unnamed.BaobabStickerConverter
import unnamed.EPAiHairRenderInfo as EpAiHairRenderInfo
import unnamed.EPAiHairSimpleEventResult as HairSimpleEventResult
import unnamed.Slider2

/**
 * render suspends, so any event that awaits returns only after the controller's Rx result
 * completes.
 */
sealed interface EPAiHairRenderEvent {
    suspend fun render(brushController: AiHairBrushController2)

    data class ApplyAiHair(val item: AiHairItem, val renderInfo: EpAiHairRenderInfo) :
        EPAiHairRenderEvent {
        // The stored sticker is converted through BaobabStickerConverter and passed with the json
        // directory path; render returns only after the apply completes.
        override suspend fun render(brushController: AiHairBrushController2) {
            brushController.applySticker(
                BaobabStickerConverter.convertSticker(renderInfo.sticker),
                renderInfo.jsonDirPath
            ).await()

        }

    }

    data class EnterBrushMode(
        val brushType: EPBrushType,
        val scale: Float,
        val feather: Float
    ) :
        EPAiHairRenderEvent {
        override suspend fun render(brushController: AiHairBrushController2) {
            // Mask initialisation is awaited before any of the later brush calls run.
            brushController.initBrushMask(true).await()
            brushController.setBrushModeEnabled(requestRender = true, callSetMode = false)
            brushController.setBrushTouchEnabled(requestRender = true, callSetMode = false)
            // History is turned off while brushing; ExitBrushMode turns it back on.
            brushController.updateBrushHistory(needHistory = false, requestRender = false)
            // Only ERASER passes true; any other brush type passes false.
            brushController.setBrushMaskEraserMode(brushType == EPBrushType.ERASER, requestRender = false)
            brushController.setBrushMaskScaleSize(scale)
            brushController.setBrushMaskFeatherSize(feather)

        }
    }

    data class ExitBrushMode(val isConfirm: Boolean) :
        EPAiHairRenderEvent {
        override suspend fun render(brushController: AiHairBrushController2) {
            // A cancelled exit calls commitBrushMask(false) before leaving brush mode; a confirmed
            // exit skips that call.
            if (isConfirm.not()) {
                brushController.commitBrushMask(false)
            }
            // Mode and touch are switched off without rendering, and the history update below
            // requests the single render.
            brushController.setBrushModeEnabled(requestRender = false, callSetMode = false)
            brushController.setBrushTouchEnabled(requestRender = false, callSetMode = false)
            brushController.updateBrushHistory(needHistory = true, requestRender = true)

        }

    }

    data object ResetBrush : EPAiHairRenderEvent {
        override suspend fun render(brushController: AiHairBrushController2) {
            brushController.resetBrush()
        }
    }


    data class SetBrushMaskScaleSize(val size: Float) :
        EPAiHairRenderEvent {
        override suspend fun render(brushController: AiHairBrushController2) {
            brushController.setBrushMaskScaleSize(size)
        }
    }

    data class SetBrushMaskFeatherSize(val size: Float) :
        EPAiHairRenderEvent {
        override suspend fun render(brushController: AiHairBrushController2) {
            brushController.setBrushMaskFeatherSize(size)
        }
    }

    /**
     * requestRender defaults to true, so a caller must pass false to skip the render.
     */
    data class SetBrushMaskEraserMode(val isEraserMode: Boolean, val requestRender: Boolean = true) :
        EPAiHairRenderEvent {
        override suspend fun render(brushController: AiHairBrushController2) {
            brushController.setBrushMaskEraserMode(isEraserMode, requestRender)
        }
    }

    data class HandleRequestSuccess(val result: HairSimpleEventResult) : EPAiHairRenderEvent {
        override suspend fun render(brushController: AiHairBrushController2) {
            // The result bitmap is registered first, and the path it returns becomes the
            // responseJson sent to the script under the same requestId.
            val savedImagePath = brushController.registerImage(result.bitmap)
                .await()

            brushController.callScriptMethod(
                methodId = "SimpleEventResponseManager",
                jsonArgument = SimpleEventUrlRequestSuccess(
                    requestId = result.requestId,
                    responseJson = savedImagePath,
                ).toJsonString()
            )
        }
    }

    data class HandleRequestError(val requestId: String, val error: ApiError2) :
        EPAiHairRenderEvent {
        override suspend fun render(brushController: AiHairBrushController2) {
            // Sends the error's status code and detail under the given requestId, so the script's
            // response manager can pair the failure with its request.
            brushController.callScriptMethod(
                methodId = "SimpleEventResponseManager",
                jsonArgument = SimpleEventUrlRequestFailed(
                    requestId = requestId,
                    errorCode = error.statusCode,
                    responseJson = error.detail
                ).toJsonString()
            )
        }
    }

    data class HandleSaveImageResult(
        val asyncSaveImage: AsyncSaveImageArg,
        val filePath: String
    ) : EPAiHairRenderEvent {
        override suspend fun render(brushController: AiHairBrushController2) {
            val response = AsyncSaveImageResult(asyncSaveImage.requestId, filePath)
                .toJsonString()

            // Replies to the callback name given in the save request, not to a fixed script
            // method.
            brushController.callScriptMethod(asyncSaveImage.callback, response)
        }
    }

    data class SetAiHairSlider(
        val value: Float,
        val slider: Slider2,
    ) : EPAiHairRenderEvent {
        override suspend fun render(brushController: AiHairBrushController2) {
            // The second parameter keeps its default value.
            brushController.setSliderValue(
                slider.id,
                key = slider.key,
                value = value
            )
        }
    }

    data object HandleRequestCancel : EPAiHairRenderEvent {
        override suspend fun render(brushController: AiHairBrushController2) {
            // The cancel call takes no data, so an empty JSON object is sent.
            brushController.callScriptMethod("Async.CancelProgress", "{}")
        }
    }


    data object RemoveAiHair : EPAiHairRenderEvent {
        override suspend fun render(brushController: AiHairBrushController2) {
            // Suspends until the controller reports that removal is done.
            brushController.removeAiHair().await()
        }

    }

}
