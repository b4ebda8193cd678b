package unnamed

import com.linecorp.sodacam.android.filter.adapter.model.SodaFilterListModel

/**
 * A render request of the edit filter screen; handle hands it to the filter controller that
 * renders the photo.
 */
sealed class FilterRenderEvent {
    abstract fun handle(controller: FilterStickerController)

    /** Renders filterModel's LUT at the power of powerInfo; onComplete runs once it is applied. */
    class Select(
        val filterModel: SodaFilterListModel,
        val renderInfo: EPFilterRenderInfo,
        val powerInfo: FilterPowerInfo,
        val onComplete: (() -> Unit)?,
    ) : FilterRenderEvent() {
        override fun handle(controller: FilterStickerController) {
            controller.requestFilter(
                renderInfo.lutPath,
                renderInfo.filterId,
                filterModel.categoryId,
                filterModel.isVipContent,
                floatArrayOf(powerInfo.getPower()),
                true,
                onComplete
            )
        }
    }

    /** A slider move: the new power is set on the current filter; touchUp pushes it to the layer. */
    class ChangePower(
        val renderInfo: EPFilterRenderInfo,
        val powerInfo: FilterPowerInfo,
        val touchUp: Boolean,
    ) : FilterRenderEvent() {
        override fun handle(controller: FilterStickerController) {
            controller.setSliderValues(floatArrayOf(powerInfo.getPower()), touchUp, renderInfo.filterId, false)
        }
    }
}
