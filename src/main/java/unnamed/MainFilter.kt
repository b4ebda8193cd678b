package unnamed

import androidx.core.util.Pair
import com.linecorp.sodacam.android.filter.engine.oasis.filter.FilterOasisCameraInputFilter
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer

/**
 * The video editor's first pass (VideoEditRenderer): draws the camera or decoder's external
 * texture through its surface texture's matrix into a plain texture, with the picture scaled by
 * setScale about the centre of the output.
 */
class MainFilter : FilterOasisCameraInputFilter() {
    private var scaleX = 1f
    private var scaleY = 1f

    fun setTextureMatrix(matrix: FloatArray) = setTextureTransformMatrix(matrix)

    /** first is the horizontal scale, second the vertical one; (1, 1) draws the picture as is. */
    fun setScale(scale: Pair<Float, Float>) {
        scaleX = scale.first ?: 1f
        scaleY = scale.second ?: 1f
    }

    override fun onDraw(textureId: Int, cubeBuffer: FloatBuffer?, textureBuffer: FloatBuffer?): Int {
        if (cubeBuffer == null || (scaleX == 1f && scaleY == 1f)) {
            return super.onDraw(textureId, cubeBuffer, textureBuffer)
        }
        // The vertex positions are x, y pairs in -1..1, so scaling them scales about the centre.
        val count = cubeBuffer.limit()
        val scaled = ByteBuffer.allocateDirect(count * 4).order(ByteOrder.nativeOrder()).asFloatBuffer()
        for (i in 0 until count) {
            scaled.put(cubeBuffer.get(i) * if (i % 2 == 0) scaleX else scaleY)
        }
        scaled.position(0)
        return super.onDraw(textureId, scaled, textureBuffer)
    }
}
