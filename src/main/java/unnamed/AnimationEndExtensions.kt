package unnamed

import android.view.animation.Animation

/**
 * Runs [onEnd] when the animation ends; it replaces any listener set before.
 */
fun Animation.setOnAnimationEndListener(onEnd: () -> Unit) {
    setAnimationListener(object : AnimationEndListener() {
        override fun onAnimationEnd(animation: Animation?) {
            onEnd()
        }
    })
}
