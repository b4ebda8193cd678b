package unnamed

/**
 * A caption to show on the camera screen; an empty message shows nothing.
 */
data class CaptionEvent(val message: String)
