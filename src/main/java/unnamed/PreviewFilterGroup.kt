package unnamed

import android.graphics.Bitmap
import android.graphics.Rect
import android.opengl.GLES20
import android.opengl.GLUtils
import com.linecorp.b612.android.filter.gpuimage.GPUImageFilter
import com.linecorp.kale.android.filter.oasis.filter.sticker.CameraByteBufferToRgbTextureFilter
import com.linecorp.kale.android.filter.oasis.filter.utils.AbleToFilter
import com.linecorp.kale.android.filter.oasis.filter.utils.Vector3
import com.linecorp.sodacam.android.kuru.KuruRenderer
import java.nio.FloatBuffer

/**
 * The camera preview's own GL passes around the engine: the input passes (YUV bytes, the camera's
 * OES texture, a still image) into the scene frame buffer, the aspect crop, the detection
 * read-back, the overlay, and the passes that put the engine's output into the view rect (plain,
 * with a colour-light border, or as the layout picture's blurred background). init runs on the GL
 * thread once the scene frame buffer exists.
 */
class PreviewFilterGroup {
    private var sceneBuffer: GroupFrameBuffer? = null
    private var yuvFilter: CameraByteBufferToRgbTextureFilter? = null
    private val oesFilter = TextureFilterGroup.ExternalTextureFilter()
    private val bypassFilter = GPUImageFilter()
    private val cropFilter = GPUImageFilter()
    private val blurFilter = GaussianBlurFilter()
    private val outputFilter = OutputFilter()
    private val overlayFilter = GPUImageFilter()
    private val compressFilter = CompressFilter()
    private val cropFrameBuffer = GroupFrameBuffer()
    private val groupFrameBuffer = FrameBufferGroup()
    private var overlayTexture = -1
    private var initialized = false

    fun init(sceneBuffer: GroupFrameBuffer, renderer: KuruRenderer) {
        if (initialized) return
        this.sceneBuffer = sceneBuffer
        yuvFilter = CameraByteBufferToRgbTextureFilter(renderer.detectionCtrl.viewModel).also { it.init() }
        listOf(oesFilter, bypassFilter, cropFilter, blurFilter, outputFilter, overlayFilter, compressFilter).forEach { it.init() }
        initialized = true
    }

    fun yuvFilter(): CameraByteBufferToRgbTextureFilter? = yuvFilter
    fun cropFilter(): GPUImageFilter? = if (initialized) cropFilter else null
    fun blurFilter(): GPUImageFilter? = if (initialized) blurFilter else null
    fun outputFilter(): OutputFilter? = if (initialized) outputFilter else null
    fun overlayFilter(): GPUImageFilter? = if (initialized) overlayFilter else null
    fun compressFilter(): CompressFilter? = if (initialized) compressFilter else null
    fun cropFrameBuffer(): GroupFrameBuffer? = if (initialized) cropFrameBuffer else null
    fun groupFrameBuffer(): FrameBufferGroup? = if (initialized) groupFrameBuffer else null

