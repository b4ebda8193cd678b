package com.linecorp.sodacam.android.ep.photo.portrait.feature.proportion.model

import androidx.recyclerview.widget.DiffUtil

/**
 * Lets a RecyclerView differ compare proportion items: an entry is only ever the same as itself.
 */
class EPProportionsDiff : DiffUtil.ItemCallback<EPProportions>() {
    override fun areItemsTheSame(oldItem: EPProportions, newItem: EPProportions): Boolean = oldItem == newItem

    override fun areContentsTheSame(oldItem: EPProportions, newItem: EPProportions): Boolean = oldItem == newItem
}
