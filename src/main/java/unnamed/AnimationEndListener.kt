package unnamed

import android.view.animation.Animation

/**
 * An animation listener for callers that only want the end: start and repeat do nothing.
 */
abstract class AnimationEndListener : Animation.AnimationListener {

    override fun onAnimationStart(animation: Animation?) {
    }

    override fun onAnimationRepeat(animation: Animation?) {
    }
}
