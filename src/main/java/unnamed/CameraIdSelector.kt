/*
 * Keeps an optional custom camera id for the front and for the back camera, and returns the
 * caller's default id whenever the matching custom id is still the empty string.
 */
package unnamed

class CameraIdSelector : CameraIdProvider {
    private var frontCameraId: String = ""
    private var backCameraId: String = ""

    // Returns defaultCameraId if customCameraId is not set
    override fun getCameraId(defaultCameraId: String, front: Boolean): String {
        val customCameraId = if (front) frontCameraId else backCameraId

        // Passing an empty id to setCameraId clears an override again.
        if (customCameraId.isEmpty()) return defaultCameraId

        return customCameraId
    }

    override fun getDefaultCameraId(defaultCameraId: String): String {
        return defaultCameraId
    }

    override fun isCustomCameraIdSet(): Boolean {
        return super.isCustomCameraIdSet()
    }

    override fun setCameraId(cameraId: String, front: Boolean) {
        if (front) {
            frontCameraId = cameraId
        } else {
            backCameraId = cameraId
        }
    }
}
