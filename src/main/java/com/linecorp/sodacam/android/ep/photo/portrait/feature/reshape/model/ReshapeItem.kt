package com.linecorp.sodacam.android.ep.photo.portrait.feature.reshape.model

import com.fendezo.common.beauty.domain.model.Beauty
import com.fendezo.common.beauty.domain.model.BeautyBase

interface ReshapeItem {
    val beauty: BeautyBase
    val default: Float
    val isFullDuplex: Boolean
    val hasPartialOptions: Boolean
    val keyName: String
        get() = beauty.keyName
    /**
     * Equality is tested against the sentinel. Data-class implementations compare by type and
     * fields, so only the sentinel itself is none.
     */
    val isNone: Boolean
        get() = this == NONE.noneItem

    fun beauty(): BeautyBase = beauty

    /** The item's beauty as a Beauty (a face shape or NONE item gives Beauty.NONE). */
    fun shape(): Beauty = beauty as? Beauty ?: Beauty.NONE

    /** Full-duplex items go both ways from their default (slider centred). */
    fun isBidirectional(): Boolean = isFullDuplex

    companion object NONE {
        fun none(): ReshapeItem = noneItem

        /**
         * Placeholder item: none beauty, default 0, no full duplex and no partial options.
         */
        val noneItem: ReshapeItem = object : ReshapeItem {
            override val beauty: BeautyBase = BeautyBase.None
            override val default: Float
                get() = 0f
            private val max: Float = 1f
            override val isFullDuplex: Boolean
                get() = false
            override val hasPartialOptions: Boolean
                get() = false
        }
    }
}
