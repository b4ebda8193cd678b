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
    // HardwareCamera's abstract members are named apart from what they do: startPreview and
    // stopPreview set continuous picture and video focus, cancelAutoFocus (re)starts the preview,
    // openCameraDevice stops the preview's repeating request and setAutoExposureLock takes the
    // picture. The names here are what each call does.

    fun canSwitchCamera(): Boolean {
        return hardwareCamera.hasMultipleCameras
    }

    /**
     * Whether the facing has both a normal-angle and a wide-angle camera to change between.
     */
    fun supportsAngle(front: Boolean): Boolean {
        return hardwareCamera.isDeviceSupported(front)
    }

    fun applyChange(cameraChangeAction: CameraChangeAction) {
        hardwareCamera.changeCamera(cameraChangeAction)
    }

    fun startContinuousFocus() {
        hardwareCamera.startPreview()
    }

    fun startContinuousVideoFocus() {
        hardwareCamera.stopPreview()
    }

    /** Stops the camera's preview (after a still has been saved). */
    fun stopPreview() {
        hardwareCamera.openCameraDevice()
    }

    /**
     * Starts the preview again after a take; the camera reports onReturnToPreview.
     */
    fun restartPreview() {
        hardwareCamera.cancelAutoFocus()
    }

    /**
     * Reopens the camera when the aspect ratio changed or it is neither open nor opening.
     */
    fun refresh() {
        hardwareCamera.changeCamera(CameraChangeAction.DEFAULT)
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

    /**
     * Stops the running capture's repeating request; the camera stays open.
     */
    @Throws(CameraAccessException::class)
    fun cancelCapture() {
        hardwareCamera.openCameraDevice();
    }

    /**
     * Takes a still picture; the bytes come back through the camera's onPreviewSave.
     */
    fun takePicture(withTimeout: Boolean) {
        hardwareCamera.setAutoExposureLock(withTimeout)
    }
}
