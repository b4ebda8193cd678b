/*
 * Animates one float selection value from a start to a target with a decelerating ValueAnimator,
 * reporting every frame and the finish through caller lambdas. Each call cancels any running
 * animator first, so one animation is live at a time. Equal endpoints skip animating and report at
 * once. The nested listener pushes the target again on end or cancel, so the caller lands on the
 * destination.
 */
package unnamed

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.animation.DecelerateInterpolator

class AnimationSelector(
    private val config: SegmentedControlConfig
) {
    companion object {
        private const val TAG = "VCSegmentedControl"
    }

    /**
     * Holds the running animator; null when idle or after cancelAnimator.
     */
    private var animator: ValueAnimator? = null

    /**
     * Cancelling fires the old animator's listener, which snaps to that animation's own target
     * before the new animation starts.
     */
    private fun cancelAnimator() {
        animator?.cancel()
        animator = null
    }

    fun animateSelection(
        selectionFrom: Float,
        selectionTo: Float,
        doOnUpdate: (Float) -> Unit,
        doOnEnd: () -> Unit
    ) {
        Logger3.info(TAG, "animateSelection - from: $selectionFrom, to: $selectionTo")

        // 기존 애니메이션 취소
        cancelAnimator()

        // 값이 같으면 애니메이션 없이 즉시 설정
        if (selectionFrom == selectionTo) {
            Logger3.info(TAG, "animateSelection: same fraction, skip animation")
            doOnUpdate(selectionTo)
            doOnEnd()
            return
        }

        animator = ValueAnimator.ofFloat(selectionFrom, selectionTo).apply {
            duration = config.animationDuration
            interpolator = DecelerateInterpolator()
            addUpdateListener { valueAnimator -> doOnUpdate(valueAnimator.animatedValue as Float) }
            // The cancel lambdas and value are the same as the end ones, so end and cancel report
            // the same target.
            addListener(
                AnimationListener(
                    doOnUpdate,
                    selectionTo,
                    doOnEnd,
                    doOnUpdate,
                    selectionTo,
                    doOnEnd,
                    this@AnimationSelector
                )
            )
            start()
        }
    }

    /**
     * Receives the update and cancel triples separately, plus its owner for reading the configured
     * duration in logs.
     */
    class AnimationListener(
        private val doOnUpdate: (Float) -> Unit,
        private val endValue: Float,
        private val doOnEnd: () -> Unit,
        val cancelUpdate: (Float) -> Unit,
        val cancelValue: Float,
        val cancelEnd: () -> Unit,
        val vcSegCtrlSelector: AnimationSelector
    ) : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {
            Logger3.info(
                TAG,
                "fractionAnimation started - duration: ${vcSegCtrlSelector.config.animationDuration}ms"
            )
            // Animation start callback
        }

        /**
         * Re-sends endValue because the last animated frame may fall short of the target.
         */
        override fun onAnimationEnd(animation: Animator) {
            Logger3.info(TAG, "fractionAnimation ended")
            // Animation end callback - ensure final value is set
            doOnUpdate(endValue)
            doOnEnd()
        }

        override fun onAnimationCancel(animation: Animator) {
            Logger3.info(TAG, "fractionAnimation cancelled")
            // Animation cancel callback
            // cancel 되었으니. 목적 endValue까지 가게
            cancelUpdate(cancelValue)
            cancelEnd()
        }

        override fun onAnimationRepeat(animation: Animator) {
            // Animation repeat callback
        }
    }
}
