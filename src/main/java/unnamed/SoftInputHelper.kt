/*
 * Shows and hides the soft keyboard for a view. It prefers a WindowInsetsControllerCompat built
 * from the view's Activity window and falls back to InputMethodManager. The window is found by
 * unwrapping ContextWrapper layers down to an Activity, and the manager is cached weakly across
 * all callers. showKeyboard hands detached views to ShowImeOnAttachListener, which completes the
 * request on attach.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.View
import android.view.Window
import android.view.inputmethod.InputMethodManager
import androidx.core.content.ContextCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import java.lang.ref.WeakReference

object SoftInputHelper {

    /**
     * Weak so the cache does not hold the manager alive; it is fetched again after collection.
     */
    private var cachedInputMethodManager: WeakReference<InputMethodManager>? = null

    fun getInputMethodManager(view: View): InputMethodManager? {
        return findInputMethodManager(view)
    }

    fun getWindowInsetsController(view: View): WindowInsetsControllerCompat? {
        return findWindowInsetsController(view)
    }

    /**
     * Returns the cached manager if still reachable, otherwise looks it up from the view's
     * context. If the lookup yields null, it returns null and leaves the cache unchanged.
     */
    private fun findInputMethodManager(view: View): InputMethodManager? {
        var inputMethodManager: InputMethodManager? = cachedInputMethodManager?.get()

        if (null != inputMethodManager) {
            return inputMethodManager
        }

        val context = view.context
        val manager = ContextCompat.getSystemService(context, InputMethodManager::class.java)

        manager?.let {
            cachedInputMethodManager = WeakReference(manager)

            inputMethodManager = manager
        }

        return inputMethodManager
    }

    /**
     * Recurses through baseContext until an Activity is found. An application context or any
     * non-wrapper ends in null.
     */
    internal fun findWindow(context: Context?): Window? =
        when (context) {
            null -> null

            is Activity -> {
                context.window
            }

            is ContextWrapper -> {
                findWindow(context.baseContext)
            }

            else -> {
                null
            }
        }

    /**
     * Returns null for a detached view or when no Activity window is reachable, which sends
     * callers to the InputMethodManager path.
     */
    private fun findWindowInsetsController(view: View): WindowInsetsControllerCompat? {
        if (! view.isAttachedToWindow) {
            return null
        }

        val context = view.context ?: return null
        val window = findWindow(context) ?: return null

        return WindowInsetsControllerCompat(window, view)
    }

    fun hideKeyboard(view: View) {
        val windowInsetsController = findWindowInsetsController(view)

        if (null != windowInsetsController) {
            windowInsetsController.hide(WindowInsetsCompat.Type.ime())
        } else {
            val inputMethodManager  = findInputMethodManager(view)

            if (null != inputMethodManager) {
                // Flags 0 request a plain hide using the view's window token.
                inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
            }
        }
    }

    /**
     * A detached view gets a one-shot attach listener and returns at once. An attached view is
     * handled immediately.
     */
    fun showKeyboard(view: View) {
        if (! view.isAttachedToWindow) {
            view.addOnAttachStateChangeListener(ShowImeOnAttachListener(view, view))

            return
        }

        val windowInsetsController =  getWindowInsetsController(view)

        if (null != windowInsetsController) {
            windowInsetsController.show(WindowInsetsCompat.Type.ime())
        } else {
            val inputMethodManager =  getInputMethodManager(view)

            if (null != inputMethodManager) {
                inputMethodManager.showSoftInput(view, 1)
            }
        }
    }

}
