package unnamed

/**
 * Hands out the camera id to open for a facing: a custom id when one is set, otherwise the
 * caller's default (CameraIdSelector).
 */
interface CameraIdProvider {
    fun getCameraId(defaultCameraId: String, front: Boolean): String

    fun getDefaultCameraId(defaultCameraId: String): String

    /**
     * A provider that keeps no custom ids has none set.
     */
    fun isCustomCameraIdSet(): Boolean = false

    fun setCameraId(cameraId: String, front: Boolean)
}
