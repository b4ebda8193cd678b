/*
 * Fills one store-effect row from a StoreItem: a click reports the item with its groupId, the
 * title view shows a usage count, and the artwork appears in one of three ways. Because holders
 * are recycled, both image views are reset before the new artwork is chosen.
 */
package com.linecorp.sodacam.android.home.ui

import android.graphics.drawable.ColorDrawable
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.linecorp.sodacam.android.home.model.StoreItem
import com.linecorp.sodacam.android.sodacam.databinding.ItemStoreEffectBinding
import com.fendezo.soda.android.R
import unnamed.CountFormatter
import unnamed.ResourceUtils
import unnamed.StoreActionListener
import unnamed.ViewUtils2

class StoreEffectItemViewHolder(
    private val binding: ItemStoreEffectBinding,
) : RecyclerView.ViewHolder(binding.root) {

    fun bind(
        item: StoreItem,
        requestManager: RequestManager,
        listener: StoreActionListener,
        groupId: Int,
    ) {
        binding.root.setOnClickListener { listener.onEffectItemClick(item, groupId) }
        binding.subtitleView.text = item.title
        // The first bridge's shutter count takes precedence over the item's own count
        val count = item.itemBridges?.firstOrNull()?.shutterCount ?: item.totalSize
        // A count of zero leaves the title blank. For example, with no bridges and totalSize 0 the
        // text is "", while any other count goes through CountFormatter into the
        // store_content_usage string.
        binding.titleView.text = if (count == 0L) "" else {
            ResourceUtils.getString(R.string.store_content_usage, CountFormatter.format(count))
        }

        // Clearing the Glide request and the drawable keeps a load from an earlier bind from
        // landing in this row, and hiding the before/after view resets it for items that show no
        // thumbnails.
        requestManager.clear(binding.imageView)
        binding.imageView.setImageDrawable(null)
        ViewUtils2.hide(binding.beforeAfterImageView)

        // Thumbnails are checked first, so an item that has thumbnails and is also a GIF still
        // uses the before/after view.
        when {
            item.hasThumbnails() -> {
                binding.beforeAfterImageView.setThumbnails(
                    item.itemUrl, item.thumbnailUrl, requestManager
                )
                ViewUtils2.show(binding.beforeAfterImageView)
            }
            item.isGif() -> {
                requestManager
                    .asGif().load(item
                        .thumbnailUrl)
                    .placeholder(ColorDrawable(binding.imageView.context.getColor(R.color.gray70)))
                    .into(binding.imageView)
            }
            else -> {
                requestManager
                    .load(item.thumbnailUrl)
                    .placeholder(ColorDrawable(binding.imageView.context.getColor(R.color.gray70)))
                    .into(binding.imageView)
            }
        }
    }
}
