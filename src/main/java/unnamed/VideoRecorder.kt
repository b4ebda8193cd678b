/*
 * Runs a per-frame recording state machine. Each update call reads the VideoModel's status and
 * either sizes the output, prepares the encoder through VideoRecorder2, or draws the camera
 * texture into an offscreen GroupFrameBuffer and passes it on. Other states tear down on pause,
 * save, cancel or error. setRecorder must run before update, because it supplies both recorder and
 * videoModel. setCameraController must run before a START frame reaches computeOutputSize.
 * updateTransform rebuilds the video texture and vertex buffers from orientation, mirroring and
 * camera size, and drawFrame reruns it after setMirrored marks it stale.
 */
package unnamed

import com.linecorp.b612.android.filter.oasis.filter.FilterOasisScreenDisplayFilter as ScreenDisplay
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.RectF
import android.opengl.GLES20
import com.linecorp.sodacam.android.camera.controller.CameraTakeController
import com.linecorp.sodacam.android.camera.model.AspectRatioType
import com.linecorp.sodacam.android.camera.record.model.RecordState as RecordStatus
import com.linecorp.sodacam.android.camera.record.model.VideoModel
import com.linecorp.sodacam.android.infra.model.Size
import com.linecorp.sodacam.android.infra.preference.SettingPreference
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import kotlin.math.min

class VideoRecorder {

    /**
     * Offscreen target for each frame. It is created in PREPARE at the padded video size and
     * released by stopEncoder or on CANCEL.
     */
    private val frameBuffer = GroupFrameBuffer()
    /**
     * The fixed full-screen quad, used for the frameDrawer pass and handed to the recorder.
     */
    private var cubeBuffer: FloatBuffer
    /**
     * Allocated empty in init. updateTransform replaces it with a filled buffer before the first
     * draw, since needsSetup starts true and PREPARE also calls updateTransform.
     */
    private var videoCubeBuffer: FloatBuffer
    private var kuruTextureBuffer: FloatBuffer
    private var videoTextureBuffer: FloatBuffer
    /**
     * Encoder frame size, set in PREPARE and zero until then.
     */
    private var videoWidth = 0
    private var videoHeight = 0
    private var recorder: VideoRecorder2? = null
    /**
     * Replaced in setRecorder by the recorder's videoModel, so status and size are read from that
     * object.
     */
    private var videoModel: VideoModel? = VideoModel()
    private var cameraController: CameraTakeController? = null
    private var cropRect: Rect = Rect(0, 0, 1, 1)
    private var mirrored = false
    /**
     * Never changed here, so displayWidth and displayHeight in updateTransform are always 1.
     */
    private val displayRect = RectF(0f, 0f, 1f, 1f)
    /**
     * Starts true so that the first drawn frame builds the transform.
     */
    private var needsSetup = true


    /**
     * Each buffer takes 4 bytes per float in native order, as GL reads direct buffers. Only
     * cubeBuffer and kuruTextureBuffer receive data here.
     */
    init {
        val bbVertices2 = ByteBuffer.allocateDirect(CUBE_VERTICES.size * 4)
        bbVertices2.order(ByteOrder.nativeOrder())
        videoTextureBuffer = bbVertices2.asFloatBuffer()

        val bbVertices4 = ByteBuffer.allocateDirect(CUBE_VERTICES.size * 4)
        bbVertices4.order(ByteOrder.nativeOrder())
        videoCubeBuffer = bbVertices4.asFloatBuffer()

        val bbTex = ByteBuffer.allocateDirect(CubeTextureCoords.TEXTURE_COORDS.size * 4)
        bbTex.order(ByteOrder.nativeOrder())
        kuruTextureBuffer = bbTex.asFloatBuffer()
        kuruTextureBuffer.put(CubeTextureCoords.TEXTURE_COORDS).position(0)

        val bbVertices = ByteBuffer.allocateDirect(CUBE_VERTICES.size * 4)
        bbVertices.order(ByteOrder.nativeOrder())
        cubeBuffer = bbVertices.asFloatBuffer()
        cubeBuffer.put(CUBE_VERTICES).position(0)
    }

