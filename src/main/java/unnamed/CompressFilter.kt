package unnamed

import android.opengl.GLES20
import com.linecorp.b612.android.filter.gpuimage.GPUImageFilter
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer

/**
 * Face-detection read-back: draws the frame scaled down to at most MAX_WIDTH wide into its own
 * buffer and reads the RGBA pixels back into a direct buffer. bufferPtr is the address of a
 * native copy, which only the native engine hands out (0 on the JVM, where `buffer` holds the
 * pixels).
 */
class CompressFilter : GPUImageFilter() {
    private val target = GroupFrameBuffer()
    var imageWidth = 0
        private set
    var imageHeight = 0
        private set
    var buffer: ByteBuffer? = null
        private set
    var bufferPtr: Long = 0L
        private set
    val bufferSize: Int
        get() = buffer?.capacity() ?: 0
    private var ready = false

    /** True once a frame has been read back at the current size. */
    fun isReadyToUsePboBuffer(): Boolean = ready

    override fun onOutputSizeChanged(width: Int, height: Int) {
        super.onOutputSizeChanged(width, height)
        if (width <= 0 || height <= 0) return
        val scale = if (width > MAX_WIDTH) MAX_WIDTH.toFloat() / width else 1f
        val w = (width * scale).toInt()
        val h = (height * scale).toInt()
        if (w != imageWidth || h != imageHeight) {
            imageWidth = w
            imageHeight = h
            buffer = ByteBuffer.allocateDirect(w * h * 4).order(ByteOrder.nativeOrder())
            ready = false
        }
    }

    override fun onDraw(textureId: Int, cubeBuffer: FloatBuffer, textureBuffer: FloatBuffer): Int {
        val out = buffer ?: return NO_IMAGE
        target.resize(imageWidth, imageHeight)
        target.bind()
        GLES20.glViewport(0, 0, imageWidth, imageHeight)
        super.onDraw(textureId, cubeBuffer, textureBuffer)
        out.rewind()
        GLES20.glReadPixels(0, 0, imageWidth, imageHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, out)
        target.unbind()
        ready = true
        return textureId
    }

    override fun onDestroy() {
        target.release()
        ready = false
        super.onDestroy()
    }

    companion object {
        const val MAX_WIDTH = 640
        const val NO_IMAGE = -1
    }
}
