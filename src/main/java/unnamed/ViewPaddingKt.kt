/*
 * Sets all four padding sides of a view from one Insets2 value.
 */
package unnamed

import android.view.View

fun View.applyPadding(padding: Insets2) {
    setPadding(padding.left, padding.top, padding.right, padding.bottom)
}
