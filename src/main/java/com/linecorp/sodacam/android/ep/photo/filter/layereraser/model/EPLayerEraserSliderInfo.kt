package com.linecorp.sodacam.android.ep.photo.filter.layereraser.model

data class EPLayerEraserSliderInfo(
    val sliders: List<EPLayerEraserSliderType> = emptyList(),
) {
    /** The slider types the item shows (sliders). */
    val sliderTypes: List<EPLayerEraserSliderType> get() = sliders

    companion object {
        /**
         * Shared instance with an empty slider list, meaning no sliders shown.
         */
        val DEFAULT = EPLayerEraserSliderInfo()
    }
}
