/*
 * Tells DiffUtil whether two sub-makeup entries match. Color entries match by color value and
 * image entries by image resource. Entries of different kinds never match, and subContent is never
 * compared.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.makeup.model

import androidx.recyclerview.widget.DiffUtil
import com.linecorp.sodacam.android.ep.photo.portrait.feature.makeup.model.SubMakeupItem.ColorItem
import com.linecorp.sodacam.android.ep.photo.portrait.feature.makeup.model.SubMakeupItem.ImageItem

class EPMakeupSubContentModelDiff : DiffUtil.ItemCallback<SubMakeupItem>() {
    override fun areItemsTheSame(oldItem: SubMakeupItem, newItem: SubMakeupItem) : Boolean {
        return when {
            oldItem is ColorItem && newItem is ColorItem -> oldItem.color == newItem.color
            oldItem is ImageItem && newItem is ImageItem -> oldItem.imageRes == newItem.imageRes
            else -> false
        }
    }

    /**
     * This uses the same test as areItemsTheSame, so any matched pair counts as unchanged and is
     * not rebound.
     */
    override fun areContentsTheSame(oldItem: SubMakeupItem, newItem: SubMakeupItem) : Boolean {
        return when {
            oldItem is ColorItem && newItem is ColorItem -> oldItem.color == newItem.color
            oldItem is ImageItem && newItem is ImageItem -> oldItem.imageRes == newItem.imageRes
            else -> false
        }
    }
}
