package unnamed

import android.graphics.Bitmap
import android.view.TextureView
import android.view.View

/**
 * The still that the camera screen shows while it moves to the confirm screen: the render view's
 * current preview frame, cut to the centred square in 1:1 (the part between the two mask bars).
 */
object FakeImageCreator {

    @JvmStatic
    fun create(root: View, renderView: TextureView, oneToOne: Boolean): Bitmap? {
        val frame = renderView.bitmap ?: return null
        if (!oneToOne) return frame
        val side = Math.min(frame.width, frame.height)
        return Bitmap.createBitmap(frame, (frame.width - side) / 2, (frame.height - side) / 2, side, side)
    }
}
