package unnamed

/**
 * What a HardwareCamera reports to the camera screen (HardwareCamera.focusCallback): preview
 * frames, focus and open results, the take, the picture bytes, the return to preview and errors.
 * CameraEventHandler hands each one to the CameraTakeController.
 */
interface ResponseListener {
    fun onPreviewFrame(data: ByteArray)

    fun onFocusDone()

    fun onCameraOpenResult(isSuccess: Boolean)

    fun onTakeStarted()

    fun onRenderHide()

    fun onPreviewSave(data: ByteArray?, orientation: Int)

    fun onReturnToPreview()

    fun onCameraError(nullPointerException: Exception?, detail: String?)
}
