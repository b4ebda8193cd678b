/*
 * Tells a RecyclerView DiffUtil when two AI hair items are the same entry and when the shown
 * contents of that entry changed.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.aihair.model

import androidx.recyclerview.widget.DiffUtil
import unnamed.AiHairItem

class EPAiHairItemDiff : DiffUtil.ItemCallback<AiHairItem>() {
    override fun areItemsTheSame(oldItem: AiHairItem, newItem: AiHairItem): Boolean {
        // Id alone is not enough: an item with the same id under another category counts as a
        // different entry.
        return oldItem.id == newItem.id &&
            oldItem.categoryId == newItem.categoryId
    }

    /**
     * Contents are compared with the items' equals.
     */
    override fun areContentsTheSame(oldItem: AiHairItem, newItem: AiHairItem): Boolean {
        return oldItem == newItem
    }
}
