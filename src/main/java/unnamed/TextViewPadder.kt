package unnamed

import android.view.View

/**
 * Puts a UIPadding on a view as its padding.
 */
object TextViewPadder {

    @JvmStatic
    fun applyPaddings(view: View, padding: UIPadding) {
        view.setPadding(padding.left, padding.top, padding.right, padding.bottom)
    }
}
