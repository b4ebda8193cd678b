/*
 * Spins an image continuously while it is visible on screen. Visibility changes start or cancel an
 * infinite linear 360-degree rotation, and detaching from the window also cancels it. At most one
 * animator is held, since each start cancels the previous one first.
 */
package com.linecorp.sodacam.android.ep.viewcomponent.progress.rorate

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.animation.LinearInterpolator
import androidx.appcompat.widget.AppCompatImageView

class ProgressRotateImageView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attr, defStyleAttr) {
    private var animator: Animator? = null
    private var duration: Long = 500L

    /**
     * Takes effect on the next start of the rotation; a running animator keeps its old duration.
     */
    fun setRotateAnimationDuration(duration: Long) {
        this.duration = duration
    }

    override fun onVisibilityAggregated(isVisible: Boolean) {
        super.onVisibilityAggregated(isVisible)
        if (isVisible) {
            startRotation()
        } else {
            stopRotation()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        cancelAnimator()
    }

    private fun startRotation() {
        cancelAnimator()
        // Runs from the current rotation angle, so restarting after a stop continues from where
        // the view was left instead of snapping back to zero.
        animator = ObjectAnimator.ofFloat(this, "rotation", rotation, rotation + 360f).apply {
            duration = this@ProgressRotateImageView.duration
            interpolator = LinearInterpolator()
            repeatCount = ObjectAnimator.INFINITE
            repeatMode = ObjectAnimator.RESTART
            start()
        }
    }

    private fun stopRotation() {
        cancelAnimator()
    }

    private fun cancelAnimator() {
        animator?.cancel()
        animator = null
    }
}
