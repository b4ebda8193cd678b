/*
 * Binds a description item's text into a single text view, and for items whose parent type is an
 * effect adds 20dp side padding and a fixed dark text color; items of any other kind leave the
 * view untouched.
 */
package com.linecorp.sodacam.android.home.ui.end

import android.graphics.Color
import com.bumptech.glide.RequestManager
import com.linecorp.sodacam.android.sodacam.databinding.ItemStoreEndTextDescBinding
import unnamed.DensityUtils

class DescTextViewHolder(private val binding: ItemStoreEndTextDescBinding) : StoreContentEndViewHolder(binding.root) {
    override fun bind(item: StoreEndItem, requestManager: RequestManager?) {
        if (item is StoreEndItem.Description) {
            binding.textDesc.text = item.text
            if (item.parentType.isEffect()) {
                binding.textDesc.setPadding(DensityUtils.dpToPx(20f), 0, DensityUtils.dpToPx(20f), 0)
                binding.textDesc.setTextColor(Color.parseColor("#1E1E1E"))
            }
        }
    }
}
