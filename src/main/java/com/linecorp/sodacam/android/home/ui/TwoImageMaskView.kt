/*
 * Draws two bitmaps stacked for comparison: the overlay fills the whole view, and the original
 * covers only a left part whose width is set by percentage. updatePercentage redraws at once.
 * setBitmap and clearBitmaps only change fields and wait for the next invalidate.
 */
package com.linecorp.sodacam.android.home.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View

class TwoImageMaskView : View {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    var originalBitmap: Bitmap? = null

    var overlayBitmap: Bitmap? = null

    var percentage: Float = 0f

    /**
     * Both rects are reused on every draw instead of being allocated for each frame.
     */
    var srcRect: Rect = Rect()
    var descRect: Rect = Rect()

    fun clearBitmaps() {
        originalBitmap = null
        overlayBitmap = null
    }

    fun updatePercentage(percentage: Float) {
        this.percentage = percentage
        invalidate()
    }

    fun setBitmap(originalBitmap: Bitmap, overlayBitmap: Bitmap) {
        this.originalBitmap = originalBitmap
        this.overlayBitmap = overlayBitmap
    }

    override fun onDraw(canvas: Canvas) {
        // A missing or recycled bitmap is skipped, so that layer is not drawn.
        overlayBitmap
            ?.takeUnless { it.isRecycled }
            ?.run {
                srcRect.set(0, 0, width, height)
                descRect.set(0, 0, canvas.width, canvas.height)
                canvas.drawBitmap(this, srcRect, descRect, null)
            }

        // Draw the left part of the original bitmap over the overlay, up to the current percentage
        originalBitmap
            ?.takeUnless { it.isRecycled }
            ?.run {
                // For example, a 1000px-wide bitmap in a 500px view at 0.3 copies source columns 0
                // to 300 into view columns 0 to 150. The percentage is not clamped here.
                srcRect.set(0, 0, (width * percentage).toInt(), height)
                descRect.set(0, 0, (canvas.width * percentage).toInt(), canvas.height)
                canvas.drawBitmap(this, srcRect, descRect, null)
            }
    }
}
