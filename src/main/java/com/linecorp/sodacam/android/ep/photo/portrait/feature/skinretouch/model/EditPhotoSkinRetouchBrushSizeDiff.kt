package com.linecorp.sodacam.android.ep.photo.portrait.feature.skinretouch.model

import androidx.recyclerview.widget.DiffUtil

/**
 * Brush sizes are enum constants, so a row is the same item and the same content only when it is
 * the same constant.
 */
class EditPhotoSkinRetouchBrushSizeDiff : DiffUtil.ItemCallback<EPSkinRetouchBrushSize>() {
    override fun areItemsTheSame(oldItem: EPSkinRetouchBrushSize, newItem: EPSkinRetouchBrushSize): Boolean {
        return oldItem == newItem
    }

    override fun areContentsTheSame(oldItem: EPSkinRetouchBrushSize, newItem: EPSkinRetouchBrushSize): Boolean {
        return oldItem == newItem
    }
}