    /**
     * First draws the camera texture into frameBuffer through screenDisplay with the transformed
     * video buffers. Then frameDrawer, if given, draws on top with the plain quad. Finally it
     * returns recorder.drawFrame's result for frameBuffer's texture and the time from
     * videoModel.toRelativeTime.
     */
    private fun drawFrame(
        textureId: Int,
        timestamp: Long,
        screenDisplay: ScreenDisplay,
        frameDrawer: FrameDrawer?,
        cameraSize: Size
    ): Boolean {
        // Clearing the flag after one rebuild keeps later frames from reallocating the buffers.
        if (needsSetup) {
            updateTransform(cameraSize)
            needsSetup = false
        }
        val relativeTime = videoModel!!.toRelativeTime(timestamp)
        frameBuffer.bind()
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
        // This viewport is the padded video size, matching the framebuffer created in PREPARE.
        screenDisplay.setViewportRect(Rect(0, 0, videoWidth, videoHeight))
        screenDisplay.drawToScreen(textureId, videoCubeBuffer, videoTextureBuffer)
        frameDrawer?.run {
            setViewport(Rect(0, 0, videoWidth, videoHeight), 0)
            setEnabled(true)
            onDraw(textureId, cubeBuffer, kuruTextureBuffer)
        }
        frameBuffer.unbind()
        val outputTexture = frameBuffer.textureId
        return recorder!!.drawFrame(outputTexture, screenDisplay, cubeBuffer, kuruTextureBuffer, relativeTime)
    }

    /**
     * Width is 1080 when oneLevel, otherwise the device tier's minimum video width. Height follows
     * the aspect ratio: width ratio 3 and height ratio 4 at width 1080 gives 1440.
     */
    private fun computeOutputSize(width: Int, height: Int, oneLevel: Boolean): Size {
        val type = cameraController!!.getAspectRatio()
        val outWidth = if (oneLevel) 1080 else DeviceTier.getDeviceLevel().videoMinWidth
        val outHeight = type.cameraHeightRatio * outWidth / type.cameraWidthRatio
        var outputSize = Size(outWidth, outHeight)
        // ONE_TO_ONE is forced square. FULL follows the view's own proportions: a 1080x2340 view
        // at width 720 gives 2340*720/1080 = 1560, so 720x1560.
        if (type == AspectRatioType.ONE_TO_ONE) {
            outputSize = Size(outWidth, outWidth)
        } else if (type == AspectRatioType.FULL) {
            val fullHeight = height * outWidth / width
            outputSize = Size(outWidth, fullHeight)
        }
        val veloModel = recorder!!.videoModel
        val orientation = veloModel.orientation
        // At 90 or 270 degrees the sides are swapped, so a 720x1560 size becomes 1560x720.
        if (orientation == 90 || orientation == 270) {
            return Size(outputSize.height, outputSize.width)
        }
        return outputSize
    }

    /**
     * Releases the recorder's frame renderer and this frameBuffer, and passes the stop time to
     * setTimeUs. Both PAUSE_REQUEST and SAVE use it.
     */
    private fun stopEncoder(currentTimeMillis: Long) {
        recorder!!.releaseFrameRenderer()
        recorder!!.setTimeUs(currentTimeMillis)
        frameBuffer.release()
    }

    /**
     * Null when there is no model or its size is still empty, such as before a START frame calls
     * updateSize.
     */
    val videoSize: Size?
        get() {
            val videoModel = videoModel
            if (videoModel != null) {
                if (!videoModel.size.isEmpty()) {
                    return videoModel.size
                }
            }
            return null
        }

