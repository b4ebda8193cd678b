package unnamed

/**
 * Told by the camera popup binder (CameraPopupAdHandler) when its popup shows or hides, and when
 * it asks for another popup pass: the flag becomes the coordinator's request (the handler passes
 * false when its first ad fails to load).
 */
interface PopupListener {

    fun onVisibilityChanged(visible: Boolean)

    fun onAction(whatsNew: Boolean)
}
