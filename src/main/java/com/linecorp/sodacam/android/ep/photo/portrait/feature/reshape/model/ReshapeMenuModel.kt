package com.linecorp.sodacam.android.ep.photo.portrait.feature.reshape.model

/**
 * A row of the reshape menu as the reshape screen sees it: a group (the face shape toggle, see
 * unnamed.ReshapeMenuGroup) or an [Item].
 */
interface ReshapeMenuModel {
    val keyName: String

    /** One reshape item row; it stands for its [reshapeItem]. */
    data class Item(val reshapeItem: ReshapeItem) : ReshapeMenuModel, ReshapeItem by reshapeItem {
        override val keyName: String
            get() = reshapeItem.keyName

        /** The key its new mark is stored under: the beauty's tag, or its key name. */
        val tagName: String
            get() = reshapeItem.beauty.tag.ifEmpty { reshapeItem.keyName }

        /** An on/off item (no strength range, like symmetry): its slider is not used. */
        fun isToggleItem(): Boolean = reshapeItem is ReshapeListItem.Reshape && reshapeItem.max == 0f
    }
}