    /**
     * Status is read once per call, so any state set through recorder.setStatus here is handled no
     * earlier than the next call.
     */
    fun update(
        textureId: Int,
        cameraSize: Size,
        recordEncoder: RecordEncoder?,
        screenDisplay: ScreenDisplay,
        viewWidth: Int,
        viewHeight: Int,
        oneLevel: Boolean,
        frameDrawer: FrameDrawer?,
        resetImageEffect: Boolean
    ) {
        // This one timestamp serves drawing, the pause length check and the stop time.
        val currentTimeMillis = System.currentTimeMillis()
        val status = videoModel!!.status
        status.isLogging()
        when (status) {
            RecordStatus.IDLE, RecordStatus.PAUSED -> Unit
            RecordStatus.START -> {
                // Sizing happens once, on START, before any encoder setup.
                val computeOutputSize = computeOutputSize(viewWidth, viewHeight, oneLevel)
                videoModel!!.updateSize(computeOutputSize)
                recorder!!.setStatus(RecordStatus.PREPARE)
            }
            RecordStatus.PREPARE -> {
                // Waits frame by frame until the muxer is ready.
                if (!recorder!!.isMuxerReady) {
                    return
                } else if (recorder!!.videoModel.isReady) {
                    videoModel!!.setReady(false)
                    recorder!!.setStatus(RecordStatus.CANCEL)
                    return
                } else {
                    val width = videoModel!!.size.width
                    val height = videoModel!!.size.height
                    cropRect = Rect(0, 0, width, height)
                    // Odd dimensions are padded up to a multiple of 16 for the encoder
                    if (cropRect.width() % 2 == 1 || cropRect.height() % 2 == 1) {
                        // For example, 1080x1917 becomes (1095/16)*16 = 1088 by (1932/16)*16 =
                        // 1920. An even size such as 1080x1918 is kept as is.
                        videoWidth = (cropRect.width() + 15) / 16 * 16
                        videoHeight = (cropRect.height() + 15) / 16 * 16
                    } else {
                        videoWidth = cropRect.width()
                        videoHeight = cropRect.height()
                    }
                    // The framebuffer and transform are built here so that the first READY frame
                    // can draw into them.
                    frameBuffer.create(videoWidth, videoHeight, 0, false)
                    updateTransform(cameraSize)
                    // An IllegalStateException from surface setup or prepare becomes an error
                    // status instead of propagating out of update.
                    try {
                        recorder!!.renderToSurface(recordEncoder, videoWidth, videoHeight)
                        recorder!!.prepare()
                    } catch (e: IllegalStateException) {
                        e.printStackTrace()
                        recorder!!.reportErrorStatus()
                    }
                }
            }
            RecordStatus.READY -> {
                if (recorder!!.videoModel.isReady) {
                    videoModel!!.setReady(false)
                    recorder!!.setStatus(RecordStatus.CANCEL)
                    return
                } else if (textureId == 0) {
                    return
                } else {
                    // Start is signaled and the status set before this first frame is drawn.
                    recorder!!.notifyStart()
                    recorder!!.setStatus(RecordStatus.RECODING)
                }
                // frameDrawer is applied only when resetImageEffect is true.
                val frameDrawer2 = if (resetImageEffect) frameDrawer else null
                // A false result from the recorder becomes an error status.
                if (!drawFrame(textureId, currentTimeMillis, screenDisplay, frameDrawer2, cameraSize)) {
                    recorder!!.reportErrorStatus()
                    return
                }
            }
            RecordStatus.RECODING -> {
                if (recorder!!.videoModel.isReady) {
                    videoModel!!.setReady(false)
                    recorder!!.setStatus(RecordStatus.CANCEL)
                    return
                } else if (textureId == 0) {
                    return
                }
                val frameDrawer3 = if (resetImageEffect) frameDrawer else null
                if (!drawFrame(textureId, currentTimeMillis, screenDisplay, frameDrawer3, cameraSize)) {
                    recorder!!.reportErrorStatus()
                    return
                }
            }
            // Draws one last frame, then pauses only if toClipTime is at least 500. A shorter clip
            // is reported as an error instead.
            RecordStatus.PAUSE_REQUEST -> {
                if (textureId == 0) {
                    return
                }
                val frameDrawer4 = if (resetImageEffect) frameDrawer else null
                if (!drawFrame(textureId, currentTimeMillis, screenDisplay, frameDrawer4, cameraSize)) {
                    recorder!!.reportErrorStatus()
                    return
                } else if (videoModel!!.toClipTime(currentTimeMillis) < 500) {
                    recorder!!.reportErrorStatus()
                    return
                } else {
                    stopEncoder(currentTimeMillis)
                    recorder!!.setStatus(RecordStatus.PAUSED)
                    return
                }
            }
            // Both save kinds stop the encoder, mark the model finished and move to FINISH. Any
            // exception becomes an error status.
            RecordStatus.AUTO_SAVE, RecordStatus.SAVE -> try {
                stopEncoder(currentTimeMillis)
                videoModel!!.setFinished(true)
                recorder!!.setStatus(RecordStatus.FINISH)
                return
            } catch (e2: Exception) {
                e2.printStackTrace()
                recorder!!.reportErrorStatus()
                return
            }
            RecordStatus.CANCEL -> {
                // The cancel's stopRecording(false) keeps the clip (it only marks it), so the
                // encoder, its thread and the muxer are let go here, as SAVE does in stopEncoder.
                recorder!!.releaseFrameRenderer()
                // Releasing frameBuffer here means the next PREPARE recreates it.
                frameBuffer.release()
                recorder!!.notifyCancel()
                videoModel!!.setReady(false)
                recorder!!.setStatus(RecordStatus.IDLE)
                return
            }
            // Clears the ready flag and returns to IDLE.
            RecordStatus.FINISH -> {
                videoModel!!.setReady(false)
                recorder!!.setStatus(RecordStatus.IDLE)
                return
            }
            // The error is passed to the listener before returning to IDLE.
            RecordStatus.ERROR -> {
                recorder!!.notifyListenerError()
                recorder!!.setStatus(RecordStatus.IDLE)
                return
            }
        }
    }

