package unnamed

import com.linecorp.b612.android.filter.gpuimage.GPUImageFilter
import com.linecorp.sodacam.android.filter.engine.oasis.filter.FilterOasisGroup
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer

/**
 * Input stage for a still source: draws the source texture upright into the group frame buffer,
 * turning it by the rotation (0, 90, 180 or 270 degrees) the source was taken with.
 */
open class BitmapInputGroup : FilterOasisGroup(mutableListOf<GPUImageFilter>(GPUImageFilter())) {
    private var rotation = 0

    fun setRotation(rotation: Int) {
        this.rotation = rotation
    }

    protected fun rotatedCoords(): FloatBuffer {
        val coords = when (((rotation % 360) + 360) % 360) {
            90 -> TextureRotation.ROTATION_90
            180 -> TextureRotation.ROTATION_180
            270 -> TextureRotation.ROTATION_270
            else -> TextureRotation.NO_ROTATION
        }
        return ByteBuffer.allocateDirect(coords.size * 4).order(ByteOrder.nativeOrder()).asFloatBuffer()
            .also { it.put(coords).position(0) }
    }

    override fun onDraw(textureId: Int, cubeBuffer: FloatBuffer, textureBuffer: FloatBuffer): Int =
        super.onDraw(textureId, cubeBuffer, if (rotation == 0) textureBuffer else rotatedCoords())
}