    /** The image drawn over the frame when the overlay is on (a frame or stamp); null removes it. */
    fun setOverlayBitmap(bitmap: Bitmap?) {
        if (overlayTexture != -1) {
            GLES20.glDeleteTextures(1, intArrayOf(overlayTexture), 0)
            overlayTexture = -1
        }
        if (bitmap == null) return
        val ids = IntArray(1)
        GLES20.glGenTextures(1, ids, 0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ids[0])
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR.toFloat())
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR.toFloat())
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
        overlayTexture = ids[0]
    }

    private fun drawIntoScene(filter: AbleToFilter, textureId: Int, cubeBuffer: FloatBuffer, textureBuffer: FloatBuffer): Int {
        val scene = sceneBuffer ?: return -1
        scene.bind()
        GLES20.glViewport(0, 0, scene.width(), scene.height())
        filter.onDraw(textureId, cubeBuffer, textureBuffer)
        scene.unbind()
        return scene.textureId()
    }

    /** The still image into the scene buffer. */
    fun drawImage(textureId: Int, cubeBuffer: FloatBuffer, textureBuffer: FloatBuffer): Int =
        drawIntoScene(bypassFilter, textureId, cubeBuffer, textureBuffer)

    /** The YUV textures that makeYUVTextures filled, converted into the scene buffer. */
    fun drawYuvFrame(cubeBuffer: FloatBuffer, textureBuffer: FloatBuffer): Int {
        val filter = yuvFilter ?: return -1
        return drawIntoScene(filter, 0, cubeBuffer, textureBuffer)
    }

    /** The camera's external texture, with its transform, into the scene buffer. */
    fun drawOesFrame(transform: FloatArray?, textureId: Int, cubeBuffer: FloatBuffer, textureBuffer: FloatBuffer): Int {
        if (transform != null) oesFilter.setTextureTransformMatrix(transform)
        return drawIntoScene(oesFilter, textureId, cubeBuffer, textureBuffer)
    }

    /** Reads a scaled copy back for detection (every frame, and at once when forced); the texture passes on unchanged. */
    fun drawScaledForDetection(textureId: Int, cubeBuffer: FloatBuffer, textureBuffer: FloatBuffer, force: Boolean): Int {
        if (force || !compressFilter.isReadyToUsePboBuffer() || compressFilter.imageWidth > 0) {
            compressFilter.onDraw(textureId, cubeBuffer, textureBuffer)
        }
        return textureId
    }

    fun drawToRect(rect: Rect, textureId: Int, cubeBuffer: FloatBuffer, textureBuffer: FloatBuffer) {
        GLES20.glViewport(rect.left, rect.top, rect.width(), rect.height())
        bypassFilter.onDraw(textureId, cubeBuffer, textureBuffer)
    }

    /** Blends the overlay image over rect; without one there is nothing to draw. */
    fun drawOverlay(rect: Rect, textureId: Int, cubeBuffer: FloatBuffer, textureBuffer: FloatBuffer, preview: Boolean = true) {
        if (overlayTexture == -1) return
        GLES20.glEnable(GLES20.GL_BLEND)
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA)
        GLES20.glViewport(rect.left, rect.top, rect.width(), rect.height())
        overlayFilter.onDraw(overlayTexture, cubeBuffer, textureBuffer)
        GLES20.glDisable(GLES20.GL_BLEND)
    }

    /**
     * Colour light: the rect is filled with the colour and the frame drawn inside a border of
     * borderWidth (a fraction of the shorter side), fitted to sceneRatio within viewRatio.
     */
    fun drawWithColorLight(rect: Rect, textureId: Int, cubeBuffer: FloatBuffer, textureBuffer: FloatBuffer,
                           sceneRatio: Float, viewRatio: Float, borderWidth: Float, color: Vector3) {
        clearRect(rect, color)
        val border = (borderWidth * Math.min(rect.width(), rect.height())).toInt()
        val inner = Rect(rect.left + border, rect.top + border, rect.right - border, rect.bottom - border)
        val ratio = if (viewRatio > 0f) sceneRatio / viewRatio else 1f
        if (ratio > 1f) {
            val h = (inner.height() / ratio).toInt()
            inner.top += (inner.height() - h) / 2
            inner.bottom = inner.top + h
        } else if (ratio < 1f && ratio > 0f) {
            val w = (inner.width() * ratio).toInt()
            inner.left += (inner.width() - w) / 2
            inner.right = inner.left + w
        }
        drawToRect(inner, textureId, cubeBuffer, textureBuffer)
    }

    fun drawWithBorder(rect: Rect, textureId: Int, cubeBuffer: FloatBuffer, textureBuffer: FloatBuffer, borderWidth: Float, color: Vector3) {
        clearRect(rect, color)
        val border = (borderWidth * Math.min(rect.width(), rect.height())).toInt()
        drawToRect(Rect(rect.left + border, rect.top + border, rect.right - border, rect.bottom - border), textureId, cubeBuffer, textureBuffer)
    }

    private fun clearRect(rect: Rect, color: Vector3) {
        GLES20.glEnable(GLES20.GL_SCISSOR_TEST)
        GLES20.glScissor(rect.left, rect.top, rect.width(), rect.height())
        GLES20.glClearColor(color.x, color.y, color.z, 1f)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
        GLES20.glDisable(GLES20.GL_SCISSOR_TEST)
    }

    fun onSceneSizeChanged(width: Int, height: Int) {
        updateSize(width, height)
    }

    fun updateSize(width: Int, height: Int) {
        listOf(oesFilter, bypassFilter, cropFilter, blurFilter, outputFilter, overlayFilter, compressFilter).forEach {
            it.onOutputSizeChanged(width, height)
        }
        yuvFilter?.onOutputSizeChanged(width, height)
    }

    fun release() {
        if (!initialized) return
        listOf(oesFilter, bypassFilter, cropFilter, blurFilter, outputFilter, overlayFilter, compressFilter).forEach { it.destroy() }
        yuvFilter?.destroy()
        yuvFilter = null
        cropFrameBuffer.release()
        groupFrameBuffer.release()
        setOverlayBitmap(null)
        sceneBuffer = null
        initialized = false
    }
}
