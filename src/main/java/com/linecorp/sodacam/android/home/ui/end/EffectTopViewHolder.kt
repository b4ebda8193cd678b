/*
 * Fills the header of an effect page with the item's title and a subtitle that gets a bullet and
 * the usage text only when the item's timestamp is nonzero.
 */
package com.linecorp.sodacam.android.home.ui.end

import com.bumptech.glide.RequestManager
import com.linecorp.sodacam.android.sodacam.databinding.ItemStoreEndEffectTopBinding
import com.fendezo.soda.android.R
import unnamed.CountFormatter
import unnamed.ResourceStrings

class EffectTopViewHolder(private val binding: ItemStoreEndEffectTopBinding) : StoreContentEndViewHolder(binding.root) {

    override fun bind(item: StoreEndItem, requestManager: RequestManager?) {
        if (item is StoreEndItem.EffectTop) {
            binding.titleView.text = item.title
            val usedText = ResourceStrings.getString(
                R.string.store_content_usage,
                CountFormatter.format(item.timestamp)
            )
            // The usage text is built before this check but shown only for a nonzero value: 0
            // gives just subTitle, anything else gives "subTitle • usedText".
            binding.subtitleView.text = "${item.subTitle}${if (item.timestamp == 0L) "" else " \u2022 $usedText"}"
        }
    }
}
