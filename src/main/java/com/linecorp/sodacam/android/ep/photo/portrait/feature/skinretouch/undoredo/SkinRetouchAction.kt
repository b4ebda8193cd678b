package com.linecorp.sodacam.android.ep.photo.portrait.feature.skinretouch.undoredo

import com.linecorp.sodacam.android.ep.photo.portrait.feature.skinretouch.model.EPSkinRetouchBrushType
import com.linecorp.sodacam.android.ep.photo.portrait.feature.skinretouch.model.EPSkinRetouchBrushSize
import unnamed.SkinRetouchItem

/**
 * id, isVip and isSelected let the stack be queried without knowing which action type an entry is.
 */
sealed interface SkinRetouchAction {
    val id: Int
    val isVip: Boolean
    val isSelected: Boolean
    /** The action's name in the undo/redo toast: its menu's name. */
    val titleResId: Int

    data class DrawAction(
        val item: SkinRetouchItem,
        val brushType: EPSkinRetouchBrushType
    ) : SkinRetouchAction {
        /**
         * The screen's form: a stroke drawn with the given brush size. The screen draws with the
         * normal brush (a guess: it names no brush type), so the stroke counts as no eraser.
         */
        constructor(item: SkinRetouchItem, brushSize: EPSkinRetouchBrushSize) : this(item, EPSkinRetouchBrushType.NORMAL) {
            this.brushSize = brushSize
        }

        var brushSize: EPSkinRetouchBrushSize = EPSkinRetouchBrushSize.SIZE3
            private set
        override val titleResId: Int get() = item.textRes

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
        /** The value the slider ended at (redo restores it). */
        val finalValue: Float get() = newValue
        override val titleResId: Int get() = item.textRes

        override val id: Int get() = item.id
        /**
         * A value change never counts as VIP, whatever the item's own flag says.
         */
        override val isVip = false
        override val isSelected: Boolean get() = item.isSelected

        override fun toString(): String = "SetValue(item=$item, oldValue=$oldValue, newValue=$newValue)"
    }

    data class OneTouchAction(val item: SkinRetouchItem.OneTouchItem) : SkinRetouchAction {
        override val titleResId: Int get() = item.textRes

        override val id: Int get() = item.id
        override val isVip: Boolean get() = item.isVip
        override val isSelected: Boolean get() = item.isSelected

        override fun toString(): String = "OneTouch(item=$item)"
    }
}
