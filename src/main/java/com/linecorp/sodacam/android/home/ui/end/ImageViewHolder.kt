/*
 * Shows an image item as a static or animated thumbnail through Glide, sizes the view with a
 * constraint dimension ratio and draws an optional colored label. Items whose parent is an effect
 * get side padding, a fixed 335:447 ratio and 8dp rounded corners. Other items take their ratio
 * from their own height over width.
 */
package com.linecorp.sodacam.android.home.ui.end

import android.content.res.ColorStateList
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.RequestManager
import com.linecorp.sodacam.android.sodacam.databinding.ItemStoreEndImageBinding
import unnamed.ColorParser
import unnamed.DensityUtils
import com.bumptech.glide.request.RequestOptions as GlideRequestOptions
import com.bumptech.glide.load.resource.bitmap.RoundedCorners as RoundedCornersTransform
import unnamed.ViewUtils2

class ImageViewHolder(private val binding: ItemStoreEndImageBinding) : StoreContentEndViewHolder(binding.root) {

    override fun bind(item: StoreEndItem, requestManager: RequestManager?) {
        if (item is StoreEndItem.Image2) {
            binding.imagePreview.run {
                if (item.parentType.isEffect()) {
                    binding.imagePreview.setPadding(DensityUtils.dpToPx(20f), 0, DensityUtils.dpToPx(20f), 0)
                }
                val layoutParams
                    = binding.imagePreview.layoutParams as ConstraintLayout.LayoutParams
                layoutParams.dimensionRatio = if (item.parentType.isEffect()) "335:447" else
                    "H," + (item.height.toFloat() / item.width.toFloat())
                binding.imagePreview.layoutParams = layoutParams
            }
            // GIFs are loaded with asGif so the animation plays; both branches center-crop and add
            // the 8dp corners only for effect parents, and both need a non-null request manager.
            if (item.isGif) {
                (requestManager!!
                    .asGif()
                    .load(item.thumbnailPath)
                    .centerCrop()
                    .let {
                        if(item.parentType.isEffect()) {
                            it.apply(GlideRequestOptions.bitmapTransform(RoundedCornersTransform(DensityUtils.dpToPx(8f))))
                        } else it
                    }).into(binding.imagePreview)
            } else {
                (requestManager!!.load(item.thumbnailPath)
                    .centerCrop()
                    .let {
                        if(item.parentType.isEffect()) {
                            it.apply(GlideRequestOptions.bitmapTransform(RoundedCornersTransform(DensityUtils.dpToPx(8f))))
                        } else it
                    }
                    ).into(binding.imagePreview)
            }

            // An empty content name hides the label; otherwise the label shows the name and is
            // tinted with labelColor when that string parses.
            if (item.contentName.isNotEmpty()) {
                binding.labelView.text = item.contentName
                try {
                    // A failed parse is caught, so the tint stays as it was before this bind.
                    binding.labelView.backgroundTintList = ColorStateList.valueOf(ColorParser.parseColor(item.labelColor))
                } catch (ignore: Exception) {
                    // An invalid color string keeps the default tint
                }
                ViewUtils2.show(binding.labelView)
            } else {
                ViewUtils2.hide(binding.labelView)
            }
        }
    }
}
