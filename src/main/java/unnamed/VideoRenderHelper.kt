package unnamed

import com.linecorp.b612.android.filter.gpuimage.GPUImageFilter
import com.linecorp.sodacam.android.camera.controller.CameraTakeController
import com.linecorp.sodacam.android.infra.model.Size

/**
 * Feeds shown camera frames to the video recorder while it records: after each window swap the
 * frame is rendered from the window surface into the encoder at the recording size.
 */
class VideoRenderHelper {
    private var videoController: VideoController? = null
    private var controller: CameraTakeController? = null
    private var frontCamera = false
    private var recordingSize: Size? = null

    fun setVideoController(videoController: VideoController) {
        this.videoController = videoController
    }

    fun setController(controller: CameraTakeController) {
        this.controller = controller
    }

    fun setFrontCamera(front: Boolean) {
        frontCamera = front
    }

    fun isFrontCamera() = frontCamera

    /** The size frames are recorded at, while recording; null otherwise. */
    fun recordingSize(): Size? = if (videoController?.isRecording() == true) recordingSize else null

    /**
     * Renders the frame into the encoder while recording. Normal quality records at most
     * MAX_NORMAL_WIDTH wide, high quality at the frame size.
     */
    fun drawFrame(
        textureId: Int,
        frameSize: Size,
        windowSurface: RecordEncoder?,
        outputFilter: OutputFilter,
        viewWidth: Int,
        viewHeight: Int,
        highQuality: Boolean,
        overlayFilter: GPUImageFilter?,
        drawOverlay: Boolean
    ) {
        val recorder = videoController ?: return
        if (!recorder.isRecording() || windowSurface == null) return
        val width = if (highQuality || frameSize.width <= MAX_NORMAL_WIDTH) frameSize.width else MAX_NORMAL_WIDTH
        val height = if (frameSize.width == 0) 0 else frameSize.height * width / frameSize.width
        recordingSize = Size(width, height)
        recorder.renderToSurface(windowSurface, width, height)
    }

    fun release() {
        recordingSize = null
    }

    companion object {
        const val MAX_NORMAL_WIDTH = 1080
    }
}
