package unnamed

import android.view.View

/**
 * Shows the view.
 */
fun View.show() {
    visibility = View.VISIBLE
}

/**
 * Hides the view and takes it out of the layout.
 */
fun View.hide() {
    visibility = View.GONE
}
