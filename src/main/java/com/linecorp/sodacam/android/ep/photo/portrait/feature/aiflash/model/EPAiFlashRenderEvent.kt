/*
 * Commands that drive an AiHairBrushController when request is called. SetSticker converts the
 * sticker and applies it with its JSON directory, ResetSticker clears it, and SetSlider passes new
 * values for a sticker id. The two sticker commands suspend until the controller's Rx result
 * completes, then run their callback.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.aiflash.model

import kotlinx.coroutines.rx2.await
import unnamed.AiHairBrushController
import unnamed.BaobabStickerConverter
import unnamed.SliderValueSet
import unnamed.StickerRenderInfo

sealed interface EPAiFlashRenderEvent {
    /**
     * Suspends the caller; if an awaited Rx call fails, await rethrows the error and the callback
     * after it is skipped.
     */
    suspend fun request(controller: AiHairBrushController)

    data class SetSticker(
        val renderInfo: StickerRenderInfo,
        val onComplete: () -> Unit,
    ) : EPAiFlashRenderEvent {
        override suspend fun request(controller: AiHairBrushController) {
            controller.applySticker(
                BaobabStickerConverter.convert(renderInfo.sticker),
                renderInfo.jsonDirPath,
            ).await()
            onComplete()
        }
    }

    data class ResetSticker(
        val onComplete: (() -> Unit)? = null
    ) : EPAiFlashRenderEvent {
        override suspend fun request(controller: AiHairBrushController) {
            controller.resetSticker().await()
            onComplete?.invoke()
        }
    }

    data class SetSlider(
        val values: SliderValueSet,
    ) : EPAiFlashRenderEvent {
        /**
         * Unlike the sticker commands, this calls no await and has no completion callback.
         */
        override suspend fun request(controller: AiHairBrushController) {
            controller.updateSliders(
                values.stickerId,
                values.values
            )
        }
    }
}
