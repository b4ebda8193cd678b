/*
 * Models the entries a reshape list shows: a single reshape button, which is also a ReshapeItem,
 * or one toggle grouping several face-shape items.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.reshape.model

import com.fendezo.common.beauty.domain.model.Beauty

sealed interface ReshapeListItem {

    data class Reshape(
        override val beauty: Beauty,
        val imageRes: Int,
        val textRes: Int,
        override val default: Float,
        val max: Float,
        override val isFullDuplex: Boolean,
        /** Whether the button's icon follows a state (normal and selected icons below). */
        val hasStateIcon: Boolean = false,
        val stateIcons: Pair<Int, Int> = imageRes to imageRes
    ) : ReshapeListItem, ReshapeItem {
        val iconRes: Int
            get() = imageRes
        val title: Int
            get() = textRes
        /**
         * Resolves through isVipOnly2 to isVipOnly, which is read from beauty once when the item
         * is built.
         */
        val isVip: Boolean
            get() = isVipOnly2
        val isVipOnly2: Boolean
            get() = isVipOnly
        private val isVipOnly = beauty.isVipOnly
        /**
         * Computed once at construction; true when the beauty lists any partial option.
         */
        override val hasPartialOptions: Boolean = beauty.partialOptions.isNotEmpty()
    }

    data class FaceShapeToggleItem(
        val list: List<EPFaceShapeItem>
    ) : ReshapeListItem
}
