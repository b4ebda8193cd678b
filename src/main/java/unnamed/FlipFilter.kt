package unnamed

import android.graphics.Rect
import android.opengl.GLES20
import com.linecorp.b612.android.filter.gpuimage.GPUImageFilter
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer

/**
 * Draws a texture into an image rect (inset by a margin) of the current target, turned upside
 * down when flipVertical is set (VideoRenderer's flipped preview pass).
 */
class FlipFilter : GPUImageFilter() {
    private val imageRect = Rect()
    private var flipVertical = false

    fun setImageRect(rect: Rect, margin: Int) {
        imageRect.set(rect)
        imageRect.inset(margin, margin)
    }

    fun setFlipVertical(flip: Boolean) {
        flipVertical = flip
    }

    override fun onDraw(textureId: Int, cubeBuffer: FloatBuffer, textureBuffer: FloatBuffer): Int {
        if (!imageRect.isEmpty) {
            GLES20.glViewport(imageRect.left, imageRect.top, imageRect.width(), imageRect.height())
        }
        if (!flipVertical) {
            return super.onDraw(textureId, cubeBuffer, textureBuffer)
        }
        // Negating every y of the x, y vertex pairs turns the picture upside down.
        val count = cubeBuffer.limit()
        val flipped = ByteBuffer.allocateDirect(count * 4).order(ByteOrder.nativeOrder()).asFloatBuffer()
        for (i in 0 until count) {
            val v = cubeBuffer.get(i)
            flipped.put(if (i % 2 == 1) -v else v)
        }
        flipped.position(0)
        return super.onDraw(textureId, flipped, textureBuffer)
    }
}
