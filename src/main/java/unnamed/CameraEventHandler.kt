/*
 * Routes camera engine callbacks to the take controller. Preview frames go to the center layout,
 * and focus results and errors are passed on directly. View-changing events are posted to the main
 * thread. Saved preview data goes to a new ImageSaver, with stopping the preview as its
 * completion.
 */
package unnamed

import com.linecorp.sodacam.android.camera.controller.CameraTakeController
import unnamed.RunnableHelper.runOnMainThread
import unnamed.Logger as Logs

internal class CameraEventHandler(private val controller: CameraTakeController): ResponseListener {

    override fun onPreviewFrame(data: ByteArray) {
        // Frames are dropped while the controller has no center layout.
        controller.getCenterLayout()?.setPreviewBytes(data)
    }

    override fun onFocusDone() {
        controller.notifyFocusDone()
    }

    override fun onCameraOpenResult(isSuccess: Boolean) {
        // The open result, take start, render hide and return to preview (they touch views) are
        // posted through runOnMainThread. The other callbacks reach the controller on whichever thread delivers them.
        runOnMainThread {
            if (isSuccess) {
                controller.onCameraOpened()
            } else {
                controller.onCameraOpenFailed()
            }
        }
    }

    override fun onTakeStarted() {
        runOnMainThread {
            controller.showShutterEffect()
        }
    }

    override fun onRenderHide() {
        runOnMainThread { controller.hideRenderView() }
    }

    override fun onPreviewSave(data: ByteArray?, orientation: Int) {
        // A new saver is built for each save, carrying this callback's orientation; stopPreview is
        // passed as the saver's callback, so it runs when ImageSaver invokes it, not here.
        ImageSaver(controller, orientation).save(data) {
            controller.stopPreview()
        }
    }

    override fun onReturnToPreview() {
        runOnMainThread { controller.getCenterLayout()?.returnToPreview() }
    }

    override fun onCameraError(nullPointerException: Exception?, detail: String?) {

        // Kotlin's nullable string concatenation turns a null exception message or detail into the
        // text null in this line.
        Logs.error("CameraOpenException",
            nullPointerException?.message + "\n" + detail + "stickerId " + controller.getSelectedStyleId())
    }

}
