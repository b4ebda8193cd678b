package unnamed

/**
 * Tells a HardwareCamera whether its window has the focus (HardwareCamera.windowFocusProvider);
 * without one the camera asks its activity.
 */
interface CameraListener {
    fun hasWindowFocus(): Boolean
}
