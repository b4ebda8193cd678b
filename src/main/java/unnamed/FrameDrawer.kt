/*
 * Rotation and mirroring are done by rewriting the texture coordinates on the CPU before the
 * parent filter draws. The vertex positions and the viewport rect pass through unchanged, and
 * onDraw reads the values that setRect, setFlip and setEnabled stored at its next call.
 */
package unnamed

import android.graphics.Matrix
import android.graphics.Rect
import com.linecorp.b612.android.filter.oasis.filter.FilterOasisScreenDisplayFilter
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer

/**
 * Draws a texture into a rect of the bound target, turned by the given degrees and mirrored when
 * flip is set; while disabled it draws nothing.
 */
class FrameDrawer : FilterOasisScreenDisplayFilter() {
    private var rotation = 0
    private var flip = false
    private var enabled = true

    fun setRect(rect: Rect, rotation: Int) {
        setViewportRect(rect)
        this.rotation = rotation
    }

    fun setViewport(rect: Rect, rotation: Int) = setRect(rect, rotation)

    fun setFlip(flip: Boolean) {
        this.flip = flip
    }

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    override fun onDraw(texture: Int, vertexBuffer: FloatBuffer, textureCoordinateBuffer: FloatBuffer): Int {
        // A disabled drawer skips the parent draw entirely and returns -1.
        if (!enabled) return -1
        // Any multiple of 360, including 0 and -360, with no flip uses the caller's coordinates as
        // they are.
        if (rotation % 360 == 0 && !flip) return super.onDraw(texture, vertexBuffer, textureCoordinateBuffer)
        val coords = FloatArray(textureCoordinateBuffer.capacity())
        textureCoordinateBuffer.position(0)
        textureCoordinateBuffer.get(coords)
        textureCoordinateBuffer.position(0)
        val matrix = Matrix()
        // The rotation is about the texture centre (0.5, 0.5). At 90 degrees the corner (0,0) maps
        // to (1,0), and the flip (x becomes 1-x) then sends it to (0,0).
        matrix.postRotate(rotation.toFloat(), 0.5f, 0.5f)
        if (flip) matrix.postScale(-1f, 1f, 0.5f, 0.5f)
        matrix.mapPoints(coords)
        // A new direct buffer at 4 bytes per float in native order holds the mapped copy, so the
        // caller's buffer keeps its values and is left at position 0.
        val buffer = ByteBuffer.allocateDirect(coords.size * 4).order(ByteOrder.nativeOrder()).asFloatBuffer()
        buffer.put(coords).position(0)
        return super.onDraw(texture, vertexBuffer, buffer)
    }
}
