/*
 * Drives a before/after comparison built from two views: a plain or pinchable after ImageView and
 * a before EnhanceDiffView. When the after view is a PinchImageView, every matrix change on the
 * before view is copied onto it, so both views stay aligned while zooming or dragging. Zoom, drag,
 * margin and gravity settings are applied to both views. setImages (or bind) switches visibility
 * and diff mode at once, then loads each bitmap in a coroutine on a main-immediate scope. The last
 * icon per view is remembered so an unchanged icon is not reloaded, and release cancels that
 * scope.
 */
package com.linecorp.sodacam.android.ep.common.diff

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.drawable.BitmapDrawable
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.ImageView

import com.linecorp.sodacam.android.edit.enhance.widget.EnhanceDiffView
import com.linecorp.sodacam.android.gallery.galleryend.widget.PinchImageView
import com.fendezo.soda.android.R
import com.fendezo.viewcomponent.common.model.resource.UIImage as UIIcon

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.plus

import unnamed.CoroutineLauncher
import unnamed.DiffImageData
import unnamed.DispatcherProvider as MainDispatcher
import unnamed.GuideLifecycle as TouchHandler

class EPDiffUiHandler(
    private val afterView: ImageView, private val beforeView: EnhanceDiffView
) : TouchHandler {
    private var beforeIcon: UIIcon = UIIcon.Empty
    private var afterIcon: UIIcon = UIIcon.Empty
    private val scope = CoroutineScope(MainDispatcher.mainImmediate)
    private var loadJob: Job? = null

    // Keeps the after view's matrix in sync with the before view while pinching.
    private val pinchListener =
        object : PinchImageView.OnMatrixChangedListener {
            // Passed to getCurrentMatrix on each callback instead of creating a new Matrix for
            // every change.
            private val matrix = Matrix()
            override fun onMatrixChanged(view: PinchImageView) {
                (afterView as? PinchImageView)?.setCurrentMatrix(view.getCurrentMatrix(matrix), 0L)
            }
        }

    /**
     * The sync listener is registered only when the after view is a PinchImageView; otherwise the
     * views move independently.
     */
    init {
        (afterView as? PinchImageView)?.apply {
            beforeView.addOnMatrixChangedListener(this@EPDiffUiHandler.pinchListener)
        }
    }

    // icon이 null이거나 empty icon일 때는 bitmap을 null로 처리하도록 합니다.
    private suspend fun loadBitmap(view: ImageView, icon: UIIcon?): Bitmap? {
        return if (icon == null || icon.isEmpty()) {
            null
        } else {
            // Only a BitmapDrawable yields a bitmap; any other drawable type gives null, so the
            // view is cleared.
            CoroutineLauncher.withContext(MainDispatcher.background()) {
                (icon.asDrawable(view.context) as? BitmapDrawable)?.bitmap
            }
        }
    }

    /**
     * Returns true without touching the view when the icon equals the last one loaded; otherwise
     * it sets the bitmap, which may be null, and reports whether one was found.
     */
    private suspend fun loadImage(view: ImageView, icon: UIIcon?, old: UIIcon?) =
        if (icon == old) {
            true
        } else {
            val bitmap = loadBitmap(view, icon)
            view.setImageBitmap(bitmap)
            bitmap != null
        }

    /**
     * right defaults to left, so setVisibilities(false) hides both views.
     */
    fun setVisibilities(left: Boolean, right: Boolean = left) {
        afterView.visibility = if (left) VISIBLE else GONE
        beforeView.visibility = if (right) VISIBLE else GONE
    }

    /**
     * Posted from resetWithAnimation so it runs on a later UI pass, after animateReset has
     * started, and puts the divider back at the middle.
     */
    private fun resetScale() {
        beforeView.scaleX = 1.0f
        beforeView.scaleY = 1.0f
        beforeView.setDividerRatio(0.5f)
    }

    fun setInteractive(interactive: Boolean) {
        (afterView as? PinchImageView)?.apply {
            setZoomEnabled(interactive)
            setDragEnabled(interactive)
        }

        beforeView.setZoomEnabled(interactive)
        beforeView.setDragEnabled(interactive)
    }

    fun resetDiff() {
        beforeView.reset()
    }

    /** The AI face screen's name for resetDiff. */
    fun reset() = resetDiff()

    /** Shows or hides both images (setVisibilities). */
    fun setDiffVisible(visible: Boolean) = setVisibilities(visible)

    /** The same as setInteractive: zoom and drag on both views. */
    fun setInteractionEnabled(enabled: Boolean) = setInteractive(enabled)

    /** Diff mode (dragging the divider between before and after) on or off. */
    fun setDiffEnabled(enabled: Boolean) = setDiffMode(enabled)

    /** Shows or hides the after image (hidden while the original is held). */
    fun showAfter(show: Boolean) {
        afterView.visibility = if (show) VISIBLE else GONE
    }

    /** Fits both images between the preview's top and bottom margins. */
    /**
     * The photo compared is [width] x [height]: until its images are set, each view holds a blank
     * image of that size, so zoom, drag and margins already work on the photo's geometry.
     */
    fun updateImageSize(width: Int, height: Int) {
        if (width <= 0 || height <= 0) return
        fun blank() = android.graphics.drawable.ShapeDrawable().apply {
            intrinsicWidth = width
            intrinsicHeight = height
            paint.color = android.graphics.Color.TRANSPARENT
        }
        if (beforeIcon == UIIcon.Empty) beforeView.setImageDrawable(blank())
        if (afterIcon == UIIcon.Empty) afterView.setImageDrawable(blank())
    }

    fun updateLayout(topMargin: Float, bottomMargin: Float) = setMargins(top = topMargin, bottom = bottomMargin)

    fun updateLayout(topMargin: Int, bottomMargin: Int) = updateLayout(topMargin.toFloat(), bottomMargin.toFloat())

    fun setMargins(
        start: Float = 0.0f,
        top: Float = 0.0f,
        end: Float = 0.0f,
        bottom: Float = 0.0f
    ) {
        beforeView.setImageMargins(start, top, end, bottom)
        (afterView as? PinchImageView)?.apply {
            setImageMargins(start, top, end, bottom)
        } ?: (afterView.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
            leftMargin = start.toInt()
            topMargin = top.toInt()
            rightMargin = end.toInt()
            bottomMargin = bottom.toInt()
        }
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }

    fun setDiffMode(interactive: Boolean) {
        beforeView.enableDiffMode = interactive
    }

    fun setGravity(gravity: PinchImageView.Gravity) {
        beforeView.setGravity(gravity)
        (afterView as? PinchImageView)?.setGravity(gravity)
    }

    fun setImages(afterImage: UIIcon, beforeImage: UIIcon) {
        // Both icons must be non-empty; if either one is empty, both views are hidden and diff
        // mode is turned off.
        val hasImage = !afterImage.isEmpty() && !beforeImage.isEmpty()
        beforeView.enableDiffMode = hasImage
        afterView.visibility = if (hasImage) VISIBLE else GONE
        beforeView.visibility = if (!hasImage) GONE else VISIBLE

        // The two loads run as separate coroutines, so the after and before images may appear at
        // different times.
        loadJob?.cancel()
        val job = Job(scope.coroutineContext[Job])
        loadJob = job
        CoroutineLauncher.launch(scope + job) {
            if (loadImage(afterView, afterImage, afterIcon)) {
                afterView.setBackgroundResource(R.color.edit_preview_bg)
            } else {
                afterView.background = null
            }
            // The icon is recorded only after loading finishes, so a second call made before then
            // compares against the older icon and loads again.
            afterIcon = afterImage
        }
        CoroutineLauncher.launch(scope + job) {
            loadImage(beforeView, beforeImage, beforeIcon)
            beforeIcon = beforeImage
        }
    }

    override fun release() {
        // Cancels the scope, which stops any image loads still in progress.
        scope.cancel()
    }

    fun setMute(mute: Boolean) {
        beforeView.setMute(mute)
    }

    fun bind(data: DiffImageData) {
        setImages(data.afterImage, data.beforeImage)
    }

    fun resetWithAnimation() {
        beforeView.animateReset()
        beforeView.post {
            resetScale()
        }
    }
}
