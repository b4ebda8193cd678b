package com.linecorp.sodacam.android.beauty.makeup

import androidx.recyclerview.widget.DiffUtil

/**
 * Rows are the same makeup when their makeup matches; their contents match when every field does.
 */
class MakeupDiffCallback(
    private val oldList: List<MakeupListItem>,
    private val newList: List<MakeupListItem>
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int = oldList.size

    override fun getNewListSize(): Int = newList.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        oldList[oldItemPosition].makeup == newList[newItemPosition].makeup

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        oldList[oldItemPosition] == newList[newItemPosition]
}
