package unnamed

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.ViewPropertyAnimator

/**
 * Sets one listener that runs [onStart] when the animation starts and [onEnd] when it ends (also
 * after a cancel); it replaces any listener set before.
 */
fun ViewPropertyAnimator.withListener(
    onStart: () -> Unit = {},
    onEnd: () -> Unit = {}
): ViewPropertyAnimator = setListener(object : AnimatorListenerAdapter() {
    override fun onAnimationStart(animation: Animator) {
        onStart()
    }

    override fun onAnimationEnd(animation: Animator) {
        onEnd()
    }
})
