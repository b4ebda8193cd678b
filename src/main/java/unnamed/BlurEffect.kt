package unnamed

import android.graphics.Bitmap
import android.graphics.Canvas

/**
 * A blur backend: blurs a bitmap (optionally tinted), draws the last result into a canvas and frees what it holds.
 */
interface BlurEffect {
    fun draw(canvas: Canvas): Boolean

    fun blurWithTint(bitmap: Bitmap, radius: Float, tintColor: Int)

    fun blur(bitmap: Bitmap, radius: Float)

    fun destroy()
}
