/*
 * Draws a blurred copy of what lies beneath this layout behind its children. The screen view is
 * the window's decor view unless setScreenView gives another one. The screen view is drawn into a
 * small bitmap, offset and scaled by translateToScreen, and then passed to the blur renderer. In
 * draw, the renderer's output is scaled back up to the layout size before the children are drawn.
 * A pre-draw listener refreshes the bitmap on every frame while blur and auto-update are on.
 * setBlurAutoUpdate is the only place that adds or removes this listener. Size changes reallocate
 * the bitmap, detaching destroys the renderer, and attaching creates it again.
 */
package com.fendezo.viewcomponent.xml.screen.blur

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver
import androidx.constraintlayout.widget.ConstraintLayout
import com.fendezo.soda.android.R
import unnamed.AlignedSizeCalculator
import unnamed.BitmapCanvas
import unnamed.BlurRenderer
import unnamed.findWindow

class SnowBlurConstraintLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var blurBitmap: Bitmap? = null
    private var blurBitmapCanvas: BitmapCanvas? = null
    private var screenView: View? = null
    private val blurConfig = AlignedSizeCalculator(8f)
    private var blurEngine: BlurRenderer? = BlurRenderer(context)
    private val screenLocation = IntArray(2)
    private val layoutLocation = IntArray(2)

    /**
     * This value is read at each updateBlur, so a new radius shows on the next refresh.
     */
    private var blurRadius: Float = 6.25f

    private var blurEnabled = true

    private var blurAutoUpdateEnabled = true

    private val preDrawListener: ViewTreeObserver.OnPreDrawListener =
        object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                // Once either flag is off, the listener removes itself. It still runs this frame's
                // update, which returns early if blur is disabled.
                if (!blurEnabled || !blurAutoUpdateEnabled) {
                    viewTreeObserver?.removeOnPreDrawListener(this)
                }
                updateBlur()
                return true
            }
        }

    init {
        val ta = context.obtainStyledAttributes(
            attrs,
            R.styleable.SnowBlurConstraintLayout,
        )
        blurAutoUpdateEnabled = ta.getBoolean(
            R.styleable.SnowBlurConstraintLayout_blurAutoUpdateEnabled,
            true,
        )
        ta.recycle()
    }

    /**
     * Registration follows blurEnabled only. If auto-update is off but blur is on, the listener
     * runs one more update on the next frame and then removes itself.
     */
    fun setBlurAutoUpdateEnabled(value: Boolean) {
        this.blurAutoUpdateEnabled = value
        setBlurAutoUpdate(this.blurEnabled)
    }

    /**
     * Invalidates so that draw shows or drops the blurred background right away.
     */
    fun setBlurEnabled(value: Boolean) {
        this.blurEnabled = value
        setBlurAutoUpdate(value)
        invalidate()
    }

    fun setBlurRadius(radius: Float) {
        this.blurRadius = radius
    }

    // When trying to translate this to a bitmap you may run in to some problems.
    // 0,0 is not always what you might expect.
    private fun translateToScreen(canvas: Canvas, screenView: View) {
        // Stops the scale factors below from dividing by zero.
        if (measuredWidth == 0 || measuredHeight == 0) return

        screenView.getLocationOnScreen(screenLocation)
        this.getLocationOnScreen(layoutLocation)

        // These are the layout's offsets from the screen view's origin. Example: the layout is at
        // y=300 and is 400x200, and the bitmap is 100x50, so the scale is 0.25. The translate is
        // -75, and screen y=300 maps to bitmap y=0.
        val xDelta = layoutLocation[0] - screenLocation[0]
        val yDelta = layoutLocation[1] - screenLocation[1]

        // Scale, so can show full blurred screen on rendered results
        val scaleX = canvas.width.toFloat() / measuredWidth
        val scaleY = canvas.height.toFloat() / measuredHeight
        canvas.translate(-xDelta * scaleX, -yDelta * scaleY)
        canvas.scale(scaleX, scaleY)
    }

    private fun updateBlur() {
        if (!blurEnabled || blurEngine == null || blurBitmap == null || blurBitmapCanvas == null || screenView == null) return
        // The same canvas is reused on every update, so save and restore stop transforms from
        // piling up.
        blurBitmapCanvas!!.save()
        translateToScreen(blurBitmapCanvas!!, screenView!!)
        // While this runs, the canvas is a BitmapCanvas, so drawBlurredBackground leaves this
        // layout out of its own capture.
        screenView!!.draw(blurBitmapCanvas!!)
        blurBitmapCanvas!!.restore()
        val bitmap = blurBitmap!!
        blurEngine!!.blur(bitmap, blurRadius)
    }

    private fun resizeBlur(width: Int, height: Int) {
        // For an empty size, the old bitmap is kept and the view is marked as not drawing.
        if (blurConfig.hasEmptyDimension(width, height)) {
            setWillNotDraw(true)
            return
        } else {
            setBlurAutoUpdate(blurEnabled)
            // A ViewGroup with no background skips draw() by default, so this flag is what lets
            // the override run.
            setWillNotDraw(false)
        }
        // The bitmap size comes from the calculator, not from the raw layout size. Both scale
        // steps convert between the two sizes.
        val blurWidth = blurConfig.alignedBlockCount(width)
        val blurHeight = blurConfig.alignedBlockCount(height)
        val bitmap = Bitmap.createBitmap(blurWidth, blurHeight, Bitmap.Config.ARGB_8888)
        blurBitmap = bitmap
        blurBitmapCanvas = BitmapCanvas(blurBitmap!!)
        // Fills the new bitmap at once instead of leaving it blank until the next pre-draw.
        updateBlur()
    }

    /**
     * Returns whether the normal draw of the layout and its children should still happen.
     */
    private fun drawBlurredBackground(c: Canvas, blurBitmap: Bitmap?): Boolean {
        if (!blurEnabled || blurBitmap == null || blurBitmap.width == 0 || blurBitmap.height == 0) {
            return true
        }

        if (blurEngine == null) {
            return true
        }

        if (c is BitmapCanvas) {
            return false
        }

        // This is the inverse of the capture scale. For example, a 400x200 layout with a 100x50
        // bitmap gives 4.
        val scaleFactorX = measuredWidth.toFloat() / blurBitmap.width
        val scaleFactorY = measuredHeight.toFloat() / blurBitmap.height
        c.save()
        c.scale(scaleFactorX, scaleFactorY)
        // If the renderer draws nothing, it refreshes once and tries again. The result of the
        // second try is ignored.
        if (!blurEngine!!.draw(c)) {
            updateBlur()
            blurEngine?.draw(c)
        }
        c.restore()
        return true
    }

    /**
     * Finds the decor view lazily, and only while attached. Removing before adding means the
     * listener is never registered twice.
     */
    private fun setBlurAutoUpdate(enabled: Boolean) {
        if (screenView == null && isAttachedToWindow) {
            screenView = context.findWindow()?.decorView
        }
        screenView?.viewTreeObserver?.removeOnPreDrawListener(preDrawListener)
        if (enabled) {
            screenView?.viewTreeObserver?.addOnPreDrawListener(preDrawListener)
        }
    }

    override fun draw(canvas: Canvas) {
        val callSuper = drawBlurredBackground(canvas, blurBitmap)
        if (callSuper) {
            super.draw(canvas)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Recreates the renderer that the previous detach destroyed.
        blurEngine ?: run {
            blurEngine = BlurRenderer(context)
        }
        setBlurAutoUpdate(blurEnabled)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        // While the renderer is null, both updateBlur and drawBlurredBackground return early.
        setBlurAutoUpdate(false)

        blurEngine?.let {
            it.destroy()
            blurEngine = null
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        resizeBlur(w, h)
    }

    /**
     * Set the view being blurred. Defaults to the decor view of the window this View is attached
     * to.
     *
     * @param view View which represents what is rendered beneath this View and needs to be blurred.
     */
    fun setScreenView(view: View?) {
        this.screenView = view
        // Reallocates for the current size and re-registers the listener on the new view's tree.
        resizeBlur(this.measuredWidth, this.measuredHeight)
    }

    override fun onVisibilityAggregated(isVisible: Boolean) {
        super.onVisibilityAggregated(isVisible)
        // Only becoming visible re-registers the listener. Hiding the view leaves it registered.
        if (isVisible) {
            setBlurAutoUpdate(blurEnabled)
        }
    }
}
