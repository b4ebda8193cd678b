package unnamed

import android.view.View

/**
 * Shows the view when [visible], else hides it and takes it out of the layout.
 */
fun View.setVisible(visible: Boolean) = ViewUtils2.setVisible(this, visible)
