/*
 * Masks a four-cornered region of its own drawing. The background is drawn into the view's
 * hardware layer, and onDraw then erases the quadrilateral given by imageCorners, so content
 * beneath shows through only inside it. Setting imageCorners rebuilds the closed path and requests
 * a redraw.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.crop.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import android.view.View

class CropImageOverlayView : View {

    private val clearPaint: Paint
    private val cropPath = Path()
    /**
     * Eight floats giving four x,y corners in drawing order; an array of any other length is
     * ignored and the previous path is kept.
     */
    var imageCorners: FloatArray = FloatArray(8)
        set(v) {
            if (v.size != 8) {
                return
            }
            field = v
            cropPath.reset()
            cropPath.apply {
                moveTo(v[0], v[1])
                lineTo(v[2], v[3])
                lineTo(v[4], v[5])
                lineTo(v[6], v[7])
                lineTo(v[0], v[1])
            }
            postInvalidate()
        }


    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    init {
        clearPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            // CLEAR sets the covered pixels to fully transparent instead of painting a color.
            xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
            style = Paint.Style.FILL
        }

        setWillNotDraw(false)
        // The hardware layer confines the CLEAR erase to this view's own pixels.
        setLayerType(LAYER_TYPE_HARDWARE, null)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {

    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawPath(cropPath, clearPaint)
    }
}
