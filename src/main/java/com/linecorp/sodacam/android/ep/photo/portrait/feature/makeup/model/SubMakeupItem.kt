/*
 * A makeup sub-option, either a color swatch or an image, carrying the SubContent that
 * SetSubMakeup applies.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.makeup.model

import com.fendezo.common.beauty.domain.model.SubContent

sealed interface SubMakeupItem {
    val subContent: SubContent

    data class ColorItem(
        override val subContent: SubContent,
        val color: Int
    ) : SubMakeupItem

    data class ImageItem(
        override val subContent: SubContent,
        val imageRes: Int
    ) : SubMakeupItem
}
