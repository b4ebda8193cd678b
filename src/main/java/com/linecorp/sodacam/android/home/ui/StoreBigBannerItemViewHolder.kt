/*
 * Binds one big-banner page. It loads the item's image URL into the image view through Glide and
 * sends taps on the page to the listener together with the item and its group.
 */
package com.linecorp.sodacam.android.home.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.linecorp.sodacam.android.home.model.StoreGroup
import com.linecorp.sodacam.android.home.model.StoreItem
import com.linecorp.sodacam.android.sodacam.databinding.ItemStoreBigBannerBinding
import unnamed.StoreActionListener as StoreListener

class StoreBigBannerItemViewHolder(
    private val binding: ItemStoreBigBannerBinding
) : RecyclerView.ViewHolder(binding.root) {

    fun bind(
        storeItem: StoreItem,
        requestManager: RequestManager,
        listener: StoreListener,
        group: StoreGroup
    ) {
        with(binding) {
            // The listener is set again on each bind, so a recycled page never reports the item it
            // showed before.
            root.setOnClickListener {
                onItemClick(listener, storeItem, group, it)
            }

            // A new load into the same ImageView replaces Glide's earlier request for it, so a
            // late image from a previous item cannot appear.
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
