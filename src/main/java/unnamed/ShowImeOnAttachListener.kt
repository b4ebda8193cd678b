/*
 * Shows the soft keyboard for a target view once the host view attaches to a window, then stops
 * listening. It prefers the window insets controller and falls back to InputMethodManager when no
 * controller is available.
 */
package unnamed

import android.view.View
import androidx.core.view.WindowInsetsCompat

class ShowImeOnAttachListener(
    private val listenerHost: View,
    private val targetView: View
) : View.OnAttachStateChangeListener {

    override fun onViewAttachedToWindow(view: View) {
        // Removing itself first makes the listener fire only once. showKeyboard passes the same
        // view as host and target.
        listenerHost.removeOnAttachStateChangeListener(this)

       val windowInsetsController = SoftInputHelper.getWindowInsetsController(targetView)

        if (null != windowInsetsController) {
            windowInsetsController.show(WindowInsetsCompat.Type.ime())
        } else {
            val inputMethodManager =  SoftInputHelper.getInputMethodManager(targetView)

            if (null != inputMethodManager) {
                // Flag 1 is InputMethodManager.SHOW_IMPLICIT.
                inputMethodManager.showSoftInput(targetView, 1)
            }
        }
    }

    override fun onViewDetachedFromWindow(view: View) {
    }

}
