/*
 * Binds one store filter row: it shows the title and usage count, and hands image loading to a
 * BeforeAfterThumbnailLoader. The holder listens to its own view's attach and detach events. When
 * the view is attached the loader shows the after image, and when it is detached the loader drops
 * its images and Glide targets. Image sizes come from the screen width minus the side gaps.
 */
package com.linecorp.sodacam.android.home.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.linecorp.sodacam.android.home.model.StoreItem
import com.linecorp.sodacam.android.sodacam.databinding.ItemStoreFilterBinding
import com.fendezo.soda.android.R
import unnamed.BeforeAfterThumbnailLoader
import unnamed.CountFormatter
import unnamed.DensityUtils
import unnamed.ResourceUtils
import unnamed.ScreenInsets
import unnamed.StoreActionListener
import unnamed.hide

class StoreFilterItemViewHolder(
    private val binding: ItemStoreFilterBinding,
    private val requestManager: RequestManager,
) : RecyclerView.ViewHolder(binding.root), View.OnAttachStateChangeListener {
    /**
     * Declared before transitionHelper, though the loader only reads it later through the width
     * lambda.
     */
    private val screenMetrics = ScreenInsets(binding.root.context)

    init {
        binding.root.addOnAttachStateChangeListener(this)
    }

    private val transitionHelper = BeforeAfterThumbnailLoader(
        getBeforeAfterViewWidth = { calculateItemWidth() },
        getImageView = { binding.imageView },
        getBFImageVIew = { binding.beforeAfterImgView },
    )

    /**
     * Screen width less a 20 dp gap on each side; with a 1080 px screen at 2x density this gives
     * 1080 - 80 = 1000.
     */
    private fun calculateItemWidth(): Int {
        val gapSize = DensityUtils.dpToPx(20.0f) * 2
        return screenMetrics.getWidth() - gapSize
    }

    fun bind(
        storeItem: StoreItem,
        listener: StoreActionListener,
        groupId: Int
    ) {
        binding.root.setOnClickListener { onItemClick(listener, storeItem, groupId) }
        binding.titleView.text = storeItem.title
        // Unlike the effect card, this label counts only totalSize; a size of 0 leaves it empty.
        binding.usageView.text = (storeItem.totalSize).let { size ->
            if (size == 0L) {
                ""
            } else {
                ResourceUtils.getString(R.string.store_content_usage, CountFormatter.format(size))
            }
        }

        transitionHelper.resetState(width = storeItem.id)

        // Clears the previous item's request and image before the new load, because the holder is
        // recycled.
        requestManager.clear(binding.imageView)
        binding.imageView.setImageDrawable(null)
        binding.beforeAfterImgView.hide()

        if (storeItem.hasThumbnails()) {
            transitionHelper.loadThumbnails(
                beforeThumbnailPath = storeItem.itemUrl,
                afterThumbnailPath = storeItem.thumbnailUrl,
                requestManager = requestManager,
                asBitmap = storeItem.isGif(),
                width = calculateItemWidth(),
                height = calculateItemWidth() * 200 / 335
            )
        } else {
            transitionHelper.showPlaceholder(
                afterThumbnailPath = storeItem.thumbnailUrl,
                requestManager = requestManager,
                asBitmap = storeItem.isGif()
            )
        }
    }

    /**
     * Re-shows the after image when a recycled view comes back on screen.
     */
    override fun onViewAttachedToWindow(v: View) {
        transitionHelper.showAfter()
    }

    /**
     * Releases images and Glide targets as soon as the row leaves the window.
     */
    override fun onViewDetachedFromWindow(v: View) {
        transitionHelper.clearImages()
        transitionHelper.clearTargets(requestManager)
    }

    private fun onItemClick(
        listener: StoreActionListener,
        storeItem: StoreItem,
        groupId: Int,
    ) {
        listener.onFilterItemClick(storeItem, groupId)
    }
}
