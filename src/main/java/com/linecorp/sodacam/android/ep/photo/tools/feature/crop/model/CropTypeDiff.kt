package com.linecorp.sodacam.android.ep.photo.tools.feature.crop.model

import androidx.recyclerview.widget.DiffUtil

/**
 * Lets a RecyclerView differ compare crop types: an entry is only ever the same as itself.
 */
internal class CropTypeDiff : DiffUtil.ItemCallback<EPCropType>() {
    override fun areItemsTheSame(oldItem: EPCropType, newItem: EPCropType): Boolean = oldItem == newItem

    override fun areContentsTheSame(oldItem: EPCropType, newItem: EPCropType): Boolean = oldItem == newItem
}
