/*
 * Draws a horizontal slider (a round thumb, a two-tone bar and optional marks) and turns touch
 * drags into a progress fraction from 0 to 1, which maps linearly onto min..max. Touch events go
 * through touchListener, which follows one pointer, turns its x into progress, can snap it to the
 * default value or to levels with a vibration, and then redraws. A VCLevelText companion receives
 * this view through attachTo and is attached, detached, invalidated and relaid out along with it.
 * The ControlHost overrides expose the bar bounds, the thumb position and the level text. Shadow
 * radius and colour are shared by the thumb, mark and base-bar paints and the level text, and
 * showShadow re-applies them to all of these.
 */
package com.linecorp.sodacam.android.ep.viewcomponent.slider.seekbar

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point
import android.graphics.PointF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.FloatRange
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import com.linecorp.sodacam.android.ep.viewcomponent.slider.VCLevelText
import com.fendezo.soda.android.R
import unnamed.ControlHost
import unnamed.DensityUtils
import unnamed.VibrationHelper as Haptics
import unnamed.LevelTextFormatter
import unnamed.NumberUtils
import unnamed.OnChangeListener
import unnamed.OnTouchWhenDisabledListener
import com.linecorp.sodacam.android.camera.widget.ViewUtils

@SuppressLint("ClickableViewAccessibility")
open class SnowSeekBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr), ControlHost {
    companion object {
        private val DEFAULT_COLOR = Color.parseColor("#FFFFFF")
        private val DEFAULT_SHADOW_RADIUS = DensityUtils.dpToPx(2f)
        private val DEFAULT_SHADOW_COLOR = Color.parseColor("#4D000000")
        private val DEFAULT_THUMB_RADIUS = DensityUtils.dpToPx(9.5f)
        private val DEFAULT_MARK_RADIUS = DensityUtils.dpToPx(2.25f)
        private val DEFAULT_BAR_THICKNESS = DensityUtils.dpToPx(2f)
    }

    /**
     * Created with the view, but shown only while attached and showLevelText is true; see
     * onAttachedToWindow and the showLevelText setter.
     */
    protected val levelTextView = VCLevelText(context)

    var shadowRadius = DEFAULT_SHADOW_RADIUS
        set(value) {
            field = value
            levelTextView.setShadowRadius(value)
            // Assigning showShadow to itself re-runs its setter, so the paints pick up the new
            // radius, or the shadow stays cleared if shadows are off.
            showShadow = showShadow
        }
    var shadowColor = DEFAULT_SHADOW_COLOR
        set(@ColorInt value) {
            field = value
            levelTextView.setShadowColor(value)
            // Same self-assignment as for shadowRadius, so the new colour reaches every shadowed
            // paint.
            showShadow = showShadow
        }

    var showShadow = true
        set(value) {
            field = value
            if (value) {
                thumbPaint.setShadowLayer(shadowRadius, 0f, 0f, shadowColor)
                defaultMarkPaint.setShadowLayer(shadowRadius, 0f, 0f, shadowColor)
                barPaint.setShadowLayer(shadowRadius, 0f, 0f, shadowColor)
            } else {
                thumbPaint.clearShadowLayer()
                defaultMarkPaint.clearShadowLayer()
                barPaint.clearShadowLayer()
            }
            levelTextView.setShowShadow(value)
            invalidate()
        }

    /**
     * Half-width of the snap band in progress units: with 0.015 the thumb snaps when within 1.5%
     * of the track on either side of a target. updateThreshold overwrites any value set through
     * setThreshold whenever enableFullDuplex changes.
     */
    private var threshold = 0.015f

    /**
     * Changing min or max does not move progress, so value shifts instead. Set both before
     * defaultValue, because that setter computes progress from the current range.
     */
    var min = 0f
        set(value) {
            field = value
            invalidate()
        }
    var max = 1f
        set(value) {
            field = value
            invalidate()
        }
    var defaultValue = 0f
        set(value) {
            field = value
            // Setting the default also moves the thumb to it. Example: min 0, max 10, defaultValue
            // 4 gives progress 0.4.
            progress = valueToProgress(value)
            invalidate()
        }

    private var levels: List<Float> = emptyList()

