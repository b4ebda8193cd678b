package com.linecorp.sodacam.android.ep.model

import androidx.recyclerview.widget.DiffUtil

/**
 * Lets a RecyclerView differ compare feature menus: an entry is only ever the same as itself.
 */
class EPFeatureMenuDiff<T : MenuItem> : DiffUtil.ItemCallback<T>() {
    override fun areItemsTheSame(oldItem: T, newItem: T): Boolean = oldItem == newItem

    override fun areContentsTheSame(oldItem: T, newItem: T): Boolean = oldItem == newItem
}
