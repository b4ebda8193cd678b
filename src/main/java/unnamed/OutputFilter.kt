package unnamed

import android.graphics.Rect
import android.opengl.GLES20
import com.linecorp.b612.android.filter.gpuimage.GPUImageFilter
import java.nio.FloatBuffer

/**
 * The last pass of a render: draws a texture into the viewport rect of the current target
 * (window, capture buffer or encoder surface). The viewport is empty until set; an empty viewport
 * draws over the whole output size.
 */
class OutputFilter : GPUImageFilter() {
    val viewport: Rect = Rect()

    fun setViewport(rect: Rect) {
        viewport.set(rect)
    }

    fun setOutputRect(rect: Rect) = setViewport(rect)

    override fun onDraw(textureId: Int, cubeBuffer: FloatBuffer, textureBuffer: FloatBuffer): Int {
        if (!viewport.isEmpty) {
            GLES20.glViewport(viewport.left, viewport.top, viewport.width(), viewport.height())
        } else if (outputWidth > 0 && outputHeight > 0) {
            GLES20.glViewport(0, 0, outputWidth, outputHeight)
        }
        return super.onDraw(textureId, cubeBuffer, textureBuffer)
    }
}
