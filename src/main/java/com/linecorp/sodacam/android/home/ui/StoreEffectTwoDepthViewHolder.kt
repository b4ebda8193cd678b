/*
 * Binds one store effect card: it shows the title and a usage count, sets the card's aspect ratio
 * by position, and loads either a before/after thumbnail pair or a single Glide image. The click
 * handler set in bind forwards the bound item to the StoreItemListener.
 */
package com.linecorp.sodacam.android.home.ui

import android.graphics.drawable.ColorDrawable
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.linecorp.sodacam.android.home.model.StoreItem
import com.linecorp.sodacam.android.sodacam.databinding.StoreEffectTwoDepthViewHolderBinding
import com.fendezo.soda.android.R
import unnamed.CountFormatter
import unnamed.ResourceUtils
import unnamed.StoreItemListener
import unnamed.hide
import unnamed.show

class StoreEffectTwoDepthViewHolder(
    private val binding: StoreEffectTwoDepthViewHolderBinding,
    private val requestManager: RequestManager,
    private val listener: StoreItemListener,
) : RecyclerView.ViewHolder(binding.root) {


    fun bind(
        storeItem: StoreItem,
        position: Int
    ) {
        // The lambda captures this bind call's item, so a recycled holder reports the item it
        // currently shows.
        binding.root.setOnClickListener { onItemClick(storeItem) }
        binding.titleView.text = storeItem.title
        // Uses the first bridge's shutterCount, and falls back to totalSize when itemBridges is
        // null or empty or that count is null; for example, no bridges and totalSize 0 gives an
        // empty label.
        binding.useCountView.text = (storeItem.itemBridges?.firstOrNull()?.shutterCount
            ?: storeItem.totalSize).let { size ->
            if (size == 0L) {
                ""
            } else {
                ResourceUtils.getString(R.string.store_content_usage, CountFormatter.format(size))
            }
        }
        (binding.cardView.layoutParams as ConstraintLayout.LayoutParams).apply {
            // The first card is taller (240 against 216 for the same 162 width).
            dimensionRatio = if (position == 0) "162:240" else "162:216"
        }

        // Cancels any pending request into this recycled view and empties it, so the previous
        // item's image can't appear or arrive late.
        requestManager.clear(binding.imageView)
        binding.imageView.setImageDrawable(null)

        // Use thumbnails if it is available or use a representative thumbnail instead.
        binding.beforeAfterImageView.hide()
        if (storeItem.hasThumbnails()) {
            binding.beforeAfterImageView.setThumbnails(
                storeItem.itemUrl,
                storeItem.thumbnailUrl,
                requestManager
            )
            binding.beforeAfterImageView.show()
        } else {
            // GIF thumbnails go through asGif so they animate; both branches show a gray70
            // placeholder while loading.
            if (storeItem.isGif()) {
                requestManager.asGif()
                    .load(storeItem.thumbnailUrl)
                    .placeholder(ColorDrawable(binding.imageView.context.getColor(R.color.gray70)))
                    .into(binding.imageView)
            } else {
                requestManager.load(storeItem.thumbnailUrl)
                    .placeholder(ColorDrawable(binding.imageView.context.getColor(R.color.gray70)))
                    .into(binding.imageView)
            }
        }
    }

    private fun onItemClick(storeItem: StoreItem) {
        listener.onItemSelected(storeItem)
    }
}
