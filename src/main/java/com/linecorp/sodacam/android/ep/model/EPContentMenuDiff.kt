package com.linecorp.sodacam.android.ep.model

import androidx.recyclerview.widget.DiffUtil

/**
 * Lets a RecyclerView differ compare content menus: an entry is only ever the same as itself.
 */
class EPContentMenuDiff : DiffUtil.ItemCallback<EPContentMenu>() {
    override fun areItemsTheSame(oldItem: EPContentMenu, newItem: EPContentMenu): Boolean = oldItem == newItem

    override fun areContentsTheSame(oldItem: EPContentMenu, newItem: EPContentMenu): Boolean = oldItem == newItem
}
