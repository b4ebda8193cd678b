package unnamed

import android.content.Context

/**
 * For the other non-normal run modes: starts on the camera saved by the normal camera
 * (CameraIdStore) and keeps the ids chosen during the run in memory, so the saved choice is read
 * but not overwritten.
 */
class DefaultRunModeHandler(context: Context) : EventCameraRunModeHandler() {
    private val savedIds = CameraIdStore(context)

    override fun getValue(defaultCameraId: String): String =
        if (super.isEnabled()) super.getValue(defaultCameraId) else savedIds.getValue(defaultCameraId)

    override fun getString(defaultCameraId: String, isFront: Boolean): String =
        super.getString(savedIds.getString(defaultCameraId, isFront), isFront)

    override fun isEnabled(): Boolean = super.isEnabled() || savedIds.isEnabled()
}
