/*
 * Binds one banner page. It loads the item's image URL into the image view through the Glide
 * RequestManager it is given, and it sends taps on the whole page to the listener with the item
 * and its group.
 */
package com.linecorp.sodacam.android.home.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.linecorp.sodacam.android.home.model.StoreGroup
import com.linecorp.sodacam.android.home.model.StoreItem
import com.linecorp.sodacam.android.sodacam.databinding.ItemStoreBannerBinding
import unnamed.StoreActionListener as StoreListener

class StoreBannerItemViewHolder(
    private val binding: ItemStoreBannerBinding
) : RecyclerView.ViewHolder(binding.root) {

    fun bind(
        storeItem: StoreItem,
        requestManager: RequestManager,
        listener: StoreListener,
        group: StoreGroup
    ) {
        with(binding) {
            // The click listener is replaced on every bind, so a recycled holder reports only the
            // item it currently shows.
            root.setOnClickListener {
                onItemClick(listener, storeItem, group, it)
            }

            // Glide's into() on a reused ImageView drops that view's earlier request, so a
            // recycled page does not show the previous image.
            requestManager.load(storeItem.thumbnailUrl).into(imageView)
        }
    }

    companion object {
        private fun onItemClick(
            listener: StoreListener,
            storeItem: StoreItem,
            group: StoreGroup,
            view: View
        ) {
            listener.onItemClick(storeItem, group)
        }
    }
}
