/*
 * Reports the activity content view's width and height to a single listener through one global
 * layout observer, which setListener adds or removes only when the listener switches between none
 * and some.
 */
package unnamed

import android.app.Activity
import android.view.View
import android.view.ViewTreeObserver

/**
 * Holds the activity's content layout and tells one listener its size after each layout pass.
 * setListener(null) stops listening.
 */
class LayoutHolder(private val activity: Activity) {

    fun interface Listener {
        fun onLayoutChanged(width: Int, height: Int)
    }

    private var listener: Listener? = null

    /**
     * Looked up again on each access rather than cached.
     */
    private val contentView: View?
        get() = activity.findViewById(android.R.id.content)

    private val globalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        contentView?.let { listener?.onLayoutChanged(it.width, it.height) }
    }

    fun setListener(listener: Listener?) {
        val view = contentView
        // Swapping one listener for another keeps the existing registration, so the observer is
        // never added twice.
        if (this.listener == null && listener != null) {
            view?.viewTreeObserver?.addOnGlobalLayoutListener(globalLayoutListener)
        } else if (this.listener != null && listener == null) {
            view?.viewTreeObserver?.removeOnGlobalLayoutListener(globalLayoutListener)
        }
        this.listener = listener
    }
}
