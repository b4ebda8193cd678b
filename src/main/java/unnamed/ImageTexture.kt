package unnamed

import android.graphics.Bitmap
import android.graphics.ImageFormat
import android.graphics.Matrix
import android.opengl.GLES20
import android.opengl.GLUtils
import com.linecorp.b612.android.utils.MemoryUtil

/**
 * One GL texture holding a still source: a bitmap (load) or a high-resolution camera frame
 * (loadHighResolution: its bitmap when it has one, else the luminance plane of its native YUV
 * buffer). It records the source's size, rotation and pixel format for the input groups. Must be
 * used on the GL thread.
 */
class ImageTexture {
    private var textureId = NO_TEXTURE
    private var width = 0
    private var height = 0
    private var rotation = 0
    private var format = FORMAT_BITMAP
    private var yuvFormat = 0
    private var stride = 0
    private var yuvSource = false

    /** Uploads bitmap, drawn through matrix first when one is given. */
    fun load(bitmap: Bitmap, matrix: Matrix?) {
        val source = if (matrix != null && !matrix.isIdentity) {
            Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
        } else {
            bitmap
        }
        ensureTexture()
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId)
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, source, 0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
        width = source.width
        height = source.height
        rotation = 0
        format = FORMAT_BITMAP
        yuvSource = false
        stride = width * 4
        if (source !== bitmap) source.recycle()
    }

    fun loadHighResolution(data: HighResolutionData) {
        val bitmap = data.faceBitmap
        if (bitmap != null && !bitmap.isRecycled) {
            load(bitmap, data.matrix)
            return
        }
        ensureTexture()
        val buffer = MemoryUtil.toByteBuffer(data.yuvAddress, data.width * data.height)
        GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId)
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, data.width, data.height, 0,
            GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, buffer)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
        width = data.width
        height = data.height
        stride = data.width
        yuvSource = true
        yuvFormat = if (data.isYuv420) ImageFormat.YUV_420_888 else ImageFormat.NV21
        format = if (data.isYCbCr) FORMAT_YCBCR else FORMAT_YUV
        rotation = 0
    }

    private fun ensureTexture() {
        if (textureId != NO_TEXTURE) return
        val ids = IntArray(1)
        GLES20.glGenTextures(1, ids, 0)
        textureId = ids[0]
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId)
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR.toFloat())
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR.toFloat())
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE.toFloat())
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE.toFloat())
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
    }

    fun textureId(): Int = textureId
    fun getTextureId(): Int = textureId
    fun width(): Int = width
    fun height(): Int = height
    fun rotation(): Int = rotation
    /** FORMAT_BITMAP (0) for a bitmap, FORMAT_YUV (1) or FORMAT_YCBCR (2) for a camera frame. */
    fun format(): Int = format
    fun yuvFormat(): Int = yuvFormat
    fun stride(): Int = stride
    fun isYuvSource(): Boolean = yuvSource
    fun isBitmapSource(): Boolean = !yuvSource

    /** Frees the texture; the next load makes a new one. Returns this. */
    fun reset(): ImageTexture {
        release()
        return this
    }

    fun release() {
        if (textureId != NO_TEXTURE) {
            GLES20.glDeleteTextures(1, intArrayOf(textureId), 0)
            textureId = NO_TEXTURE
        }
        width = 0
        height = 0
        yuvSource = false
        format = FORMAT_BITMAP
    }

    companion object {
        const val NO_TEXTURE = -1
        const val FORMAT_BITMAP = 0
        const val FORMAT_YUV = 1
        const val FORMAT_YCBCR = 2
    }
}
