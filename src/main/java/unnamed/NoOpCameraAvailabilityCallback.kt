package unnamed

import android.content.Context

/**
 * setValue(saveCameraId) 호출을 무시하는 CameraIdStore 구현체입니다.
 */
internal class NoOpCameraAvailabilityCallback(context: Context) : CameraIdStore(context) {
    /**
     * Empty body, so every availability value passed here is discarded.
     */
    override fun setValue(cameraId: String, value: Boolean) {
    }
}
