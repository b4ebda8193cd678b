/*
 * A ViewPager for the gallery end screen that can block swiping. It finds page holders through
 * each child view's tag, and treats as current the holder whose position equals the model's
 * current position. Touch events reach a SwipeTouchHandler for vertical swipes before normal
 * paging. Both touch paths return false when swiping is locked, when the tab has no items or when
 * an exception is thrown. setModel must be called before any touch or current-holder lookup, since
 * those use model!!.
 */
package com.linecorp.sodacam.android.gallery.galleryend.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.compose.runtime.internal.StabilityInferred
import androidx.viewpager.widget.ViewPager
import com.linecorp.sodacam.android.gallery.galleryend.model.GalleryViewModel
import com.linecorp.sodacam.android.gallery.galleryend.widget.PinchImageView
import unnamed.GalleryVideoItemHolder as GalleryViewPagerHolder
import unnamed.SwipeTouchHandler

@StabilityInferred(parameters = 0)
class GalleryViewPager : ViewPager {
    private var swipeLocked = false
    private val touchHandler = SwipeTouchHandler()
    private var model: GalleryViewModel? = null

    constructor(context: Context?) : super(context!!)
    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs)

    /**
     * Passes the lock to the current holder's setImageTouchable. Does nothing when no attached
     * page matches the current position.
     */
    fun lockCurrentHolder(lock: Boolean) {
        val holder = currentHolder ?: return
        holder.setImageTouchable(lock)
    }

    fun lockCurrentHolderPinch(lock: Boolean) {
        val holder = currentHolder ?: return
        holder.setImageTouchableIfVideo(lock)
    }

    fun setSwipeLocked(lock: Boolean) {
        swipeLocked = lock
    }


    /**
     * Like the other loops here, it casts each child's tag with as, so every attached child must
     * carry a holder in its tag.
     */
    fun setAllMuted(mute: Boolean) {
        for (i in 0 until childCount) {
            val holder = getChildAt(i).tag as GalleryViewPagerHolder
            holder.setPlayerMuted(mute)
        }
    }

    fun saveCurrentMatrix() {
        val holder = currentHolder ?: return

        val view = holder.imageView
        // The model's previous matrix is passed to copyOuterMatrix, and the result replaces it.
        model!!.outerMatrix = view.copyOuterMatrix(model!!.outerMatrix)
    }

    /**
     * Only holders away from the current position reset their image, so the visible page keeps its
     * content.
     */
    fun recycleOffscreenHolders() {
        for (i in 0 until childCount) {
            val holder = getChildAt(i).tag as GalleryViewPagerHolder
            val pos = holder.position
            if (pos != model!!.currentGalleryItemPosition) {
                holder.resetImage()
            }
        }
    }

    fun resetAllHolders() {
        for (i in 0 until childCount) {
            val holder = getChildAt(i).tag as GalleryViewPagerHolder
            holder.onAppPaused()
        }
    }

    fun unloadAllHolders() {
        for (i in 0 until childCount) {
            val holder = getChildAt(i).tag as GalleryViewPagerHolder
            holder.animateBackground()
        }
    }

    /**
     * Null when no page is current, the image has no drawable, or the drawable is not a
     * BitmapDrawable.
     */
    val currentBitmap: Bitmap?
        get() {
            val v = currentImageView ?: return null
            val drawable = v.drawable ?: return null
            return if (drawable is BitmapDrawable) {
                drawable.bitmap
            } else null
        }

    /**
     * Scans only attached children and returns the first match. Returns null when the current page
     * is not attached.
     */
    val currentHolder: GalleryViewPagerHolder?
        get() {
            for (i in 0 until childCount) {
                val holder = getChildAt(i).tag as GalleryViewPagerHolder
                if (holder.position == model!!.currentGalleryItemPosition) {
                    return holder
                }
            }

            return null
        }

    val currentImageView: PinchImageView?
        get() = currentHolder?.imageView

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        try {
            if (swipeLocked) return false

            if (model!!.galleryItemModel.getItems(model!!.galleryListTab).isEmpty()) {
                return false
            }
            // The swipe handler sees every event before normal interception, so vertical swipes
            // are detected even while ViewPager pages horizontally.
            touchHandler.onTouch(this, ev)
            return super.onInterceptTouchEvent(ev)
        } catch (e: java.lang.Exception) {
        }
        return false
    }

    /**
     * Same guards as onInterceptTouchEvent, but events here are not passed to the swipe handler.
     */
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        try {
            if (swipeLocked) return false

            if (model!!.galleryItemModel.getItems(model!!.galleryListTab).isEmpty()) {
                return false
            }
            return super.onTouchEvent(ev)
        } catch (e: java.lang.Exception) {
        }
        return false
    }

    fun setModel(model: GalleryViewModel?) {
        this.model = model
    }

    fun setVerticalSwipeListener(listener: SwipeTouchHandler.SwipeListener?) {
        touchHandler.setSwipeListener(listener)
    }
}
