/*
 * Binds one top-chart row: a rounded thumbnail, a rank number, a badge, a title and a formatted
 * usage count, plus a click that reports the item and its group to the listener.
 */
package com.linecorp.sodacam.android.home.ui

import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.linecorp.sodacam.android.home.model.StoreGroup
import com.linecorp.sodacam.android.home.model.StoreItem
import com.linecorp.sodacam.android.sodacam.databinding.ItemStoreTopChartBinding
import com.fendezo.soda.android.R
import unnamed.CountFormatter
import unnamed.DensityUtils
import com.bumptech.glide.request.RequestOptions as GlideRequestOptions
import unnamed.ResourceUtils
import com.bumptech.glide.load.resource.bitmap.RoundedCorners as RoundedCornersTransform
import unnamed.StoreActionListener
import unnamed.ViewUtils2

class StoreTopChartItemViewHolder(
    private val binding: ItemStoreTopChartBinding
) : RecyclerView.ViewHolder(binding.root) {

    fun bind(
        storeItem: StoreItem,
        requestManager: RequestManager,
        listener: StoreActionListener,
        group: StoreGroup?
    ) {
        binding.layout.setOnClickListener {
            // The group must be set on the adapter before the row is clicked, because it is
            // asserted non-null here.
            listener.onItemClick(storeItem, group!!)
        }
        requestManager.load(storeItem.thumbnailUrl)
            .apply(GlideRequestOptions.bitmapTransform(RoundedCornersTransform(DensityUtils.dpToPx(4f))))
            .into(binding.imageView)
        // The rank comes from the holder's position, so position 0 shows 1.
        binding.rankView.text = (position + 1).toString()
        ViewUtils2.setVisible(binding.ivVipBadge, storeItem.hasActiveBridge())
        binding.titleView.text = storeItem.title
        // A total of zero leaves the usage line empty instead of showing a zero count.
        binding.useView.text = if (storeItem.totalSize == 0L) {
            ""
        } else {
            ResourceUtils.getString(
                R.string.store_content_usage,
                CountFormatter.format(storeItem.totalSize)
            )
        }
    }
}
