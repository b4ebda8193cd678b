/*
 * Animates a view between a collapsed square and an expanded size, then hides it again after a
 * delay. The constructor builds one expand animation and one collapse animation.
 * startShowAfterLayout runs the expand after the next layout pass, the end of the expand schedules
 * hideLayout(false) after durationMillis on the main thread, and the collapse ends with the view
 * GONE. The animating flag, pendingHide and clearedAnimation are shared by these paths so that a
 * forced hide can cut any of them short.
 */
package unnamed

import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.Animation
import android.view.animation.Transformation

/**
 * Every size goes through toPixels: endScale alone gives the collapsed square, startScale times
 * minSize gives the expanded width, and startScale times maxSize gives the expanded height.
 */
class ViewResizer(
    private val layoutParent: ViewGroup,
    private val minSize: Int,
    private val maxSize: Int,
    private val startScale: Float,
    private val endScale: Float,
    private val durationMillis: Long,
    private val listener: Callback2?,
) {
    private val handler: Handler = Handler(Looper.getMainLooper())
    private var expandAnimation: Animation? = null
    private var collapseAnimation: Animation? = null
    private var pendingHide: Runnable? = null
    private var animating = false
    /**
     * Holds an animation cut off by a forced hide until its end callback arrives, so that one
     * callback alone is ignored.
     */
    private var clearedAnimation: Animation? = null

    fun isVisible(): Boolean = layoutParent.visibility == View.VISIBLE

    private fun cancelPendingHide() {
        pendingHide?.let {
            handler.removeCallbacks(it)
            pendingHide = null
        }
    }

    /**
     * Restarts the countdown: a hide already waiting is removed first, so only the latest call
     * fires, durationMillis after it.
     */
    fun scheduleHide() {
        cancelPendingHide()
        pendingHide = Runnable { hideLayout(false) }
        handler.postDelayed(pendingHide!!, durationMillis)
    }

    /**
     * Both branches first cancel any scheduled hide so it cannot fire after this call; a
     * non-forced hide starts the collapse only when no animation is running, and the request is
     * dropped otherwise.
     */
    fun hideLayout(force: Boolean) {
        cancelPendingHide()

        if (force) {
            // clearAnimation delivers a running animation's end at once or, on a window, posts
            // it; that end is skipped.
            layoutParent.animation?.takeIf { it.hasStarted() && !it.hasEnded() }
                ?.let { clearedAnimation = it }
            layoutParent.clearAnimation()
            listener?.onCollapsedImmediately()
            animating = false
            layoutParent.visibility = View.GONE
            val size: Int = endScale.toPixels()
            layoutParent.layoutParams.width = size
            layoutParent.layoutParams.height = size
            layoutParent.requestLayout()
        } else {
            if (!animating) {
                layoutParent.startAnimation(collapseAnimation)
            }
        }
    }

    /**
     * Compares by identity and clears the marker on a match, so a later normal end of the same
     * reused animation object is handled again.
     */
    private fun isClearedEnd(animation: Animation): Boolean =
        (animation === clearedAnimation).also { if (it) clearedAnimation = null }

    /**
     * Waits for the next global layout before starting the expand; the listener removes itself, so
     * each call starts the expand once.
     */
    fun startShowAfterLayout() {
        layoutParent.viewTreeObserver
            .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    layoutParent.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    layoutParent.startAnimation(expandAnimation)
                }
            })
    }

    private fun setupAnimations() {
        layoutParent.visibility = View.GONE

        expandAnimation = createResizeAnimation(true)
        expandAnimation?.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
                animating = true
                val size: Int = endScale.toPixels()
                layoutParent.layoutParams.width = size
                layoutParent.layoutParams.height = size
                layoutParent.visibility = View.VISIBLE
                layoutParent.requestLayout()
                listener?.onShowing()
            }

            override fun onAnimationEnd(animation: Animation) {
                if (isClearedEnd(animation)) return
                animating = false
                val finalWidth: Int = (startScale * minSize).toPixels()
                val finalHeight: Int = (startScale * maxSize).toPixels()
                layoutParent.layoutParams.width = finalWidth
                layoutParent.layoutParams.height = finalHeight
                layoutParent.requestLayout()
                scheduleHide()
            }

            override fun onAnimationRepeat(animation: Animation) {
            }
        })

        collapseAnimation = createResizeAnimation(false)
        collapseAnimation?.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
                animating = true
            }

            override fun onAnimationEnd(animation: Animation) {
                if (isClearedEnd(animation)) return
                animating = false
                val size: Int = endScale.toPixels()
                layoutParent.layoutParams.width = size
                layoutParent.layoutParams.height = size
                layoutParent.visibility = View.GONE
                layoutParent.requestLayout()
                listener?.onHidden()
            }

            override fun onAnimationRepeat(animation: Animation) {
            }
        })
    }

    /**
     * Each frame writes the interpolated size into layoutParams; the duration is a fixed 100 ms,
     * separate from durationMillis, which only sets the hide delay.
     */
    private fun createResizeAnimation(expand: Boolean): Animation {
        return object : Animation() {
            init {
                run { setDuration(100) }
            }

            override fun applyTransformation(
                interpolatedTime: Float,
                t: Transformation
            ) {
                val targetSize: Int = endScale.toPixels()
                val minSizePx = (startScale * minSize.toFloat()).toPixels()
                val maxSizePx = (startScale * maxSize.toFloat()).toPixels()

                val width: Int
                val height: Int
                if (expand) {
                    // Grows from the collapsed square to the expanded size; with toPixels values
                    // of 40 for endScale and 60 and 100 for the scaled minSize and maxSize,
                    // interpolatedTime 0.5 gives 40 + 10 = 50 wide and 40 + 30 = 70 high.
                    width = targetSize + ((minSizePx - targetSize) * interpolatedTime).toInt()
                    height = targetSize + ((maxSizePx - targetSize) * interpolatedTime).toInt()
                } else {
                    width = minSizePx - ((minSizePx - targetSize) * interpolatedTime).toInt()
                    height = maxSizePx - ((maxSizePx - targetSize) * interpolatedTime).toInt()
                }

                layoutParent.layoutParams.width = width
                layoutParent.layoutParams.height = height
                layoutParent.requestLayout()
            }

            override fun willChangeBounds(): Boolean = true

            override fun willChangeTransformationMatrix(): Boolean = true
        }
    }

    interface Callback2 {
        fun onHidden()

        fun onShowing()

        fun onCollapsedImmediately()
    }

    init {
        // Declared after the fields, so expandAnimation and collapseAnimation are first set to
        // null and then assigned here; if this block were moved above them, those initializers
        // would run afterwards and erase the animations.
        this.setupAnimations()
    }
}

/**
 * The sizes given here are dp (e.g. a 40 dp square); the layout takes whole pixels.
 */
private fun Float.toPixels(): Int = Math.round(dpToPx())
