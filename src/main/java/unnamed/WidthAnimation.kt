package unnamed

import android.view.View
import android.view.animation.Animation
import android.view.animation.Transformation

/**
 * Resizes the view's layout width from startWidth to endWidth as the animation runs; the caller
 * sets the duration.
 */
class WidthAnimation(
    private val view: View,
    private val startWidth: Int,
    private val endWidth: Int
) : Animation() {
    override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
        view.layoutParams.width = startWidth + ((endWidth - startWidth) * interpolatedTime).toInt()
        view.requestLayout()
    }

    override fun willChangeBounds() = true
}
