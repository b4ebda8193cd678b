/*
 * Binds one hot keyword row: its text, a click handler and a thumbnail. The click handler reports
 * the keyword text to the listener. Glide loads the thumbnail from a URL built with the adapter's
 * CDN prefix.
 */
package com.linecorp.sodacam.android.studio.search.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.linecorp.sodacam.android.sodacam.databinding.ViewHolderStudioHotKeywordBinding
import com.linecorp.sodacam.android.studio.data.Keyword
import com.bumptech.glide.load.resource.bitmap.CenterCrop as CenterCropTransform
import unnamed.DensityUtils
import unnamed.HotKeywordListener as HotKeywordClickListener
import com.bumptech.glide.load.resource.bitmap.RoundedCorners as RoundedCornersTransform

class HotKeywordViewHolder(
    private val binding: ViewHolderStudioHotKeywordBinding,
    private val requestManager: RequestManager,
    private val listener: HotKeywordClickListener
) : RecyclerView.ViewHolder(binding.root) {
    private fun onKeywordClick(keyword: Keyword, view: View) {
        listener.onKeywordClick(keyword.keyword)
    }


    fun bind(keyword: Keyword, cdnPrefix: String) {
        binding.text.text = keyword.keyword

        // Set again on every bind, so a recycled holder reports the keyword it now shows.
        binding.root.setOnClickListener {
            onKeywordClick(keyword, it)
        }

        // Center-crops first, then rounds the corners by 4 dp converted to pixels, so the rounding
        // applies to the cropped image.
        requestManager.load(keyword.buildThumbnailUrl(cdnPrefix))
            .transform(CenterCropTransform(), RoundedCornersTransform(DensityUtils.dpToPx(4f)))
            .into(binding.image)
    }
}
