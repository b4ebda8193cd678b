package unnamed

import android.view.View

/**
 * Told when a slider's touch begins, when its progress changes, and when the touch ends.
 */
interface OnChangeListener {
    fun onTouchStart(view: View)

    fun onProgressChanged(view: View, progress: Float)

    fun onTouchEnd(view: View)
}
