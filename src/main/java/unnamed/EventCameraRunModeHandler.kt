package unnamed

/**
 * Keeps the camera ids chosen during an event-camera run in memory only: the run starts on the
 * default camera and never changes the camera saved for the normal camera.
 */
open class EventCameraRunModeHandler : CameraRunModeHandler {
    private var cameraId: String? = null
    private var frontCameraId: String? = null
    private var rearCameraId: String? = null

    override fun setValue(cameraId: String, isFront: Boolean) {
        if (isFront) {
            frontCameraId = cameraId
        } else {
            rearCameraId = cameraId
        }
        this.cameraId = cameraId
    }

    override fun getValue(defaultCameraId: String): String = cameraId ?: defaultCameraId

    override fun getString(defaultCameraId: String, isFront: Boolean): String =
        (if (isFront) frontCameraId else rearCameraId) ?: defaultCameraId

    override fun isEnabled(): Boolean = cameraId != null
}
