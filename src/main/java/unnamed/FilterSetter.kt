/*
 * Commands that push a filter or slider change onto a FilterController, each run through the
 * suspend apply. SetFilter chooses between applying by filter id and applying a sticker-backed
 * filter, while SetValue only updates slider values. Both build their value array with
 * computeSliderValues, whose shape depends on whether the sticker is valid.
 */
package unnamed

import com.linecorp.sodacam.android.filter.adapter.model.SodaFilterListModel
import com.fendezo.sticker.model.BaobabMixedSticker
import com.linecorp.sodacam.android.jsbridge.renderer.RenderInfo

sealed interface FilterSetter {
    suspend fun apply(controller: FilterController)

    data class SetFilter(
        private val filter: SodaFilterListModel,
        private val renderInfo: RenderInfo,
        private val values: RenderValues,
        private val onComplete: (() -> Unit)?
    ) : FilterSetter {
        override suspend fun apply(controller: FilterController) {
            // A blank filterId means the filter comes from the sticker, so it takes the item path;
            // otherwise the id is applied directly.
            if (renderInfo.filterId
                    .isBlank()
            ) applyFilterFromItems(controller, renderInfo.position, renderInfo.itemId, onComplete)
            else applyFilterFromId(controller, renderInfo.position, renderInfo.filterId, onComplete)
        }

        private fun applyFilterFromId(
            controller: FilterController,
            position: Long,
            id: String,
            onComplete: (() -> Unit)?,
        ) {
            controller.applyFilter(
                id,
                position,
                filter.categoryId,
                filter.isVipContent,
                computeSliderValues(renderInfo, values),
                true,
                onComplete
            )
        }

        private fun applyFilterFromItems(
            controller: FilterController,
            position: Long,
            id: String,
            onComplete: (() -> Unit)?,
        ) {
            // Only a downloaded sticker with an empty items list is resolved to a plain filter id;
            // a null sticker, null downloaded data or a non-empty items list skips this lookup.
            if ((renderInfo.sticker?.downloaded?.items?.isEmpty() == true)) {
                val filterId = controller.findFilterIdForSticker(position.toInt(), renderInfo.sticker).first
                // A blank result from the lookup falls through to the sticker-filter path below.
                if (filterId.isNotBlank()) return applyFilterFromId(
                    controller,
                    renderInfo.position,
                    filterId,
                    onComplete
                )
            }
            // Without a sticker, BaobabMixedSticker.NULL is passed instead of null.
            val baobabSticker = if (renderInfo.sticker != null) {
                StickerConverter.toBaobabMixedSticker(renderInfo.sticker)
            } else BaobabMixedSticker.NULL
            controller.applyStickerFilter(
                id,
                position,
                filter.categoryId,
                filter.isVipContent,
                computeSliderValues(renderInfo, values),
                baobabSticker,
                needToSaveOtherStickers = false,
                restoreSticker = true,
                isStickerValid = renderInfo.isStickerValid,
                onComplete
            )
        }
    }

    data class SetValue(
        private val renderInfo: RenderInfo,
        private val values: RenderValues,
        private val isTouchUp: Boolean
    ) : FilterSetter {
        override suspend fun apply(controller: FilterController) {
            controller.updateFilterValues(
                computeSliderValues(renderInfo, values),
                isTouchUp,
                renderInfo.renderKey,
                isStickerValid = renderInfo.isStickerValid
            )
        }
    }

    /**
     * A valid sticker with sliders gets one entry per slider, a valid sticker without sliders gets
     * an empty array, and an invalid sticker gets just values.value; for example, three sliders,
     * value 0.7 and defaults 50 and 20 give [0.7, 0.5, 0.2].
     */
    fun computeSliderValues(renderInfo: RenderInfo, values: RenderValues): FloatArray =
        if (renderInfo.isStickerValid) {
            if (renderInfo.sticker?.sodaDownloaded?.sliderSettings?.sliders.isNullOrEmpty()
                    .not()
            ) {
                val size = renderInfo.sticker?.sodaDownloaded?.sliderSettings?.sliders?.size ?: 1
                FloatArray(size).also { sliderValues ->
                    sliderValues[0] = values.value
                    // the other sliders start at their default edit value, scaled from 0..100
                    for (index in 1 until size) {
                        // A slider with no default edit value gets 0.
                        sliderValues[index] =
                            (renderInfo.sticker?.sodaDownloaded?.sliderSettings?.getSlider(index)?.editDefaultValue
                                ?: 0) / 100f
                    }
                }
            } else FloatArray(0)
        } else floatArrayOf(values.value)
}