    fun setCameraController(cameraController: CameraTakeController?) {
        this.cameraController = cameraController
    }

    /**
     * Only marks the transform stale. The rebuild happens on the next frame that drawFrame
     * handles.
     */
    fun setMirrored(mirrored: Boolean) {
        needsSetup = true
        this.mirrored = mirrored
    }

    /**
     * Must be called before update or updateTransform, since both dereference recorder with !!.
     */
    fun setRecorder(videoCtrl: VideoRecorder2) {
        this.recorder = videoCtrl
        videoModel = videoCtrl.videoModel
    }

    fun clearRecordingState() {
        videoModel!!.setReady(false)
    }

    /**
     * Builds texture coordinates that rotate by the recording orientation and crop the camera
     * image to the video's aspect. It then rebuilds the full-screen quad.
     */
    fun updateTransform(cameraInputSize: Size) {
        var srcCoords = CubeTextureCoords.TEXTURE_COORDS.clone()
        // Mirrored coordinates are used only while the setting's mirror mode is off.
        if (mirrored && !SettingPreference.getInstance().isMirrorMode) {
            srcCoords = CubeTextureCoords.mirrored()
        }
        val matrix = Matrix()
        val videoModel = recorder!!.videoModel
        val orientation = videoModel.orientation
        val displayWidth = displayRect.width()
        val displayHeight = displayRect.height()
        val outW: Int
        val outH: Int
        // At 90 and 270 degrees the output sides are swapped so the crop is computed in camera
        // orientation. All rotation is about the texture center (0.5, 0.5).
        if (orientation == 90 || orientation == 270) {
            outW = videoHeight
            outH = videoWidth
            matrix.postRotate(orientation.toFloat(), 0.5f, 0.5f)
        } else {
            if (orientation == 180) {
                matrix.postRotate(orientation.toFloat(), 0.5f, 0.5f)
            }
            outW = videoWidth
            outH = videoHeight
        }
        // For example, a 720x720 video at orientation 0 from a 720x1280 camera gives scaleA 1 and
        // scaleB 0.5625. So scaleX is 1 and scaleY is 0.5625, which shrinks the coordinates
        // vertically about the center to crop a square.
        val scaleA = outW / displayWidth / cameraInputSize.width
        val scaleB = outH / displayHeight / cameraInputSize.height
        val scaleX = displayWidth * min((scaleA / scaleB).toDouble(), 1.0).toFloat()
        val scaleY = displayHeight * min((scaleB / scaleA).toDouble(), 1.0).toFloat()
        matrix.postScale(scaleX, scaleY, 0.5f, 0.5f)
        // Transforms the interleaved x,y pairs in place.
        matrix.mapPoints(srcCoords)
        val bbTexCoords = ByteBuffer.allocateDirect(srcCoords.size * Float.SIZE_BYTES)
        bbTexCoords.order(ByteOrder.nativeOrder())
        videoTextureBuffer = bbTexCoords.asFloatBuffer()
        videoTextureBuffer.put(srcCoords).position(0)

        // Same corners as CUBE_VERTICES, reallocated on every call.
        val cubeVertices = floatArrayOf(
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f
        )

        val bbVertices = ByteBuffer.allocateDirect(cubeVertices.size * Float.SIZE_BYTES)
        bbVertices.order(ByteOrder.nativeOrder())
        videoCubeBuffer = bbVertices.asFloatBuffer()
        videoCubeBuffer.put(cubeVertices).position(0)
    }

    companion object {
        /**
         * Corners in bottom-left, bottom-right, top-left, top-right order.
         */
        private val CUBE_VERTICES = floatArrayOf(
            // X, Y
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f
        )
    }
}

/** The passing states, logged as the recorder goes through them (not those a whole recording lasts). */
private fun RecordStatus.isLogging() = this == RecordStatus.PREPARE || this == RecordStatus.READY ||
    this == RecordStatus.PAUSE_REQUEST || this == RecordStatus.CANCEL || this == RecordStatus.SAVE
