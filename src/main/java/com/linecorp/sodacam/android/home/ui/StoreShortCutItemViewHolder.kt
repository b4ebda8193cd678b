/*
 * Fills one shortcut cell from a store item: the title, the new badge and the thumbnail, loaded
 * through the passed RequestManager. A click reports the item together with its group to the
 * listener.
 */
package com.linecorp.sodacam.android.home.ui

import android.view.View
import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.linecorp.sodacam.android.home.model.StoreGroup
import com.linecorp.sodacam.android.home.model.StoreItem
import com.linecorp.sodacam.android.sodacam.databinding.ItemStoreShortCutBinding
import unnamed.StoreActionListener

@StabilityInferred(parameters = 0)
class StoreShortCutItemViewHolder(private val binding: ItemStoreShortCutBinding) :
    RecyclerView.ViewHolder(binding.root) {

    fun bind(
        storeItem: StoreItem,
        requestManager: RequestManager,
        listener: StoreActionListener,
        group: StoreGroup
    ) {
        // The listener is replaced on every bind, so a recycled cell reports its current item and
        // group.
        binding.root.setOnClickListener { listener.onItemClick(storeItem, group) }

        binding.tvTitle.text = storeItem.title
        // An empty title is set to GONE, so it takes no space.
        binding.tvTitle.visibility = when (binding.tvTitle.text.isNotEmpty()) {
            true -> View.VISIBLE
            else -> View.GONE
        }
        // Visibility is set in both branches, so a recycled cell never keeps a badge from its
        // previous item.
        binding.newBadgeView.visibility = if (storeItem.hasProperty()) View.VISIBLE else View.GONE
        requestManager.load(storeItem.thumbnailUrl).into(binding.imageView)
    }
}
