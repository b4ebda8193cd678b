/*
 * Hides the focus indicator when the fade ends, unless hideFocus cleared the tag added at the
 * animation's start in between.
 */
package unnamed

import android.view.animation.Animation

class ClearCursorListener(private val focusController: CameraFocusController) : Animation.AnimationListener {

    override fun onAnimationStart(animation: Animation) {
        focusController.addTag("clearCursor")
    }

    override fun onAnimationRepeat(animation: Animation) = Unit

    override fun onAnimationEnd(animation: Animation) {
        if (focusController.consumeTag("clearCursor")) return
        focusController.hideFocus()
    }
}
