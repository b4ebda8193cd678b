package unnamed

/**
 * Marks the camera screen that the location view model is handed as its resize listener
 * (setResizeListener), so the location layer knows which screen's window it follows.
 */
interface SodaCameraWindowResizeListener
