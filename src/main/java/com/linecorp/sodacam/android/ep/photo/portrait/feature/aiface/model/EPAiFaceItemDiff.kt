/*
 * Tells a RecyclerView diff which AI face items are the same entry and whether their contents
 * changed.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.aiface.model

import androidx.recyclerview.widget.DiffUtil
import unnamed.AiFaceItem

class EPAiFaceItemDiff : DiffUtil.ItemCallback<AiFaceItem>() {
    override fun areItemsTheSame(oldItem: AiFaceItem, newItem: AiFaceItem): Boolean {
        // Identity needs both id and position, so the same id at a new position counts as a
        // removal plus an insertion rather than a move.
        return oldItem.id == newItem.id && oldItem.position == newItem.position
    }

    override fun areContentsTheSame(oldItem: AiFaceItem, newItem: AiFaceItem): Boolean {
        return oldItem == newItem
    }
}
