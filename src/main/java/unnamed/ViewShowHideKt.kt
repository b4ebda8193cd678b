package unnamed

import android.view.View

/**
 * Shows the view.
 */
fun View.show() = ViewUtils2.show(this)

/**
 * Hides the view and takes it out of the layout.
 */
fun View.hide() = ViewUtils2.hide(this)
