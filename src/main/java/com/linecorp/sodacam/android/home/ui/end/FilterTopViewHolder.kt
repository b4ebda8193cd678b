/*
 * Fills a filter page header by loading the thumbnail through the given Glide request manager,
 * setting the title, and building the subtitle with the usage text only when timestamp is nonzero.
 */
package com.linecorp.sodacam.android.home.ui.end

import com.bumptech.glide.RequestManager
import com.linecorp.sodacam.android.sodacam.databinding.ItemStoreEndFilterTopBinding
import com.fendezo.soda.android.R
import unnamed.CountFormatter
import unnamed.ResourceStrings

class FilterTopViewHolder(private val binding: ItemStoreEndFilterTopBinding) : StoreContentEndViewHolder(binding.root) {
    override fun bind(item: StoreEndItem, requestManager: RequestManager?) {
        if (item is StoreEndItem.FilterTop) {
            // The request manager must be non-null for this item kind; a null one throws here
            // before any text is set.
            requestManager!!.load(item.thumbnail).into(binding.imagePreview)
            binding.nameView.text = item.title
            binding.subtitleView.text =
                if (item.timestamp == 0L) {
                    // Zero means no usage text, so the bullet separator is left out as well.
                    item.subTitle
                } else {
                    val usedText = ResourceStrings.getString(
                        R.string.store_content_usage,
                        CountFormatter.format(item.timestamp)
                    )
                    "${item.subTitle} \u2022 $usedText"
                }
        }
    }
}
