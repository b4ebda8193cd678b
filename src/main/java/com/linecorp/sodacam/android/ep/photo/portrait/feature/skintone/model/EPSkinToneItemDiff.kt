package com.linecorp.sodacam.android.ep.photo.portrait.feature.skintone.model

import androidx.recyclerview.widget.DiffUtil

/**
 * Lets a RecyclerView differ compare skin tone presets: an entry is only ever the same as itself.
 */
class EPSkinToneItemDiff : DiffUtil.ItemCallback<SkinToneItem>() {
    override fun areItemsTheSame(oldItem: SkinToneItem, newItem: SkinToneItem): Boolean = oldItem == newItem

    override fun areContentsTheSame(oldItem: SkinToneItem, newItem: SkinToneItem): Boolean = oldItem == newItem
}
