/*
 * Shows a creator's social profile: a circle-cropped avatar over a grey placeholder, a
 * description, an id, a URL and a platform icon. Taps on the avatar area, icon, id or URL all hand
 * the bound item to the callback given at construction.
 */
package com.linecorp.sodacam.android.home.ui.end

import android.graphics.drawable.ColorDrawable
import com.bumptech.glide.RequestManager
import com.linecorp.kale.android.camera.shooting.sticker.ColorUtils
import com.linecorp.sodacam.android.home.model.StoreItemEnd
import com.linecorp.sodacam.android.sodacam.databinding.ItemStoreEndSnsBinding
import com.fendezo.soda.android.R

class SNSViewHolder(private val binding: ItemStoreEndSnsBinding, private val listener: ResultCallback) : StoreContentEndViewHolder(binding.root) {

    override fun bind(item: StoreEndItem, requestManager: RequestManager?) {
        if (item is StoreEndItem.Sns) {
            (requestManager!!.load(item.snsProfileThumbnail)
                .placeholder(ColorDrawable(ColorUtils.getColor("#DADADA")))
                .circleCrop())
                .into(binding.snsImage)

            binding.desc.text = item.snsDesc
            binding.snsId.text = item.snsId
            binding.snsUrl.text = item.profileUrl

            binding.snsType.setImageResource(
                when (item.snsType) {
                    StoreItemEnd.SNSType.INSTAGRAM -> R.drawable.icon_store_filter_instagram
                    StoreItemEnd.SNSType.TWITTER -> R.drawable.icon_store_filter_x
                    StoreItemEnd.SNSType.YOUTUBE -> R.drawable.icon_store_filter_youtube
                    else -> R.drawable.icon_store_filter_instagram
                }
            )

            // The listeners are set again on each bind, so a recycled holder reports the item it
            // shows now, not an earlier one.
            binding.snsImageLayout.setOnClickListener { v -> listener.accept(item) }
            binding.snsType.setOnClickListener { v -> listener.accept(item) }
            binding.snsId.setOnClickListener { v -> listener.accept(item) }
            binding.snsUrl.setOnClickListener { v -> listener.accept(item) }
        }
    }
}
