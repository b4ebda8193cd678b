/*
 * Binds one store item into a row with title, subtitle, usage count and thumbnails, and ties
 * thumbnail display to the row's window attachment. The holder registers itself as its root view's
 * attach listener once, in init. After that, every attach calls showAfter on the loader, and every
 * detach clears the loader's images and Glide targets. Each bind first resets the loader with the
 * item's id and clears the previous request, drawable and before/after view, then loads either the
 * thumbnails or a placeholder.
 */
package com.linecorp.sodacam.android.home.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.linecorp.sodacam.android.home.model.StoreItem
import com.linecorp.sodacam.android.sodacam.databinding.StoreFilterTwoDepthViewHolderBinding
import com.fendezo.soda.android.R
import unnamed.BeforeAfterThumbnailLoader
import unnamed.CountFormatter
import unnamed.ResourceUtils
import unnamed.ScreenInsets
import unnamed.StoreItemClickListener
import unnamed.ViewUtils2

internal class StoreFilterTwoDepthViewHolder(
    private val binding: StoreFilterTwoDepthViewHolderBinding,
    private val requestManager: RequestManager,
    private val listener: StoreItemClickListener
) :
    RecyclerView.ViewHolder(binding.root), View.OnAttachStateChangeListener {

    private val insets = ScreenInsets(binding.root.context)
    /**
     * The loader gets the width and both image views through lambdas, which are evaluated each
     * time the loader calls them rather than once here.
     */
    private val thumbnailLoader = BeforeAfterThumbnailLoader(
        { insets.getWidth() },
        { binding.imageView },
        { binding.beforeAfterImageView }
    )

    init {
        binding.root.addOnAttachStateChangeListener(this)
    }

    fun bind(storeItem: StoreItem) {
        binding.root.setOnClickListener { onItemClick(storeItem, it) }
        binding.titleView.text = storeItem.title
        binding.subTitleView.text = storeItem.subTitle
        // A total of exactly zero leaves the count blank instead of showing a formatted zero.
        binding.useCountView.text = if (storeItem.totalSize == 0L)
            ""
        else
            ResourceUtils.getString(
                R.string.store_content_usage, CountFormatter.format(
                    storeItem.totalSize
                )
            )

        thumbnailLoader.resetState(storeItem.id)

        // Clearing the request and drawable keeps a recycled holder from showing, or later
        // receiving, the previous item's image.
        requestManager.clear(binding.imageView)
        binding.imageView.setImageDrawable(null)
        ViewUtils2.hide(binding.beforeAfterImageView)

        if (storeItem.hasThumbnails()) {
            // Example: a width of 1080 gives a height of 1080 * 317 / 375 = 912, because integer
            // division drops the fraction.
            thumbnailLoader.loadThumbnails(
                storeItem.itemUrl,
                storeItem.thumbnailUrl,
                requestManager,
                storeItem.isGif(),
                insets.getWidth(),
                insets.getWidth() * 317 / 375    // height at a 317:375 ratio to the width
            )
        } else {
            thumbnailLoader.showPlaceholder(storeItem.thumbnailUrl, requestManager, storeItem.isGif())
        }
    }

    private fun onItemClick(storeItem: StoreItem, view: View) = listener.onItemClick(storeItem)

    override fun onViewAttachedToWindow(v: View) {
        thumbnailLoader.showAfter()
    }

    override fun onViewDetachedFromWindow(v: View) {
        thumbnailLoader.clearImages()
        thumbnailLoader.clearTargets(requestManager)
    }
}
