/*
 * Keeps the image spinning for as long as the view is visible. Visibility changes start or stop an
 * infinite, linear ObjectAnimator on the rotation property, and detaching from the window cancels
 * it. Every start first cancels the previous animator, so at most one animator runs at a time.
 */
package com.fendezo.viewcomponent.xml.progress.rorate

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.animation.LinearInterpolator
import androidx.appcompat.widget.AppCompatImageView

class ProgressRotateImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : AppCompatImageView(context, attrs, defStyleAttr) {
    private var animator: Animator? = null

    private var rotateAnimationDuration: Long = 500

    /**
     * A running animator keeps its old duration. The new value is only used at the next start,
     * which happens the next time the view becomes visible.
     */
    fun setRotateAnimationDuration(duration: Long) {
        rotateAnimationDuration = duration
    }

    private fun cancelAnimator() {
        animator?.let {
            it.cancel()
        }
        animator = null
    }

    private fun startRotation() {
        // Visible callbacks can arrive repeatedly, so cancelling first stops animators from
        // stacking on the same property.
        cancelAnimator()
        animator =
            ObjectAnimator.ofFloat(this, "rotation", rotation, rotation + 360).apply {
                duration = rotateAnimationDuration
                interpolator = LinearInterpolator()
                repeatCount = ValueAnimator.INFINITE
                repeatMode = ValueAnimator.RESTART
                start()
            }
    }

    private fun stopRotation() {
        cancelAnimator()
    }

    /**
     * Cancels the endless animator so it stops running and releases the view once the view has
     * left the window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        cancelAnimator()
    }

    override fun onVisibilityAggregated(isVisible: Boolean) {
        super.onVisibilityAggregated(isVisible)
        if (isVisible) {
            startRotation()
        } else {
            stopRotation()
        }
    }
}
