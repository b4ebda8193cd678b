package com.linecorp.sodacam.android.ep.photo.portrait.model

import androidx.recyclerview.widget.DiffUtil

/**
 * Lets a RecyclerView differ compare portrait menu anchors: an entry is only ever the same as itself.
 */
class PortraitMenuAnchorDiff : DiffUtil.ItemCallback<PortraitMenuAnchor>() {
    override fun areItemsTheSame(oldItem: PortraitMenuAnchor, newItem: PortraitMenuAnchor): Boolean = oldItem == newItem

    override fun areContentsTheSame(oldItem: PortraitMenuAnchor, newItem: PortraitMenuAnchor): Boolean = oldItem == newItem
}
