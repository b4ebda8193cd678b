/*
 * Binds one server-provided gallery button into a tile. A click passes the model to the listener,
 * a badge shows while the newmark end time is still in the future, and the thumbnail loads from
 * the CDN prefix with a light placeholder colour.
 */
package com.linecorp.sodacam.android.gallery.gallerylist.view

import android.graphics.drawable.ColorDrawable
import android.view.View
import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.linecorp.kale.android.camera.shooting.sticker.ColorUtils
import com.linecorp.sodacam.android.infra.serverapi.model.GalleryButtonModel
import com.linecorp.sodacam.android.sodacam.databinding.GalleryContentsItemViewHolderBinding
import unnamed.GalleryItemClickListener
import unnamed.ViewUtils2

@StabilityInferred(parameters = 0)
class GalleryContentsItemViewHolder(private val binding: GalleryContentsItemViewHolderBinding) :
    RecyclerView.ViewHolder(binding.getRoot()) {
    fun bind(item: GalleryButtonModel, cdnPrefix: String, listener: GalleryItemClickListener) {
        binding.root.setOnClickListener { v: View? -> listener.onItemClick(item) }

        //newmark
        val nowTime = System.currentTimeMillis()
        // Compared against the current epoch milliseconds only at bind time, so the badge changes
        // only when the tile is bound again.
        ViewUtils2.setVisible(binding.galleryNewBadge, item.newmarkEndDate > nowTime)

        binding.title.text = item.title

        Glide.with(binding.thumbnail.getContext())
            .load(item.buildThumbnailUrl(cdnPrefix))
            .placeholder(ColorDrawable(ColorUtils.getColor("#FAFAFA")))
            .into(binding.thumbnail)
    }
}
