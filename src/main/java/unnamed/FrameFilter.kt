package unnamed

import android.graphics.Rect
import com.linecorp.b612.android.filter.oasis.filter.FilterOasisScreenDisplayFilter
import java.nio.FloatBuffer

/**
 * Shows a finished frame on the window surface inside the display rect (ImageRenderer2's
 * auxFilter): the screen display filter with that rect as its viewport, drawn to the screen
 * rather than into a buffer.
 */
class FrameFilter : FilterOasisScreenDisplayFilter(false, FilterOasisScreenDisplayFilter.TRANSPARENT_BACKGROUND) {

    fun setDisplayRect(rect: Rect) {
        setViewportRect(rect)
    }

    /** The image rect of the frame, as VideoRenderer names the display rect. */
    fun setImageRect(rect: Rect) = setDisplayRect(rect)

    override fun onDraw(texture: Int, vertexBuffer: FloatBuffer?, textureCoordinateBuffer: FloatBuffer?): Int =
        drawToScreen(texture, vertexBuffer, textureCoordinateBuffer)
}
