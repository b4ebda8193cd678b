package unnamed

import android.graphics.Bitmap

/**
 * A view that renders taken pictures (the camera's high-resolution data or a bitmap, each result handed to the
 * callback) and switches bokeh mode.
 */
interface PictureRenderTarget {
    fun applyHighResolutionData(highResolutionData: HighResolutionData, appliedFilter: BitmapCallback?)

    fun processBitmap(bitmap: Bitmap?, appliedFilter: BitmapCallback?)

    fun isBokehMode(): Boolean

    fun setBokehMode(flag: Boolean)
}
