/*
 * Keeps one image as OpenGL ES textures, either one RGB texture or three luminance textures for
 * the Y, U and V planes, along with its size and a transform matrix. loadBitmap and
 * loadHighResolution first release any earlier textures, then upload the new pixels, store the
 * transform and derive the display size from its rotation. release frees the textures again. The
 * loading and releasing calls issue GLES20 commands, so they need a current GL context on the
 * calling thread.
 */
package unnamed

import android.graphics.Bitmap
import android.graphics.Matrix
import android.opengl.GLES20
import android.opengl.GLUtils
import com.linecorp.b612.android.gl.GlNativeHelper
import com.linecorp.b612.android.utils.MemoryUtil
import java.nio.ByteBuffer

class GlTextureFrame {

    /**
     * A single id, which getTextureId reports as -1 while null; in planar mode it holds the Y
     * plane texture.
     */
    private var textureIds: IntArray? = null
    /**
     * Y, U and V ids in planar mode, where index 0 is the same id as textureIds[0]; null
     * otherwise.
     */
    private var planeTextureIds: IntArray? = null
        private set
    /**
     * Width and height are 1 while nothing is loaded, and release sets them back to 1.
     */
    private var width = 1
    private var height = 1
    private var planar = false
    private var mirrored = false
    private var displayWidth = 1
    private var displayHeight = 1

    /**
     * Starts as identity and is replaced by each load, possibly with null.
     */
    private var transform: Matrix? = Matrix()

    private val glHelper = GlNativeHelper()

    fun getHeight(): Int {
        return height
    }

    fun getTextureIds(): IntArray? {
        return planeTextureIds
    }

    fun getTextureId(): Int {
        return if (textureIds != null) textureIds!![0] else -1
    }

    fun getWidth(): Int {
        return width
    }

    fun isPlanar(): Boolean {
        return planar
    }




    fun isNotMirrored(): Boolean {
        return !mirrored
    }




    fun getDisplayWidth(): Int {
        return displayWidth
    }

    fun getDisplayHeight(): Int {
        return displayHeight
    }

    // 회전 각도가 90도 단위로 홀수이면 표시 크기의 가로세로를 바꾼다
    private fun updateDisplaySize() {
        val values = FloatArray(9)
        transform!!.getValues(values)
        // Gives atan2(skewX, scaleX) in degrees, rounded. A 90° rotation has scaleX 0 and skewX
        // -1, which gives -90, so the sizes swap. 0° gives 0 and 180° gives ±180, which keep them.
        // Any angle that is not a multiple of 180, such as 45, also swaps.
        val angle = Math.round(Math.atan2(values[Matrix.MSKEW_X].toDouble(), values[Matrix.MSCALE_X].toDouble()) * (180.0 / Math.PI)).toFloat()
        if ((angle % 180f) == 0f) {
            displayWidth = width
            displayHeight = height
        } else {
            displayWidth = height
            displayHeight = width
        }
    }

    /**
     * Only a null transform is replaced, by one translated by (0.5, 0.5), so getTransformedCorners
     * then maps (-0.5, 0.5) to (0, 1).
     */
    private fun ensureTransform() {
        if (transform == null) {
            val matrix = Matrix()
            transform = matrix
            matrix.postTranslate(0.5f, 0.5f)
        }
    }

    fun loadHighResolution(highResolutionData: HighResolutionData) {
        if (textureIds != null) {
            release()
        }
        // The size has to be set before loadPlanarYuv, which sizes its buffer and planes from
        // these fields.
        width = highResolutionData.width
        height = highResolutionData.height
        planar = highResolutionData.isYuv420
        mirrored = highResolutionData.isYCbCr
        if (planar) {
            loadPlanarYuv(highResolutionData)
        } else {
            textureIds = IntArray(1)
            GLES20.glGenTextures(1, textureIds, 0)
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds!![0])
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR.toFloat())
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR.toFloat())
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE.toFloat())
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE.toFloat())

            // Saves the current unpack alignment to restore after the upload. Rows are aligned by
            // width: 1082 is not a multiple of 4 but is a multiple of 2, so alignment 2 is used.
            val align = IntArray(1)
            GLES20.glGetIntegerv(GLES20.GL_UNPACK_ALIGNMENT, align, 0)

            // 너비에 맞는 언팩 정렬을 설정한다
            if (width % 4 == 0) {
                GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 4)
            } else if (width % 2 == 0) {
                GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 2)
            } else {
                GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1)
            }
            glHelper.glTexImage2DRGB(width, height, highResolutionData.yuvAddress)
            GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, align[0])
        }
        // Must be stored before updateDisplaySize, which reads its rotation.
        this.transform = highResolutionData.matrix
        updateDisplaySize()
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
    }

    fun loadBitmap(bitmap: Bitmap, transform: Matrix?) {
        if (textureIds != null) {
            release()
        }
        textureIds = IntArray(1)
        GLES20.glGenTextures(1, textureIds, 0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds!![0])
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR.toFloat())
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR.toFloat())
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE.toFloat())
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE.toFloat())
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0)
        // The size is taken after the upload but before updateDisplaySize, which needs it.
        width = bitmap.width
        height = bitmap.height
        this.transform = transform
        ensureTransform()
        updateDisplaySize()
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
    }

    // Y, U, V 평면을 각각 휘도 텍스쳐로 올린다
    fun loadPlanarYuv(highResolutionData: HighResolutionData) {
        // Wraps width*height*1.5 bytes: a full-size Y plane, then U and V planes of a quarter
        // each. For 4x2 pixels, Y takes bytes 0–7, U 8–9 and V 10–11. The method reads the size
        // fields, which must already be set, and does not free earlier textures itself.
        val data: ByteBuffer = MemoryUtil.toByteBuffer(highResolutionData.yuvAddress, (width * height * 1.5).toInt())

        textureIds = IntArray(1)
        planeTextureIds = IntArray(3)
        data.position(0)
        // The Y plane doubles as the main texture, so getTextureId also works in planar mode.
        textureIds!![0] = GlProgramFactory.loadTexture(data, width, height, GLES20.GL_LUMINANCE, 0)
        planeTextureIds!![0] = textureIds!![0]
        data.position(width * height)
        planeTextureIds!![1] = GlProgramFactory.loadTexture(data, width / 2, height / 2, GLES20.GL_LUMINANCE, 0)
        data.position(0)
        data.position(width * height + (width * height / 4))
        planeTextureIds!![2] = GlProgramFactory.loadTexture(data, width / 2, height / 2, GLES20.GL_LUMINANCE, 0)
        data.position(0)
    }

    fun release() {
        if (textureIds != null) {
            try {
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
                GLES20.glDeleteTextures(1, textureIds, 0)
                if (planeTextureIds != null) {
                    // Deletes only entries 1 and 2 (U and V), because entry 0 was already deleted
                    // through textureIds.
                    GLES20.glDeleteTextures(2, planeTextureIds, 1)
                }
                // State is cleared only if no exception was thrown; mirrored, transform and
                // display size stay as they were.
                textureIds = null
                planeTextureIds = null
                width = 1
                height = 1
                planar = false
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Maps the corners of a unit square centred on the origin through the transform and returns
     * them as x, y pairs; the identity transform returns them unchanged.
     */
    fun getTransformedCorners(): FloatArray {
        ensureTransform()
        val corners = FloatArray(8)
        transform!!.mapPoints(corners, floatArrayOf(
            -0.5f, 0.5f,
            0.5f, 0.5f,
            -0.5f, -0.5f,
            0.5f, -0.5f))
        return corners
    }


    companion object
}
