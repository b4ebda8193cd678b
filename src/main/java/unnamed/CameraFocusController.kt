/*
 * Shows, blinks and fades a focus indicator image inside a focus layout inflated from a ViewStub
 * on first use. showFocus hides any earlier indicator, places the image and starts a start
 * animation. It also schedules a fade one second later. When the start animation ends, an alpha
 * blink loop begins, posted every 50 ms. When the fade ends, the indicator is hidden. Animation
 * callbacks check string tokens in pendingTags, which hideFocus clears, so callbacks left from a
 * hidden indicator do nothing.
 */
package unnamed

import android.graphics.Point
import android.view.View
import android.view.ViewStub
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.PARENT_ID
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.UNSET
import com.linecorp.sodacam.android.SodaApplication
import com.fendezo.soda.android.R
import kotlin.math.max
import kotlin.math.min

/**
 * When centerOnTouch is false, showFocus leaves the image centered by resetLayoutParams instead of
 * moving it to the point.
 */
class CameraFocusController(private val rootView: View,
                            var centerOnTouch: Boolean) {

    /**
     * Image the fade animation runs on, assigned in startBlinkAnimation and hideFocus.
     */
    private var focusImage: ImageView? = null

    /**
     * Set only when findFocusLayout inflates the stub; inflation through findFocusImageView leaves
     * it false.
     */
    private var layoutInflated = false

    companion object {
        /**
         * Bounds x to the range, e.g. clamp(-50, 0, 880) = 0; if maxValue < minValue, minValue
         * wins because max is applied last.
         */
        fun clamp(x: Int, minValue: Int, maxValue: Int): Int {
            return max(min(x.toDouble(), maxValue.toDouble()), minValue.toDouble()).toInt()
        }
    }

    /**
     * Blink state kept across runs: alpha goes 1, 0.88, 0.76, 0.64, 0.52, 0.40, and at 0.5 or
     * below the step flips to +0.12.
     */
    private var alpha: Float = 1f
    private var alphaStep = -0.12f

    /**
     * Holds "auto" and "clearCursor", added when an animation starts and checked when it ends.
     */
    private val pendingTags = HashSet<String>()

    private fun findFocusImageView(): ImageView? {
        var imageView = rootView.findViewById<ImageView>(R.id.camera_focus_image_view)
        if (imageView == null) {
            // Both lookups inflate this same stub, so whichever runs first creates both the layout
            // and the image.
            rootView.findViewById<ViewStub>(R.id.layout_camera_focus)!!.inflate()
            imageView = rootView.findViewById(R.id.camera_focus_image_view)
        }
        return imageView
    }

    private fun findFocusLayout(): View {
        var focusLayout = rootView.findViewById<View>(R.id.take_camera_focus_layout)
        if (focusLayout == null) {
            rootView.findViewById<ViewStub>(R.id.layout_camera_focus)!!.inflate()
            focusLayout = rootView.findViewById(R.id.take_camera_focus_layout)
            layoutInflated = true
        }
        return focusLayout!!
    }

    /** The focus layout, the frame that the focus image moves in (inflated on first use). */
    fun focusView(): View = getFocusLayout()

    fun getFocusLayout(): View {
        return findFocusLayout()
    }

    fun isLayoutInflated(): Boolean {
        return layoutInflated
    }

    // Returns true if the tag was not pending; the tag is removed either way.
    internal fun consumeTag(s: String): Boolean {
        val value = !this.pendingTags.contains(s)
        this.pendingTags.remove(s)
        return value
    }

    internal fun addTag(s: String) {
        this.pendingTags.add(s)
    }

    private fun placeAt(point: Point, view: View?) {
        val w = view!!.layoutParams.width
        val h = view.layoutParams.height

        val safeAreaWidth = findFocusLayout().width
        val safeAreaHeight = findFocusLayout().height

        // The view is centered on the point, then clamped to stay inside the layout, using
        // declared sizes: layout 1080 wide, view 200, x = 50 gives left -50, clamped to 0.
        val safeLeft = point.x - w / 2
        val safeTop = point.y - h / 2

        val clampedLeft = clamp(safeLeft, 0, safeAreaWidth - w)
        val clampedTop = clamp(safeTop, 0, safeAreaHeight - h)

        val layoutParams = view.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.setMargins(clampedLeft, clampedTop, 0, 0)

        // Anchoring only start and top lets the margins alone set the position.
        layoutParams.startToStart = PARENT_ID
        layoutParams.topToTop = PARENT_ID
        layoutParams.endToEnd = UNSET
        layoutParams.bottomToBottom = UNSET

        view.layoutParams = layoutParams
    }

    private val fadeRunnable = Runnable { fadeOutFocus() }
    private fun fadeOutFocus() {
        val anim = AlphaAnimation(1f, 0f)
        // With the 1000 ms post in startBlinkAnimation, the fade starts about 2 s after showFocus
        // and ends at about 2.5 s.
        anim.startOffset = 1000
        anim.duration = 500
        focusImage?.startAnimation(anim)

        anim.setAnimationListener(ClearCursorListener(this))
    }

    private fun resetLayoutParams(view: View?) {
        val layoutParams = view!!.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.setMargins(0, 0, 0, 0)

        // Zero margins with all four sides constrained center the image in the layout.
        layoutParams.startToStart = PARENT_ID
        layoutParams.endToEnd = PARENT_ID
        layoutParams.topToTop = PARENT_ID
        layoutParams.bottomToBottom = PARENT_ID

        view.layoutParams = layoutParams
    }

    private fun resetFocusImage() {
        resetLayoutParams(findFocusImageView())
    }

    private val blinkRunnable: Runnable = object : Runnable {
        override fun run() {
            // Removing pending posts first keeps a single loop running if run() is called while
            // one is scheduled.
            findFocusImageView()?.removeCallbacks(this)
            if (alpha == 1f) alphaStep = -0.12f
            else if (alpha <= 0.5f) alphaStep = 0.12f

            alpha += alphaStep
            findFocusImageView()?.alpha = alpha
            findFocusImageView()?.postDelayed(this, 50)
        }
    }

    fun showFocus(point: Point?, lightColor: Boolean) {
        // Hiding first clears pending tags, so callbacks from an earlier indicator do nothing.
        hideFocus()
        resetFocusImage()
        if (centerOnTouch) {
            placeAt(point
                ?: Point(findFocusLayout().width / 2, findFocusLayout().height / 2), findFocusImageView())
        }
        if (lightColor) findFocusImageView()!!.setImageResource(R.drawable.exposer_focus_color_light)
        else findFocusImageView()!!.setImageResource(R.drawable.exposer_focus)

        findFocusImageView()!!.visibility = View.VISIBLE
        val focusAnimation =
            AnimationUtils.loadAnimation(SodaApplication.getContext(), R.anim.focusing_started)
        findFocusImageView()!!.startAnimation(focusAnimation)
        focusAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
                this@CameraFocusController.addTag("auto")
            }

            override fun onAnimationRepeat(animation: Animation) = Unit

            override fun onAnimationEnd(animation: Animation) {
                // Blinking starts only if the tag from onAnimationStart is still pending, that is,
                // hideFocus has not run since.
                if (this@CameraFocusController.consumeTag("auto")) return
                blinkRunnable.run()
            }

        })

        startBlinkAnimation()
    }

    private fun startBlinkAnimation() {
        findFocusImageView()!!.removeCallbacks(blinkRunnable)
        findFocusImageView()!!.alpha = 1f

        focusImage = findFocusImageView()
        findFocusImageView()!!.removeCallbacks(fadeRunnable)
        findFocusImageView()!!.postDelayed(fadeRunnable, 1000)
    }

    fun hideFocus() {
        // Cleared before clearAnimation, so end callbacks of running animations return without
        // acting.
        pendingTags.clear()

        focusImage = findFocusImageView()

        val imageView = findFocusImageView()
        imageView?.apply {
            clearAnimation()
            this.alpha = 1f
            removeCallbacks(fadeRunnable)
            removeCallbacks(blinkRunnable)
            visibility = View.INVISIBLE
        }
    }

    /**
     * A camera opened (its id info): the focus indicator left from the previous camera is hidden.
     */
    fun onCameraOpened(cameraInfo: CameraIdInfo) {
        hideFocus()
    }

    // The view that focus taps are measured against: the focus layout inside the root view.
    fun getView(): View = getFocusLayout()

    fun isFocusVisible(): Boolean = findFocusImageView()?.visibility == View.VISIBLE
}
