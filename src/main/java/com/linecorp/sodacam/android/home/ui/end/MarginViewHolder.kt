/*
 * Sizes a spacer row: its height is the item's custom margin in dp converted to pixels, or a 10dp
 * default when no custom margin is given.
 */
package com.linecorp.sodacam.android.home.ui.end

import com.bumptech.glide.RequestManager
import com.linecorp.sodacam.android.sodacam.databinding.ItemStoreEndMarginBinding
import unnamed.DensityUtils

class MarginViewHolder(private val binding: ItemStoreEndMarginBinding) : StoreContentEndViewHolder(binding.root) {
    companion object {
        private val DEFAULT_MARGIN_HEIGHT = DensityUtils.dpToPx(10f)
    }

    override fun bind(item: StoreEndItem, requestManager: RequestManager?) {
        if (item is StoreEndItem.Margin) {
            // Example: customMargin 24 gives dpToPx(24f), while null falls back to the precomputed
            // 10dp value.
            val height = item.customMargin?.let { DensityUtils.dpToPx(it.toFloat()) } ?: DEFAULT_MARGIN_HEIGHT
            val layoutParams = binding.rootLayout.layoutParams
            layoutParams.height = height
            binding.rootLayout.layoutParams = layoutParams
        }
    }
}
