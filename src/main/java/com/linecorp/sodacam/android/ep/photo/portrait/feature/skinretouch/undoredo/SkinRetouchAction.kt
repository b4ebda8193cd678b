package com.linecorp.sodacam.android.ep.photo.portrait.feature.skinretouch.undoredo

import com.linecorp.sodacam.android.ep.photo.portrait.feature.skinretouch.model.EPSkinRetouchBrushType
import unnamed.SkinRetouchItem

/**
 * id, isVip and isSelected let the stack be queried without knowing which action type an entry is.
 */
sealed interface SkinRetouchAction {
    val id: Int
    val isVip: Boolean
    val isSelected: Boolean

    data class DrawAction(
        val item: SkinRetouchItem,
        val brushType: EPSkinRetouchBrushType
    ) : SkinRetouchAction {
        /**
         * Getters read the item on each call, so they follow later changes to it.
         */
        override val id: Int get() = item.id
        override val isVip: Boolean get() = item.isVip
        override val isSelected: Boolean get() = item.isSelected

        override fun toString(): String = "Draw(item=$item, brushType=$brushType)"
    }

    data class SetValueAction(
        val item: SkinRetouchItem.BrushItem,
        val oldValue: Float,
        val newValue: Float
    ) : SkinRetouchAction {
        override val id: Int get() = item.id
        /**
         * A value change never counts as VIP, whatever the item's own flag says.
         */
        override val isVip = false
        override val isSelected: Boolean get() = item.isSelected

        override fun toString(): String = "SetValue(item=$item, oldValue=$oldValue, newValue=$newValue)"
    }

    data class OneTouchAction(val item: SkinRetouchItem.OneTouchItem) : SkinRetouchAction {
        override val id: Int get() = item.id
        override val isVip: Boolean get() = item.isVip
        override val isSelected: Boolean get() = item.isSelected

        override fun toString(): String = "OneTouch(item=$item)"
    }
}
