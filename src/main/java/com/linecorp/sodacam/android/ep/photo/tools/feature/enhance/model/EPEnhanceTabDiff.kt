package com.linecorp.sodacam.android.ep.photo.tools.feature.enhance.model

import androidx.recyclerview.widget.DiffUtil

/**
 * Lets a RecyclerView differ compare enhance tabs: a tab is only ever the same as itself.
 */
class EPEnhanceTabDiff : DiffUtil.ItemCallback<EPEnhanceTab>() {
    override fun areItemsTheSame(oldItem: EPEnhanceTab, newItem: EPEnhanceTab): Boolean = oldItem == newItem

    override fun areContentsTheSame(oldItem: EPEnhanceTab, newItem: EPEnhanceTab): Boolean = oldItem == newItem
}
