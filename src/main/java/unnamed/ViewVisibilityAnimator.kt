package unnamed

import android.view.View

/**
 * Fades a view in or out and applies the visibility when the fade ends. Showing takes 100 ms,
 * hiding 300 ms, unless a duration is given. An instance holds one change (animate, visible) to
 * apply to a view.
 */
class ViewVisibilityAnimator(private val animate: Boolean, private val visible: Boolean) {

    fun applyTo(view: View) {
        setVisibility(view, if (visible) View.VISIBLE else View.GONE, animate)
    }

    companion object {

        @JvmStatic
        fun setVisibility(view: View, visibility: Int, animate: Boolean) {
            setVisibilityWithDuration(view, visibility, animate, if (visibility == View.VISIBLE) 100 else 300)
        }

        @JvmStatic
        fun setVisibility(view: View, visibility: Int, animate: Boolean, duration: Int) {
            setVisibilityWithDuration(view, visibility, animate, duration)
        }

        @JvmStatic
        fun setVisibilityWithDuration(view: View, visibility: Int, animate: Boolean, duration: Int) {
            // A view that is hidden and stays hidden is left alone.
            if (view.visibility != View.VISIBLE && visibility != View.VISIBLE) return
            val alpha = if (visibility == View.VISIBLE) 1f else 0f
            // An earlier fade is cancelled so two fades don't drive alpha together.
            view.animate().cancel()
            if (!animate) {
                view.alpha = alpha
                view.visibility = visibility
                return
            }
            view.visibility = View.VISIBLE
            view.animate().alpha(alpha).setDuration(duration.toLong()).withEndAction { view.visibility = visibility }
        }
    }
}