    protected val thumbPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = DEFAULT_COLOR
        setShadowLayer(shadowRadius, 0f, 0f, shadowColor)
    }
    var thumbRadius: Float = DEFAULT_THUMB_RADIUS
        set(value) {
            field = value
            requestLayout()
        }
    protected val defaultMarkPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = DEFAULT_COLOR
        setShadowLayer(shadowRadius, 0f, 0f, shadowColor)
    }
    var defaultMarkRadius: Float = DEFAULT_MARK_RADIUS
        set(value) {
            field = value
            requestLayout()
        }

    protected val barPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        strokeWidth = DEFAULT_BAR_THICKNESS
        setShadowLayer(shadowRadius, 0f, 0f, shadowColor)
    }
    protected val barOnPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        strokeWidth = DEFAULT_BAR_THICKNESS
        color = DEFAULT_COLOR
    }
    protected val barOffPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        strokeWidth = DEFAULT_BAR_THICKNESS
        // The off part of the bar defaults to white at alpha 102 (0.4 of 255).
        color = ColorUtils.setAlphaComponent(DEFAULT_COLOR, (0.4 * 255).toInt())
    }

    /**
     * Not clamped here: setProgressByValue with a value outside min..max stores a progress outside
     * 0..1 as it is.
     */
    var progress = 0f
        set(@FloatRange(from = 0.0, to = 1.0) value) {
            field = value
            invalidate()
        }
    private var onLevelTextListener: LevelTextFormatter? = null

    private val levelTextFormatter = LevelTextFormatter {
        val level =
            if (enableFullDuplex) (progress - 0.5f) * 2 else progress
        NumberUtils.roundToInt(level * 100)
            .toString()
    }

    var showLevelText = true
        set(value) {
            field = value
            // Attaching needs a window. Before that, the choice is deferred to a one-shot listener
            // that removes itself (this is the listener inside the object) on the first attach.
            if (isAttachedToWindow) {
                if (value) levelTextView.attachTo(this)
                else levelTextView.detach()
            } else {
                addOnAttachStateChangeListener(object : OnAttachStateChangeListener {
                    override fun onViewAttachedToWindow(v: View) {
                        removeOnAttachStateChangeListener(this)
                        if (value) levelTextView.attachTo(this@SnowSeekBar)
                        else levelTextView.detach()
                    }

                    override fun onViewDetachedFromWindow(v: View) {}
                })
            }
            invalidate()
        }
    var showDefaultMark = true
        set(value) {
            field = value
            invalidate()
        }

    var enableFullDuplex = false
        set(value) {
            field = value

            // Halves the snap band in full-duplex mode, where the level shown spans twice the
            // range per unit of progress.
            updateThreshold()
            invalidate()
        }
    var enableMagnet = true
    var enableVibrate = true
    var vibrateDuration = 40L


    init {
        // Only the level-text, default-mark, vibration and magnet options come from XML; the
        // colours and sizes keep their code defaults. The TypedArray must be recycled at the end.
        val styledAttributes = context.obtainStyledAttributes(
            attrs,
            R.styleable.SnowSeekBar
        )
        // TextView
        showLevelText = styledAttributes.getBoolean(
            R.styleable.SnowSeekBar_showLevelText,
            true
        )
        setLevelTextMargin(
            styledAttributes.getDimension(
                R.styleable.SnowSeekBar_levelTextMargin,
                VCLevelText.DEFAULT_MARGIN
            ).toInt()
        )
        // DefaultMark
        showDefaultMark = styledAttributes.getBoolean(
            R.styleable.SnowSeekBar_showDefaultMark,
            true
        )
        // 机能
        enableVibrate = styledAttributes.getBoolean(
            R.styleable.SnowSeekBar_enableVibrate,
            true
        )
        vibrateDuration = styledAttributes.getInt(
            R.styleable.SnowSeekBar_vibrateDuration, 40
        ).toLong()
        enableMagnet = styledAttributes.getBoolean(
            R.styleable.SnowSeekBar_enableMagnet,
            true
        )
        styledAttributes.recycle()
    }

    fun getThreshold(): Float = threshold

    fun setThreshold(threshold: Float) {
        this.threshold = threshold
        invalidate()
    }

    fun setOnChangeListener(l: OnChangeListener?) {
    }

    var defaultMarkColor: Int
        @ColorInt
        get() = defaultMarkPaint.color
        set(@ColorInt color) {
            defaultMarkPaint.color = color
            invalidate()
        }

    fun setDefaultMarkColorRes(@ColorRes colorRes: Int) {
        defaultMarkColor = ContextCompat.getColor(context, colorRes)
    }


    /**
     * Linear mapping back to user units, for example progress 0.25 with min 10 and max 30 gives
     * 15.
     */
    val value: Float get() = progressToValue(this.progress)

    fun setProgressByValue(value: Float) {
        progress = valueToProgress(value)
    }

    fun setLevelTextMargin(margin: Int) = levelTextView.setLevelTextMargin(margin)

    fun setOnLevelTextListener(listener: LevelTextFormatter?) {
        this.onLevelTextListener = listener
    }

    fun setShadowColorRes(@ColorRes colorRes: Int) {
        shadowColor = ContextCompat.getColor(context, colorRes)
    }


    var thumbColor: Int
        @ColorInt
        get() = thumbPaint.color
        set(@ColorInt color) {
            thumbPaint.color = color
            invalidate()
        }

    fun setThumbColorRes(@ColorRes colorRes: Int) {
        thumbColor = ContextCompat.getColor(context, colorRes)
    }

    var barOnColor: Int
        @ColorInt
        get() = barOnPaint.color
        set(@ColorInt color) {
            barOnPaint.color = color
            invalidate()
        }

    fun setBarOnColorRes(@ColorRes colorRes: Int) {
        barOnColor = ContextCompat.getColor(context, colorRes)
    }

    var barOffColor: Int
        @ColorInt
        get() = barOffPaint.color
        set(@ColorInt color) {
            barOffPaint.color = color
            invalidate()
        }

    fun setBarOffColorRes(@ColorRes colorRes: Int) {
        barOffColor = ContextCompat.getColor(context, colorRes)
    }

    /**
     * The on and mark colours match the thumb. The off colour is the same colour with its alpha
     * forced to 102, so any alpha in the argument is dropped for the off bar.
     */
    fun setColor(@ColorInt color: Int) {
        thumbPaint.color = color
        defaultMarkPaint.color = color
        barOnPaint.color = color
        barOffPaint.color = ColorUtils.setAlphaComponent(color, (0.4 * 255).toInt())
        invalidate()
    }

    fun setColorRes(@ColorRes colorRes: Int) {
        setColor(ContextCompat.getColor(context, colorRes))
    }

    var barThickness: Float
        get() = barPaint.strokeWidth
        set(value) {
            barPaint.strokeWidth = value
            barOnPaint.strokeWidth = value
            barOffPaint.strokeWidth = value
            invalidate()
        }

    override fun invalidate() {
        super.invalidate()
        // The level text follows the thumb, so it is redrawn whenever the slider is.
        if (showLevelText) levelTextView.invalidate()
    }

    override fun requestLayout() {
        super.requestLayout()
        if (showLevelText) levelTextView.requestLayout()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Attaches only when the text is enabled. detach in onDetachedFromWindow runs before
        // super, while the view is still attached.
        if (showLevelText) levelTextView.attachTo(this)
    }

    override fun onDetachedFromWindow() {
        levelTextView.detach()
        super.onDetachedFromWindow()
    }

    /**
     * 根据progress计算value
     */
    private fun progressToValue(progress: Float): Float {
        // Example: min -1, max 1, progress 0.75 gives 0.75 * 2 - 1 = 0.5.
        return progress * (max - min) + min
    }

    /**
     * 根据value计算当前的progress
     */
    private fun valueToProgress(value: Float): Float {
        // Inverse of progressToValue: min -1, max 1, value 0 gives progress 0.5.
        return (value - min) / (max - min)
    }

    val thumbTop: Int
        get() = (top + paddingTop + bottom - paddingBottom) / 2 - thumbRadius.toInt()
    val barLeft: Int
        get() {
            // The bar is inset by the thumb radius plus the shadow so that the thumb and its
            // shadow at either end stay inside the padding.
            return (left + paddingLeft + thumbRadius + shadowRadius).toInt()
        }
    val barRight: Int
        get() {
            return (right - paddingRight - thumbRadius - shadowRadius).toInt()
        }
    val barWidth: Int
        get() {
            return barRight - barLeft
        }

    protected val trackEnd: Float
        get() = measuredWidth - paddingRight - thumbRadius - shadowRadius
    protected val trackStart: Float
        get() = paddingLeft + thumbRadius + shadowRadius

    /**
     * 当前滑条的水平线中心y位置
     */
    protected val centerY: Float
        get() = (measuredHeight - paddingTop - paddingBottom) / 2f + paddingTop

    override fun getControlOffsetPos(): PointF {
        val rootViewPosition: Point = ViewUtils.getViewPosition(this)
        // Subtracts this view's x and y, which include translation, from the position ViewUtils
        // reports for it.
        return PointF(rootViewPosition.x - x, rootViewPosition.y - y)
    }

    override fun getControlLeft(): Int {
        return barLeft
    }

    override fun getControlTop(): Int {
        return thumbTop
    }

    override fun getControlRight(): Int {
        return barRight
    }

    /**
     * 根据当前progress计算滑块相对于滑条起点的x坐标位置
     */
    override fun getControlX(): Float {
        // Equals progress * (trackEnd - trackStart); for example progress 0.5 on a 200 px track
        // gives 100.
        val progressX = progressToX(this.progress)
        val trackStartX = trackStart
        return progressX - trackStartX
    }

    override fun getLevelText(): String {
        // A formatter set through setOnLevelTextListener takes priority over the built-in
        // percentage formatter.
        return (onLevelTextListener ?: levelTextFormatter).format(this)
    }

    override fun addOnDrawListener(v: ViewTreeObserver.OnDrawListener) {
        viewTreeObserver.addOnDrawListener(v)

    }

    override fun removeOnDrawListener(v: ViewTreeObserver.OnDrawListener) {
        viewTreeObserver.removeOnDrawListener(v)

    }

    /**
     * A disabled or non-VISIBLE slider reports itself inactive even while attached.
     */
    override fun isControlActive(): Boolean = isEnabled && this.visibility == VISIBLE

    fun setOnTouchWhenDisabledListener(listener: OnTouchWhenDisabledListener?) {
    }

    override fun onVisibilityAggregated(isVisible: Boolean) {
        super.onVisibilityAggregated(isVisible)
        // Hides the level text when this view or an ancestor stops being visible, so it does not
        // linger on screen.
        if (!isVisible) levelTextView.hide(false)
    }


    override fun onDraw(canvas: Canvas) {
        val saveCount = canvas.save()
        // A disabled slider is drawn into a layer with alpha 77 of 255 (about 30%). restoreToCount
        // below pops this layer together with the first save.
        if (!isEnabled) {
            canvas.saveLayerAlpha(
                0F,
                0F,
                this.width.toFloat(),
                this.height.toFloat(),
                77
            )
        }
        val trackStartX = trackStart
        val trackEndX = trackEnd
        val thumbX = this.progressToX(progress)
        // Draw order bar, marks, thumb keeps the thumb on top of the marks and the bar.
        val centerY = this.centerY
        // bar
        drawBar(canvas, trackStartX, trackEndX, thumbX, centerY)
        // default mark
        if (showDefaultMark)
            drawDefaultMarks(canvas, trackStartX, trackEndX, centerY)
        // thumb
        drawThumb(canvas, thumbX, centerY)
        canvas.restoreToCount(saveCount)
    }


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthSpecSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightSpecMode = MeasureSpec.getMode(heightMeasureSpec)
        var heightSpecSize = MeasureSpec.getSize(heightMeasureSpec)
        if (heightSpecMode != MeasureSpec.EXACTLY) {
            // Without an exact height, the height fits the thumb diameter, the shadow on both
            // sides and the vertical padding. With thumb radius 19 px, shadow 4 px and no padding
            // this is 46 px. The width is always the spec size.
            heightSpecSize =
                (thumbRadius * 2 + shadowRadius * 2 + paddingTop + paddingBottom).toInt()
        }
        setMeasuredDimension(widthSpecSize, heightSpecSize)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returning false lets a disabled slider's touches fall through to views behind or to the
        // parent.
        if (!isEnabled) return false
        return touchListener.onTouch(this, event)
    }


    /**
     * Last progress returned by touchProgress, used to vibrate only once on entering a snap band.
     */
    private var lastProgress = 0f
    private val invalidPointerId = -1
    private var activePointerId = invalidPointerId
    private val touchListener = OnTouchListener { _, event ->
        if (!isActivePointer(event)) return@OnTouchListener false
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Stops scrolling parents from taking over the drag. DOWN itself does not move the
                // thumb; the first MOVE or the UP does.
                parent.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                progress = touchProgress(event)
            }
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                progress = touchProgress(event)
                parent.requestDisallowInterceptTouchEvent(false)
                // Releasing the pointer lets the next ACTION_DOWN choose a new one in
                // isActivePointer.
                activePointerId = invalidPointerId
            }
        }

        // Every accepted event shows the level text, including UP and CANCEL.
        if (showLevelText) levelTextView.show()
        invalidate()
        true
    }


    private fun positionToProgress(posX: Float): Float {
        val w = (thumbRadius + shadowRadius).toInt()
        val s = paddingLeft + w
        val e = width - w - paddingRight
        // The x is truncated to whole pixels and clamped to the track. Example: width 300, no
        // padding and thumb plus shadow 20 px gives s = 20 and e = 280, so x 150 becomes 130 / 260
        // = 0.5, and x 5 is clamped to 0.
        return (posX.toInt().coerceIn(s, e) - s).toFloat() / (e - s)
    }

    // Only the first pointer that touched the bar is tracked
    private fun isActivePointer(event: MotionEvent): Boolean {
        // The final UP or CANCEL is always taken, whichever finger lifts last.
        if (event.actionMasked == MotionEvent.ACTION_UP || event.actionMasked == MotionEvent.ACTION_CANCEL) return true
        val pointerIndex = event.actionIndex
        val pointerId = event.getPointerId(pointerIndex)
        // The first pointer seen after a reset becomes the tracked one.
        if (activePointerId == invalidPointerId) activePointerId = pointerId
        return activePointerId == pointerId
    }

    private fun progressToX(progress: Float): Float {
        val s = trackStart
        val e = trackEnd
        // Example: track from 20 to 280 at progress 0.25 gives 20 + 0.25 * 260 = 85.
        return s + progress * (e - s)
    }

    private fun updateThreshold() {
        threshold = if (enableFullDuplex) 0.0075f else 0.015f
    }

    private fun touchProgress(event: MotionEvent): Float {
        var progress = positionToProgress(event.x)
        if (enableMagnet) {
            // magnet to level
            val levelProgress = snapToLevel(progress)
            if (levelProgress != progress) {
                // A vibration fires only on the move that first lands on a snap target. Later
                // moves inside the band return the same levelProgress, which already equals
                // lastProgress.
                if (enableVibrate && lastProgress != levelProgress)
                    Haptics.vibrate(context, vibrateDuration)
                progress = levelProgress
            }
        }
        lastProgress = progress
        return progress
    }

    private fun snapToLevel(progress: Float): Float {
        if (levels.isNotEmpty()) {
            // Levels are checked in list order, and the first band containing progress wins where
            // bands overlap.
            for (level in levels) {
                val levelProgress = valueToProgress(level)
                val bottom = levelProgress - threshold
                val top = levelProgress + threshold
                if (progress in bottom..top)
                    return levelProgress
            }
        } else {
            val defaultValueProgress = valueToProgress(defaultValue)
            val bottom = defaultValueProgress - threshold
            val top = defaultValueProgress + threshold
            // Example: min 0, max 1, default 0.5 and threshold 0.015 give a band of 0.485 to
            // 0.515, so 0.49 snaps to 0.5 and 0.52 stays as it is.
            if (progress in bottom..top)
                return defaultValueProgress
        }
        return progress
    }

    protected open fun drawBar(
        canvas: Canvas,
        trackStartX: Float,
        trackEndX: Float,
        thumbX: Float,
        centerY: Float
    ) {
        // bar
        canvas.save()
        // Clipping out the bar's own rectangle lets barPaint draw only its shadow around the bar.
        // The coloured on and off lines are then drawn over it without a shadow.
        canvas.clipOutRect(
            trackStartX,
            centerY - barPaint.strokeWidth / 2,
            trackEndX,
            centerY + barPaint.strokeWidth / 2
        )
        canvas.drawLine(trackStartX, centerY, trackEndX, centerY, barPaint)
        canvas.restore()

        if (enableFullDuplex) {
            canvas.drawLine(trackStartX, centerY, trackEndX, centerY, barOffPaint)
            // In full-duplex mode the on segment runs from the middle to the thumb, to the left or
            // right of centre. Otherwise it runs from the start to the thumb.
            canvas.drawLine(
                (trackEndX + trackStartX) / 2,
                centerY,
                thumbX,
                centerY,
                barOnPaint
            )
        } else {
            canvas.drawLine(thumbX, centerY, trackEndX, centerY, barOffPaint)
            canvas.drawLine(trackStartX, centerY, thumbX, centerY, barOnPaint)
        }
    }

    protected open fun drawDefaultMarks(
        canvas: Canvas, trackStartX: Float, trackEndX: Float, centerY: Float,
    ) {
        if (levels.isNotEmpty()) {
            for (level in levels) {
                // Uses the same linear mapping as progressToX, so a mark lines up with where the
                // thumb snaps for that level.
                canvas.drawCircle(
                    trackStartX + (trackEndX - trackStartX) * valueToProgress(
                        level
                    ), centerY, defaultMarkRadius, defaultMarkPaint
                )
            }
        } else {
            canvas.drawCircle(
                trackStartX + (trackEndX - trackStartX) * ((defaultValue - min) / (max - min)),
                centerY, defaultMarkRadius, defaultMarkPaint
            )
        }
    }

    protected open fun drawThumb(canvas: Canvas, thumbX: Float, centerY: Float) {
        canvas.drawCircle(thumbX, centerY, thumbRadius, thumbPaint)
    }
}
