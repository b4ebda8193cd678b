/*
 * Pairs a track id with the focused reshape item and its partial option; one shared instance
 * stands for no focus.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.reshape.model

import com.fendezo.common.beauty.kuru.PartialOption

data class EPReshapeFocus(
    val trackId: Int,
    val item: ReshapeItem,
    val option: PartialOption
) {

    /**
     * True if either the track or the item is unset.
     */
    val isEmpty
        get() = trackId == -1 || item.isNone

    companion object {
        private val EMPTY = EPReshapeFocus(
            -1,
            ReshapeItem.NONE.noneItem,
            PartialOption.BOTH
        )

        val empty: EPReshapeFocus
            get() = EMPTY
    }
}
