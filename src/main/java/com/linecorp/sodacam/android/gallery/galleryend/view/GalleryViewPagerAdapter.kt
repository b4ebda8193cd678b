/*
 * Supplies the pages of a gallery ViewPager, one inflated view per item, each wrapped in a
 * GalleryVideoItemHolder and bound as a video, a confirm-mode image or a normal image. Items live
 * in a list that may hold nulls; null items are bound with an empty Uri. Taps on the image or
 * background toggle full mode in the shared GalleryViewModel and send an analytics event. The
 * pinch scale listener watches only the current page, turning full mode on as zoom grows past 1.0
 * and locking swipe-down while zoomed.
 */
package com.linecorp.sodacam.android.gallery.galleryend.view

import android.app.Activity
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.linecorp.sodacam.android.gallery.galleryend.model.GalleryViewModel
import com.linecorp.sodacam.android.gallery.galleryend.widget.PinchImageView
import com.linecorp.sodacam.android.gallery.gallerylist.model.GalleryItem
import com.fendezo.soda.android.R
import unnamed.AnalyticsLogger
import unnamed.GalleryVideoItemHolder

class GalleryViewPagerAdapter(private val activity: Activity, private val viewModel: GalleryViewModel) : PagerAdapter() {

    companion object

    private val items: ArrayList<GalleryItem?> = ArrayList()
    /**
     * Scale last reported by the current page; a new scale above 1.0 forces full mode only when it
     * differs from this value.
     */
    private var lastScale = 1.0f

    private fun toggleFullModeOnClick(view: View) {
        viewModel.toggleFullMode()
        val fullMode = viewModel.fullMode.value!!
        AnalyticsLogger.sendEvent(
            "photo",
            "touch",
            if (fullMode) "toFullMode" else "fromFullMode"
        )
    }

    private fun toggleFullModeOnTouch(view: View) {
        viewModel.toggleFullMode()
        val fullMode = viewModel.fullMode.value!!
        AnalyticsLogger.sendEvent(
            "photo",
            "touch",
            if (fullMode) "toFullMode" else "fromFullMode"
        )
    }

    /**
     * Tolerance for float scales, e.g. 1.00005 and 1.0 count as the same.
     */
    private fun isSameScale(number1: Float, number2: Float): Boolean {
        return Math.abs(number1 - number2) < 0.0001f
    }

    /**
     * Pages other than the current one are ignored. Zooming from 1.0 to 1.5 turns full mode on and
     * locks swipe-down; returning to 1.0 releases the lock but leaves full mode as it is.
     */
    private val scaleListener = PinchImageView.OnScaleChangedListener { pinchImageView ->
        if (pinchImageView.getTag(R.id.position_tag) as Int == viewModel.currentGalleryItemPosition) {
            val newScale = pinchImageView.currentScale
            if (newScale > 1.0f && !isSameScale(lastScale, newScale)) {
                viewModel.fullMode.onNext(true)
            }
            viewModel.viewPagerLockSwipeDown = newScale > 1.0f
            lastScale = newScale
        }
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    override fun getCount(): Int {
        return items.size
    }

    /**
     * instantiateItem returns the page view itself, so identity is the match.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view === obj
    }

    /**
     * Fills a slot only if it is still null or has an empty Uri, so a loaded item is never
     * overwritten; out-of-range positions are ignored and no refresh is requested.
     */
    fun setItem(item: GalleryItem?, position: Int) {
        if (position < items.size) {
            val targetItem = items[position]
            if (targetItem == null || targetItem.isUriEmpty()) {
                items[position] = item
            }
        }
    }

    /**
     * Requires a non-null list; it replaces the whole contents and refreshes all pages.
     */
    fun replaceItems(newItems: List<GalleryItem?>?) {
        items.clear()
        items.addAll(newItems!!)
        notifyDataSetChanged()
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = activity.layoutInflater.inflate(R.layout.gallery_view_pager_video_item, container, false)
        val item = items[position]
        val itemHolder = GalleryVideoItemHolder(activity, view, item, position, scaleListener)
        if (item != null && item.isVideo) {
            itemHolder.bindVideo(viewModel, item.uri!!)
            itemHolder.imageView.setConfirmMode(false)
        } else if (viewModel.isConfirmMode) {
            itemHolder.bindImage(viewModel, if (item != null) item.uri!! else Uri.EMPTY)
            itemHolder.imageView.setConfirmMode(true)
        } else {
            itemHolder.bindImage(viewModel, if (item != null) item.uri!! else Uri.EMPTY)
            itemHolder.imageView.setConfirmMode(false)
            // 현재 위치의 아이템이면 전달받은 outerMatrix를 적용한다
            if (viewModel.currentGalleryItemPosition == position) {
                itemHolder.imageView.applyOuterMatrix(viewModel.outerMatrix, 0L)
                // Cleared so the handed-over matrix is applied only once, on the first page built
                // at that position.
                viewModel.outerMatrix = null
            }
        }
        itemHolder.imageView.setOnClickListener { toggleFullModeOnClick(it) }
        itemHolder.bgView.setOnClickListener { toggleFullModeOnTouch(it) }
        itemHolder.updateBackgroundColor()
        container.addView(view)
        // Stores the holder on the page view so it can be reached from the view later.
        view.tag = itemHolder
        return view
    }

}
