package unnamed

import android.graphics.Point
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraAccessException
import android.util.Size

import com.fendezo.common.camerakit.hardware.HardwareCamera
import com.fendezo.common.camerakit.hardware.model.FlashMode
import com.fendezo.common.camerakit.hardware.model.SpecialSceneMode
import com.fendezo.common.camerakit.model.CameraAspectRatio
import com.fendezo.common.camerakit.model.CameraChangeAction

/**
 * Plain pass-through. Each method makes one HardwareCamera call and keeps no state, so threading
 * and error rules are those of HardwareCamera.
 */
class HardwareCameraWrapper(private val hardwareCamera: HardwareCamera) {
    val isCameraReady: Boolean
        get() = hardwareCamera.hasMultipleCameras

    fun switchEnabled(now: Boolean): Boolean {
        return hardwareCamera.isDeviceSupported(now)
    }

    fun applyChange(cameraChangeAction: CameraChangeAction) {
        hardwareCamera.changeCamera(cameraChangeAction)
    }

    fun startPreview() {
        hardwareCamera.startPreview()
    }

    fun pausePreview() {
        // Stops the preview. Use resumePreview, not startPreview, to continue it.
        hardwareCamera.stopPreview()
    }

    fun resumePreview() {
        hardwareCamera.resumePreview()
    }

    fun resetCamera() {
        // Closes the camera, so it must be opened again before any preview.
        hardwareCamera.closeCamera()
    }

    fun setAspectRatio(aspectRatio: CameraAspectRatio) {
        hardwareCamera.setAspectRatio(aspectRatio)
    }

    fun setFlashMode(flashMode: FlashMode) {
        hardwareCamera.setFlashMode(flashMode)
    }

    fun setPreviewTexture(surfaceTexture: SurfaceTexture?) {
        hardwareCamera.setPreviewTexture(surfaceTexture!!)
    }

    fun setSpecialSceneMode(mode: SpecialSceneMode, z: Boolean) {
        hardwareCamera.setSpecialSceneMode(mode, z)
    }

    fun adjustZoom(fromUser: Boolean, f: Float, force: Boolean, steps: Int): Int {
        return hardwareCamera.applyZoom(fromUser, f, force, steps);
    }

    fun focusAtPoint(point: Point, viewSize: Size, degrees: Int): Boolean {
        return hardwareCamera.runAutoFocus(point, viewSize, degrees)
    }

    fun unlockCamera() {
        hardwareCamera.cancelAutoFocus();
    }

    @Throws(CameraAccessException::class)
    fun startRecording() {
        hardwareCamera.openCameraDevice();
    }

    fun setPreviewMirrored(mirror: Boolean) {
        // The flag is passed to setAutoExposureLock.
        hardwareCamera.setAutoExposureLock(mirror)
    }
}
