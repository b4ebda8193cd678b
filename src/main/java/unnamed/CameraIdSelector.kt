/*
 * Keeps an optional custom camera id for the front and for the back camera, and returns the
 * caller's default id whenever the matching custom id is still the empty string.
 */
package unnamed

class CameraIdSelector(private val deviceParams: CameraDeviceParams) : CameraIdProvider {
    private var frontCameraId: String = ""
    private var backCameraId: String = ""

    /**
     * The device's cameras as HardwareCamera lists them (id, facing, wide angle), in id order.
     */
    private var cameras: List<CameraIdInfo> = emptyList()

    fun setCameraIdList(list: List<CameraIdInfo>) {
        cameras = list
    }

    fun setCameras(list: List<CameraIdInfo>) {
        setCameraIdList(list)
    }

    /**
     * The facing's normal-angle camera, else its first camera; a device with no camera of that
     * facing (a back-only phone asked for its front camera) gets the first camera it has, and
     * CameraIdInfo.unknown only when it lists none.
     */
    private fun cameraOf(front: Boolean): CameraIdInfo {
        val withFacing = cameras.filter { it.isFront == front }
        return withFacing.firstOrNull { !it.isWide } ?: withFacing.firstOrNull() ?: cameras.firstOrNull() ?: CameraIdInfo.unknown
    }

    val frontCamera: CameraIdInfo
        get() = cameraOf(true)

    val backCamera: CameraIdInfo
        get() = cameraOf(false)

    /**
     * Whether the facing has both a normal-angle and a wide-angle camera to change between.
     */
    fun hasMixedCameras(front: Boolean): Boolean {
        val withFacing = cameras.filter { it.isFront == front }
        return withFacing.any { it.isWide } && withFacing.any { !it.isWide }
    }

    fun findCamera(cameraId: String): CameraIdInfo = cameras.firstOrNull { it.id == cameraId } ?: CameraIdInfo.unknown

    fun findCameraById(cameraId: String): CameraIdInfo = findCamera(cameraId)

    /**
     * The camera of that facing and angle; the facing's default camera when there is none.
     */
    fun getCameraWithFacing(front: Boolean, wide: Boolean): CameraIdInfo =
        cameras.firstOrNull { it.isFront == front && it.isWide == wide } ?: cameraOf(front)

    /**
     * The camera that the device params open first: back or front, at the angle they set for it.
     */
    fun getDefaultCamera(isBack: Boolean): CameraIdInfo =
        if (isBack) {
            getCameraWithFacing(false, deviceParams.defaultBackIsWide)
        } else {
            getCameraWithFacing(true, deviceParams.defaultFrontIsWide)
        }

    /**
     * The camera listed after cameraId, wrapping to the first; null when cameraId is not listed.
     */
    fun getNextCamera(cameraId: String): CameraIdInfo? {
        val index = cameras.indexOfFirst { it.id == cameraId }
        if (index < 0) return null
        return cameras[(index + 1) % cameras.size]
    }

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
