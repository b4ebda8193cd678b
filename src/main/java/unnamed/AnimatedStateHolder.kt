/*
 * Holds a view state of type S and moves to a new one either at once or through an animator that
 * subclasses build. Each animateTo first cancels the running animator; the cancel listener applies
 * that animation's target state, so an interrupted animation jumps to its end. A natural finish
 * does not call applyState. The two helpers give linear interpolation for subclass animators.
 */
package unnamed

import android.animation.Animator
import android.animation.ArgbEvaluator
import android.graphics.RectF

abstract class AnimatedStateHolder<S> {
  /**
   * The one animator started by animateTo; it stays set after a natural finish, so isAnimating
   * also checks isRunning.
   */
  private var currentAnimator: Animator? = null
  private val evaluator: ArgbEvaluator = ArgbEvaluator()
  private val tempRect = RectF()

  abstract fun createAnimator(state: S): Animator
  abstract fun applyState(state: S)
  
  fun animateTo(state: S, animate: Boolean) {
    cancelCurrentAnimator()
    if (animate) {
      val animator: Animator = createAnimator(state)
      animator.addListener(object : Animator.AnimatorListener {
        override fun onAnimationStart(animator: Animator) {
        }

        override fun onAnimationEnd(animator: Animator) {
        }

        // Cancelling snaps to the target, so a later animateTo or cancelCurrentAnimator never
        // leaves the state halfway.
        override fun onAnimationCancel(animator: Animator) {
          applyState(state)
        }

        override fun onAnimationRepeat(animator: Animator) {
        }
      })
      // Started before being stored, so a listener that ran synchronously during start would see
      // the previous currentAnimator already null.
      animator.start()
      currentAnimator = animator
      return
    }
    applyState(state)
  }

  fun cancelCurrentAnimator() {
    if (currentAnimator != null) {
      currentAnimator!!.cancel()
      currentAnimator = null
    }
  }

  fun isAnimating(): Boolean {
    return currentAnimator != null && currentAnimator!!.isRunning()
  }

  /**
   * The result is truncated toward zero: 10 to 20 at 0.5 gives 15, while 0 to 3 at 0.5 gives 1.5
   * and so 1.
   */
  protected fun interpolateInt(startValue: Int, endValue: Int, ratio: Float): Int {
    return (startValue + (endValue - startValue) * ratio).toInt()
  }

  /**
   * Returns the shared tempRect, so each call overwrites the previous result; a caller that keeps
   * a value must copy it first.
   */
  protected fun interpolateRect(startValue: RectF, endValue: RectF, ratio: Float): RectF {
    tempRect.set(
      startValue.left + (endValue.left - startValue.left) * ratio,
      startValue.top + (endValue.top - startValue.top) * ratio,
      startValue.right + (endValue.right - startValue.right) * ratio,
      startValue.bottom + (endValue.bottom - startValue.bottom) * ratio
    )
    return tempRect
  }
}
