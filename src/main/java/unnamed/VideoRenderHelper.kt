package unnamed

import com.linecorp.b612.android.filter.gpuimage.GPUImageFilter
import com.linecorp.b612.android.filter.oasis.filter.FilterOasisScreenDisplayFilter
import com.linecorp.sodacam.android.camera.controller.CameraTakeController
import com.linecorp.sodacam.android.infra.model.Size

/**
 * Feeds shown camera frames to the video recorder: after each window swap the frame goes to the
 * recorder's per-frame state machine (VideoRecorder.update: START sizes the video, PREPARE sets up
 * the encoder and prepare()s the recorder, READY sends the start report, RECODING encodes, SAVE
 * ends the streams and sends FINISH, CANCEL/ERROR report back).
 */
class VideoRenderHelper {
    private var videoController: VideoController? = null
    private var controller: CameraTakeController? = null
    private var frontCamera = false
    private val recorder = VideoRecorder()

    /** The pass that draws a frame into the encoder (VideoRecorder draws with a screen display filter). */
    private val screenDisplay = FilterOasisScreenDisplayFilter()

    fun setVideoController(videoController: VideoController) {
        this.videoController = videoController
        recorder.setRecorder(videoController)
    }

    fun setController(controller: CameraTakeController) {
        this.controller = controller
        recorder.setCameraController(controller)
    }

    fun setFrontCamera(front: Boolean) {
        frontCamera = front
        recorder.setMirrored(front)
    }

    fun isFrontCamera() = frontCamera

    /** The size frames are recorded at, while recording; null otherwise. */
    fun recordingSize(): Size? = if (videoController?.isRecording() == true) recorder.videoSize else null

    /**
     * Runs the recorder's state machine for this frame (on the GL thread, with the window surface
     * current). High quality records 1080 wide, normal quality at the device level's video width.
     * The watermark overlay is not drawn into the recording: the preview's overlay pass is a plain
     * GPUImageFilter, not the FrameDrawer the recorder draws with.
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
        if (videoController == null || controller == null || windowSurface == null) return
        screenDisplay.init()
        recorder.update(textureId, frameSize, windowSurface, screenDisplay, viewWidth, viewHeight, highQuality, null, drawOverlay)
    }

    /** Frees the encoder pass's GL program with the GL context; the next frame builds it again. */
    fun release() {
        screenDisplay.destroy()
    }
}
