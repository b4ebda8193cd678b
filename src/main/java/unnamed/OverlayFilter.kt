package unnamed

import android.graphics.Rect
import android.opengl.GLES20
import com.linecorp.b612.android.filter.gpuimage.GPUImageFilter
import java.nio.FloatBuffer

/**
 * Draws a texture over what the current target already holds (blended by alpha), inside an output
 * rect inset by a margin. While disabled it draws nothing.
 */
class OverlayFilter : GPUImageFilter() {
    private val outputRect = Rect()
    private var enabled = true

    /** rect is where the overlay goes; margin insets it on every side, in pixels. */
    fun setOutputRect(rect: Rect, margin: Int) {
        outputRect.set(rect)
        outputRect.inset(margin, margin)
    }

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    override fun onDraw(textureId: Int, cubeBuffer: FloatBuffer, textureBuffer: FloatBuffer): Int {
        if (!enabled) return textureId
        if (!outputRect.isEmpty) {
            GLES20.glViewport(outputRect.left, outputRect.top, outputRect.width(), outputRect.height())
        }
        GLES20.glEnable(GLES20.GL_BLEND)
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA)
        try {
            return super.onDraw(textureId, cubeBuffer, textureBuffer)
        } finally {
            GLES20.glDisable(GLES20.GL_BLEND)
        }
    }
}
