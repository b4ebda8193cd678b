/*
 * Renders a root view into a new ARGB_8888 bitmap the size of the root, then paints the
 * TextureView's current frame over the area the TextureView occupies. Returns null when the
 * TextureView yields no bitmap.
 */
package unnamed

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.view.TextureView
import android.view.View

object TextureCaptureHelper {

    fun captureTextureView(
        rootView: View,
        textureView: TextureView,
        isSquare: Boolean
    ): Bitmap? {
        val bitmap = Bitmap.createBitmap(rootView.width, rootView.height, Bitmap.Config.ARGB_8888)
        val textureBitmap = textureView.bitmap ?: return null
        val canvas = Canvas(bitmap)
        rootView.draw(canvas)
        val position = IntArray(2)
        textureView.getLocationOnScreen(position)
        val rootPosition = IntArray(2)
        rootView.getLocationOnScreen(rootPosition)
        // The texture's offset inside the root is the difference of their screen positions; a
        // texture at (0,300) inside a root at (0,100) gives top 200.
        val left = position[0] - rootPosition[0]
        val top = position[1] - rootPosition[1]
        val width = textureView.width
        val height = textureView.height
        if (isSquare) {
            // Crop a centered width x width square out of the texture
            val croppedTop = (height - width) / 2
            // For a 1080x1440 texture croppedTop is 180, so source rows 180 to 1260 are drawn back
            // at the same rows of the texture's area, leaving the strips above and below as drawn
            // by rootView.
            val croppedBottom = croppedTop + width
            val src = Rect(0, croppedTop, width, croppedBottom)
            val dst = Rect(left, top + croppedTop, left + width, top + croppedTop + width)
            canvas.drawBitmap(textureBitmap, src, dst, null)
        } else {
            // With no source rect the whole frame is scaled into the texture's bounds.
            canvas.drawBitmap(
                textureBitmap,
                null,
                Rect(left, top, left + width, top + height),
                null
            )
        }
        return bitmap
    }
}
