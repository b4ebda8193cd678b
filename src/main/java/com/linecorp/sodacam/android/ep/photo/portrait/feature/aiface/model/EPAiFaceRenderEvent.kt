/*
 * Each event holds one change to the image AI contents controller, and its suspending run applies
 * that change to the controller it is given. Applying and removing a sticker wait on the
 * controller's Rx result before returning, so code that runs events one after another starts the
 * next only after these finish.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.aiface.model

import android.graphics.Bitmap
import com.linecorp.sodacam.android.ep.content.sticker_common.model.simpleevent.SimpleEventUrlRequestFailed
import com.linecorp.sodacam.android.ep.photo.model.ApiError2
import com.fendezo.baobab.editor.image.controller.ImageAiContentsController
import kotlinx.coroutines.rx2.await
import unnamed.BaobabStickerConverter
import unnamed.EPAiFaceRenderInfo as FaceRenderInfo

sealed interface EPAiFaceRenderEvent {
    suspend fun run(controller: ImageAiContentsController)

    data class ApplyAiFace(
        val renderInfo: FaceRenderInfo,
        val onComplete: () -> Unit,
    ) : EPAiFaceRenderEvent {
        override suspend fun run(controller: ImageAiContentsController) {
            // Converts the sticker into the controller's own type and creates it from the JSON
            // directory. onComplete runs only after creation succeeds, because a failed await
            // throws and skips it.
            controller.createStickerSingle(
                sticker = BaobabStickerConverter.convert(renderInfo.sticker),
                path = renderInfo.jsonDirPath
            ).await()
            onComplete()
        }
    }

    data class HandleRequestError(
        val requestId: String,
        val error: ApiError2
    ) : EPAiFaceRenderEvent {
        override suspend fun run(controller: ImageAiContentsController) {
            // Sends the failure, tagged with requestId, as a JSON string through sendEvent.
            controller.sendEvent(
                "SimpleEventResponseManager",
                SimpleEventUrlRequestFailed(
                    requestId = requestId,
                    errorCode = error.statusCode,
                    responseJson = error.detail
                ).toJsonString()
            )
        }
    }

    data object RemoveAiFace : EPAiFaceRenderEvent {
        override suspend fun run(controller: ImageAiContentsController) {
            // Suspends until the controller reports that the sticker reset has completed.
            controller.resetSticker().await()
        }
    }

    data class ReplaceOriginalImage(
        val bitmap: Bitmap?
    ) : EPAiFaceRenderEvent {
        override suspend fun run(controller: ImageAiContentsController) {
            // A null bitmap makes this a no-op, so the current image stays unchanged.
            bitmap?.let {
                controller.replaceBitmap(it)
            }
        }
    }
}
