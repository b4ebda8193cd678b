package com.linecorp.sodacam.android.ep.photo.tools.feature.generativefill.model

import androidx.recyclerview.widget.DiffUtil

/**
 * Lets a RecyclerView differ compare generative fill items: an entry is only ever the same as itself.
 */
class EPGenerativeFillItemDiff : DiffUtil.ItemCallback<EPGenerativeFillItem>() {
    override fun areItemsTheSame(oldItem: EPGenerativeFillItem, newItem: EPGenerativeFillItem): Boolean = oldItem == newItem

    override fun areContentsTheSame(oldItem: EPGenerativeFillItem, newItem: EPGenerativeFillItem): Boolean = oldItem == newItem
}
