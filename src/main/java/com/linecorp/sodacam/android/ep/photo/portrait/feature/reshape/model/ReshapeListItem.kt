package com.linecorp.sodacam.android.ep.photo.portrait.feature.reshape.model

import com.fendezo.common.beauty.domain.model.Beauty

sealed interface ReshapeListItem {

    data class Reshape(
        override val beauty: Beauty,
        val imageRes: Int,
        val textRes: Int,
        override val default: Float,
        val max: Float,
        override val isFullDuplex: Boolean
    ) : ReshapeListItem, ReshapeItem {
        val isVipOnly2: Boolean
            get() = isVipOnly
        private val isVipOnly = beauty.isVipOnly
        /**
         * Computed once at construction from the beauty's partial options. Being a body property,
         * it is not part of equals or copy.
         */
        override val hasPartialOptions: Boolean = beauty.partialOptions.isNotEmpty()
    }

    data class FaceShapeToggle(
        val list: List<*>
    ) : ReshapeListItem
}
