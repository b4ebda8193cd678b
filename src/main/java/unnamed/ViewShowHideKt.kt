package unnamed

import android.view.View

/**
 * Shows the view.
 */
fun View.show() = ViewUtils2.show(this)

/**
 * Shows the view when visible is true, hides it otherwise.
 */
fun View.show(visible: Boolean) = if (visible) show() else hide()

/**
 * Hides the view and takes it out of the layout.
 */
fun View.hide() = ViewUtils2.hide(this)

/**
 * Hides the view: with keepSpace it stays in the layout (INVISIBLE), otherwise it is taken out
 * (GONE).
 */
fun View.hide(keepSpace: Boolean) {
    if (keepSpace) visibility = View.INVISIBLE else hide()
}
