/*
 * Binds a full-width banner row from a banner image stored on the device. The file's pixel size is
 * read first and turned into the row's height ratio, then Glide loads the image into the
 * thumbnail. A click sends the banner and its current adapter position to the listener.
 */
package com.linecorp.sodacam.android.studio.list.viewholder

import android.graphics.BitmapFactory
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.bumptech.glide.Glide
import com.linecorp.kale.android.filter.oasis.filter.utils.Size
import com.linecorp.sodacam.android.view.widget.RatioConstraintLayout
import com.fendezo.soda.android.R

import java.io.File

import unnamed.BannerRepository
import unnamed.BannerWrapper
import unnamed.TemplateItemClickListener

class StudioBannerViewHolder(
    view: View,
    private val clickListener: TemplateItemClickListener
) : BaseStudioViewHolder<BannerWrapper>(view) {
    private val thumbnailView = itemView.findViewById<ImageView>(R.id.img_studio_banner)!!
    private val debugContentIdView = itemView.findViewById<TextView>(R.id.tv_debug_content_id)!!

    private fun handleBannerClick(viewModel: BannerWrapper, view: View) {
        // adapterPosition is read when the click happens, so it gives the row's position at that
        // moment, not at bind time.
        clickListener.onBannerClick(viewModel, adapterPosition)
    }
    private fun readImageSize(bannerFile: File): Size {
        val options = BitmapFactory.Options()
        // Only the bounds are decoded, so outWidth and outHeight are filled without allocating a
        // bitmap.
        options.inJustDecodeBounds = true

        BitmapFactory.decodeFile(bannerFile.absolutePath, options)
        return Size(options.outWidth, options.outHeight)
    }

    override fun bind(viewModel: BannerWrapper) {
        val bannerFile = File(BannerRepository.getBannerImagePath(viewModel.banner))
        // When the file is absent the bind stops here, so any ratio, image, listener or debug
        // label from an earlier bind of this recycled holder stays in place.
        if (!bannerFile.exists()) {
            return
        }

        // The ratio is height over width: a 1200x600 image gives 600 / 1200 = 0.5.
        val size = readImageSize(bannerFile)
        (itemView as RatioConstraintLayout).setHeightRatio(size.height.toFloat() / size.width)
        (itemView.layoutParams as StaggeredGridLayoutManager.LayoutParams).isFullSpan = true

        Glide.with(itemView)
            .load(bannerFile)
            .into(thumbnailView)

        itemView.setOnClickListener { handleBannerClick(viewModel, it) }

        showDebugContentId(debugContentIdView, viewModel.getPriority())
    }
}
