package unnamed

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.ViewPropertyAnimator

/**
 * Sets the animator's listener: onEnd runs when it ends, onCancel when it is cancelled, onStart
 * when it starts.
 */
fun ViewPropertyAnimator.setAnimatorListener(
    onEnd: (Animator) -> Unit = {},
    onCancel: (Animator) -> Unit = {},
    onStart: (Animator) -> Unit = {},
): ViewPropertyAnimator = setListener(object : AnimatorListenerAdapter() {
    override fun onAnimationStart(animation: Animator) = onStart(animation)

    override fun onAnimationEnd(animation: Animator) = onEnd(animation)

    override fun onAnimationCancel(animation: Animator) = onCancel(animation)
})
