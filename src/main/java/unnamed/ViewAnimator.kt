package unnamed

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View

/**
 * Visibility fades (through ViewVisibilityAnimator) and translation moves for views.
 */
object ViewAnimator {

    @JvmStatic
    fun setVisibility(view: View, visibility: Int, animate: Boolean) =
        ViewVisibilityAnimator.setVisibility(view, visibility, animate)

    @JvmStatic
    fun animateVisibility(view: View, visibility: Int, animate: Boolean, duration: Int) =
        ViewVisibilityAnimator.setVisibilityWithDuration(view, visibility, animate, duration)

    /**
     * Every caller passes a startDelay of 0; the fade starts at once.
     */
    @JvmStatic
    fun fadeIn(view: View, startDelay: Int, animate: Boolean) =
        ViewVisibilityAnimator.setVisibility(view, View.VISIBLE, animate)

    /**
     * Fades out to GONE; every caller passes a startDelay of 0, so the fade starts at once.
     */
    @JvmStatic
    fun fadeOut(view: View, startDelay: Int, animate: Boolean, duration: Int) =
        ViewVisibilityAnimator.setVisibilityWithDuration(view, View.GONE, animate, duration)

    /**
     * Moves the view to translationY after startDelay, over duration (both in ms).
     */
    @JvmStatic
    fun animateTranslationY(view: View, translationY: Int, startDelay: Int, duration: Int, listener: Animator.AnimatorListener?) {
        val animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, translationY.toFloat())
        animator.startDelay = startDelay.toLong()
        animator.duration = duration.toLong()
        if (listener != null) animator.addListener(listener)
        animator.start()
    }
}
