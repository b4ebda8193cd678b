package com.linecorp.sodacam.android.home.ui.end

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import com.bumptech.glide.RequestManager
import com.linecorp.sodacam.android.sodacam.databinding.ItemStoreEndBeforeAfterImageBinding
import unnamed.DensityUtils
import unnamed.ScreenInsets
import unnamed.ViewUtils2

class BeforeAfterImageViewHolder(private val binding: ItemStoreEndBeforeAfterImageBinding) : StoreContentEndViewHolder(binding.root), View.OnAttachStateChangeListener {
    private val beforeAfterHelper = ScreenInsets(binding.root.context)

    init {
        // The listener sits on rootLayout: attaching starts the before/after animation over the
        // screen width and detaching cancels it, so a recycled holder starts again when it returns
        // to the screen.
        binding.rootLayout.addOnAttachStateChangeListener(this)
    }

    override fun bind(item: StoreEndItem, requestManager: RequestManager?) {
        if (item is StoreEndItem.BeforeAfterImage) {
            if (item.parentType.isEffect()) {
                binding.rootLayout.setPadding(DensityUtils.dpToPx(20f), 0, DensityUtils.dpToPx(20f), 0)
            }
            // A null or empty contentName hides the whole label layout. Otherwise the label is
            // filled and shown.
            if (item.contentName.isNullOrEmpty()) {
                ViewUtils2.hide(binding.labelLayout)
            } else {
                binding.nameView.text = item.contentName
                try {
                    val color = Color.parseColor(item.labelColor)
                    binding.labelLayout.background = ColorDrawable(color)
                } catch (ignore: Exception) {
                    // An invalid color string keeps the default background
                }
                ViewUtils2.show(binding.labelLayout)
            }

            binding.beforeAfterImageView.setImages(
                item.beforeBitmap,
                item.afterBitmap,
                item.width,
                item.height
            )
            // The animation also starts on bind, so a holder that is bound while already attached
            // still gets the helper's width.
            binding.beforeAfterImageView.startAnimation(beforeAfterHelper.getWidth())
        }
    }

    override fun onViewAttachedToWindow(view: View) {
        binding.beforeAfterImageView.startAnimation(beforeAfterHelper.getWidth())
    }

    override fun onViewDetachedFromWindow(view: View) {
        binding.beforeAfterImageView.cancelAnimation()
    }
}
