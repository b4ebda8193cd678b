/*
 * Binds a title item's text into its text view and, when the parent type is an effect, adds 20dp
 * padding on the left and right; items of any other kind leave the view unchanged.
 */
package com.linecorp.sodacam.android.home.ui.end

import com.bumptech.glide.RequestManager
import com.linecorp.sodacam.android.sodacam.databinding.ItemStoreEndTextBinding
import unnamed.DensityUtils

class TitleViewHolder(private val binding: ItemStoreEndTextBinding) : StoreContentEndViewHolder(binding.root) {
    override fun bind(item: StoreEndItem, requestManager: RequestManager?) {
        if (item is StoreEndItem.Title) {
            binding.textView.text = item.text
            if (item.parentType.isEffect()) {
                binding.textView.setPadding(DensityUtils.dpToPx(20f), 0, DensityUtils.dpToPx(20f), 0)
            }
        }
    }
}
