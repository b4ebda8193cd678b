package unnamed

/**
 * Told by the camera popup binder when its popup shows or hides, and when the user takes its
 * action (whatsNew says whether it was the what's-new popup).
 */
interface PopupListener {

    fun onVisibilityChanged(visible: Boolean)

    fun onAction(whatsNew: Boolean)
}
