/*
 * Keeps one rear and one front camera ID in memory, and falls back to the caller's default ID
 * while the requested side has none stored.
 */
package unnamed

class DefaultCameraIdStore : PreferenceStore2 {
    private var rearCameraId: String = ""
    private var frontCameraId: String = ""

    override fun getValue(defaultCameraId: String): String = defaultCameraId

    override fun getString(defaultCameraId: String, isFrontCamera: Boolean): String {
        val cameraId = if (isFrontCamera) frontCameraId else rearCameraId
        // An empty stored ID counts as unset, so storing an empty string brings the default back
        // for that side.
        return if (cameraId.isEmpty()) defaultCameraId else cameraId
    }

    override fun setValue(cameraId: String, isFrontCamera: Boolean) {
        if (isFrontCamera) {
            frontCameraId = cameraId
        } else {
            rearCameraId = cameraId
        }
    }

    override fun isEnabled(): Boolean = PreferenceStore2.Defaults.canUse(this)
}
