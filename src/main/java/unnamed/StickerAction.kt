/*
 * Commands that a BaobabDistortionController runs to change the active sticker: set a slider
 * value, reset the sticker, or set a new sticker. Reset and set use a render callback to apply
 * beauty values through BeautyApplier after the controller finishes. SetSticker also waits on the
 * controller before it calls its completion, and it calls it the same way whether that wait
 * succeeds or fails.
 */
package unnamed

import com.linecorp.sodacam.android.kuru.sticker.SodaSticker
import com.fendezo.common.beauty.BeautyManager
import com.fendezo.common.beauty.domain.model.FaceShape
import com.fendezo.common.beauty.domain.model.RenderType
import com.fendezo.common.beauty.domain.model.mapper.BeautyInfoMapper
import com.linecorp.sodacam.android.utils.subscribeOnIoThread as subscribeOnIo
import unnamed.FrameCache as BeautySnapshot

sealed interface StickerAction {

    suspend fun apply(controller: BaobabDistortionController)

    data class SetSlider(val value: Int, val slider: EPStickerCommonSlider, val values: StickerCommonValues) : StickerAction {
        override suspend fun apply(controller: BaobabDistortionController) {
            // Slider-settings sliders send the whole enabled value set and ignore the single
            // value; every other slider sends just the value.
            if (slider.isFromSliderSettings()) {
                controller.setSliderValuesInt(slider.stickerId, values.enabledValues)
            } else if (slider.isPlaceholder()) {
                // A placeholder slider with no key drives the sticker's distortion weight; with a
                // key, it sets that named number property like an ordinary slider.
                if (slider.sliderKey.isEmpty())
                    controller.setDistortionWeight(slider.stickerId, value)
                else
                    controller.setStickerNumberProperty(slider.stickerId, slider.sliderKey, value)
            } else {
                controller.setStickerNumberProperty(slider.stickerId, slider.sliderKey, value)
            }
        }
    }

    data class ResetSticker(val complete: (() -> Unit)?) : StickerAction {

        override suspend fun apply(controller: BaobabDistortionController) {
            // When the controller reports the reset is done, the default beauty snapshot is
            // applied and then complete runs, if given.
            controller.resetSticker { result -> reset(controller, result) }
        }

        private fun reset(controller: BaobabDistortionController, result: StickerRenderData) {
            applyTo(controller.beautyManager, BeautySnapshot.DEFAULT)
            complete?.invoke()
        }

        fun applyTo(beautyManager: BeautyManager, snapshot: BeautySnapshot) {
            BeautyApplier.applyBeauty(beautyManager, snapshot)
        }
    }

    data class SetSticker(val item: StickerItem2, val complete: (StickerResult) -> Unit) : StickerAction {
        override suspend fun apply(controller: BaobabDistortionController) {
            // An empty item returns at once, and complete is never called for it.
            if (item.isEmpty) return
            val sticker = item.sticker
            controller.setSticker(BaobabStickerConverter.convert(sticker), sticker.stickerDirPath) { result -> handleResult(sticker, controller, result) }
        }

        private fun handleResult(sticker: SodaSticker, controller: BaobabDistortionController, renderData: StickerRenderData) {
            applyLensBeauty(sticker, controller)
            // The result is built from the render data now, before the wait below, so the later
            // callbacks only deliver it.
            val result = StickerResult(item.createResult(renderData.ableAnimation), sticker.hasTouch(), renderData.touchActivated, renderData.isAvailableLensBeauty)
            // The wait runs on an IO thread and reports on the main thread; success and error both
            // pass the same result to complete.
            controller.takeListWithTimeout(3, 10000L)
                .subscribeOnIo()
                .composeMaybeSubscribeOnMain()
                .subscribe({ notifySuccess(result) }, { notifyFailure(result) })
        }

        private fun applyLensBeauty(sticker: SodaSticker, controller: BaobabDistortionController) {
            val beautyManager = controller.beautyManager
            // A sticker with lens beauty gets values built from its beauty config; any other
            // sticker sets all beauty weights back to the default snapshot.
            if (sticker.hasLensBeauty) {
                val params = BeautyConfigMapper.buildBeautyParams(beautyManager.beautyStore, sticker.beautyConfig)
                applyBeauty(beautyManager, params)
            } else {
                applyBeauty(beautyManager, BeautySnapshot.DEFAULT)
            }
        }

        fun applyBeauty(beautyManager: BeautyManager, snapshot: BeautySnapshot) {
            BeautyApplier.applyBeauty(beautyManager, snapshot)
        }

        private fun notifySuccess(result: StickerResult) {
            complete.invoke(result)
        }

        private fun notifyFailure(result: StickerResult) {
            complete.invoke(result)
        }


    }

    /** Applies the snapshot's face shape and beauty values, skipping skin tone, smoother and glow items. */
    object BeautyApplier {
        fun applyBeauty(beautyManager: BeautyManager, snapshot: BeautySnapshot) {
            // Each face shape gets a weight, with 0 when the snapshot has no entry for its key.
            // The shape whose id equals snapshot.timestamp is set once more at the end so that its
            // weight is applied last.
            var selectedShape: FaceShape? = null
            beautyManager.beautyStore.faceShapeInfos.forEach { faceShapeInfo ->
                val faceShape = BeautyInfoMapper.map(faceShapeInfo)
                if (faceShape.id == snapshot.timestamp) {
                    selectedShape = faceShape
                }
                // Face shape values are looked up by key name in entriesById; a missing key gives
                // 0f, e.g. a shape absent from DEFAULT is set to 0.
                val value = snapshot.entriesById.entries.find { it.key == faceShapeInfo.keyName }?.value ?: 0f
                beautyManager.contentResolver.setFaceShapeWeight(faceShape, value)
                beautyManager.contentResolver.applyFaceShapeWeight(faceShape, value)
            }
            selectedShape?.let {
                val value = snapshot.entriesById.entries.find { entry -> entry.key == it.keyName }?.value ?: 0f
                beautyManager.contentResolver.setFaceShapeWeight(it, value)
                beautyManager.contentResolver.applyFaceShapeWeight(it, value)
            }

            // Skin tone items and the skin_smoother and skin_glow distortions are skipped, so
            // their current weights are left as they are; every other item takes its value from
            // entriesByKey, or 0f if missing.
            beautyManager.beautyStore.beautyItemInfos
                .filter { it.renderType != RenderType.SKIN_TONE_UP && it.renderType != RenderType.SKIN_TONE }
                .filter { it.distortionName != "skin_smoother" && it.distortionName != "skin_glow" }.forEach { item ->
                val value = snapshot.entriesByKey.entries.find { it.key == item.keyName }?.value ?: 0f
                beautyManager.contentResolver.setBeautyWeight(BeautyInfoMapper.map(item), value)
            }
        }
    }
}
