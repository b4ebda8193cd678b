/*
 * Draws a row of tick marks, one per StrengthInfo entry, that slides sideways under a fixed
 * cursor, and turns horizontal drags into a progress in 0..1 that maps to a strength and a value.
 * onMeasure works out the track length and each mark's x position and progress. onDraw shifts
 * every mark left by progress times track length, so the current position always sits under the
 * cursor at the track center. TouchHandler converts finger movement into progress, vibrating at
 * marks and, when enableMagnet is on, snapping to them. The view and its inner handler share
 * progress, selectedMark and the listeners. setStrengthInfo relies on the layout pass it requests,
 * because marks get their positions and progress values only in onMeasure.
 */
package com.fendezo.viewcomponent.xml.slider.strengthbar

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.FloatRange
import androidx.core.content.ContextCompat
import com.fendezo.viewcomponent.common.model.resource.UIColor
import com.fendezo.viewcomponent.common.model.resource.UIFontWeight
import com.fendezo.soda.android.R
import com.fendezo.viewcomponent.xml.slider.VCLevelTextOwner
import kotlin.math.max
import unnamed.LevelTextProvider
import unnamed.OnStrengthChangeListener
import unnamed.VibrationHelper
import unnamed.obtainStyledAttributesCompat
import unnamed.roundToIntCompat
import unnamed.dpToPxFloat as toDP

/**
 * init reads the VCStrengthBar styleable using defStyleAttr and defStyleRes, and the level text
 * display is driven through the inherited levelTextView.
 */
@SuppressLint("ClickableViewAccessibility", "DrawAllocation")
class VCStrengthBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = R.attr.vcStrengthBarStyle,
    defStyleRes: Int = R.style.VCStrengthBarThemeStyle,
) : VCLevelTextOwner(context, attrs, defStyleAttr) {

    /**
     * Distance in px from the first mark to the last, (barGap + barThickness) * (count - 1), and 0
     * for empty info; offsetToProgress divides by it.
     */
    private var trackLength = 0f

    /**
     * X of the default position before the progress shift is applied; onDraw subtracts the current
     * offset from it to place the default dot.
     */
    private var cursorX = 0f
    /**
     * Set by setStrengthInfo and by each touch update; it is null while no mark lies within
     * threshold of the progress.
     */
    private var selectedMark: BarInfo? = null
    /**
     * Fraction of the track in 0..1. The touch path clamps it through offsetToProgress, but
     * setProgress stores whatever it is given.
     */
    private var progress = 0f
    private var onChangeListener: OnStrengthChangeListener? = null
    private var onLevelTextListener: LevelTextProvider? = null
    /**
     * Rounds strength to one decimal: 2.34 becomes 23.4, rounds to 23, and is shown as "f/2.3".
     */
    private val defaultLevelTextProvider = LevelTextProvider { strengthBar ->
        "f/${(strengthBar.strength * 10).toRounded() / 10f}"
    }
    /**
     * Half-width of the progress window that counts as being on a mark or on the default position;
     * a mark at 0.25 matches progress 0.245 through 0.255.
     */
    var threshold = 0.005f
    private var strengthInfo: StrengthInfo = StrengthInfo.emptyInfo
    /**
     * Rebuilt by setStrengthInfo with zeroed posX and progress until the next onMeasure fills them
     * in.
     */
    private var marks: Array<BarInfo> = arrayOf()
    //region cursor
    private val cursorPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = defaultCursorColor
        strokeWidth = defaultBarThickness
    }
    /**
     * Layout is requested because cursorHeight feeds the wrap-content height computed in
     * onMeasure.
     */
    var cursorHeight: Int = defaultCursorHeight.toRounded()
        set(value) {
            field = value
            requestLayout()
        }
    var cursorThickness: Float = defaultCursorThickness
        set(value) {
            field = value
            // The barThickness setter also writes cursorPaint's stroke width, so whichever of the
            // two setters runs last decides the cursor's width.
            cursorPaint.strokeWidth = value
            invalidate()
        }
    //endregion
    //region baseBar
    private val baseBarPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = defaultBarColor
        strokeWidth = defaultBarThickness
    }
    /**
     * Height of the labeled marks; its top also anchors the default dot drawn above it.
     */
    var baseBarHeight: Int = defaultBaseBarHeight.toRounded()
        set(value) {
            field = value
            requestLayout()
        }
    //endregion
    //region bar
    private val barPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = defaultBaseBarColor
        strokeWidth = defaultBarThickness
    }
    /**
     * Height of the unlabeled marks; the larger of this and baseBarHeight counts toward the
     * measured height.
     */
    var barHeight: Int = defaultBarHeight.toRounded()
        set(value) {
            field = value
            requestLayout()
        }
    var barGap: Int = defaultBarGap.toRounded()
        set(value) {
            field = value
            invalidate()
        }
    //endregion
    //region defaultMark
    private val defaultMarkPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = defaultDefaultMarkColor
    }
    /**
     * Radius and margin both enter the wrap-content height, so changing either needs a new layout.
     */
    var defaultMarkRadius: Float = defaultDefaultMarkRadius
        set(value) {
            field = value
            requestLayout()
        }
    var defaultMarkMargin: Int = defaultDefaultMarkMargin.toRounded()
        set(value) {
            field = value
            requestLayout()
        }
    var showDefaultMark = true
        set(value) {
            field = value
            invalidate()
        }
    /**
     * The dot disappears while progress is within threshold of the default ratio, so it never sits
     * on top of the cursor.
     */
    private val shouldDrawDefaultMark: Boolean
        get() = showDefaultMark && isAwayFromCurrent(progress)
    //endregion
    //region vibration
    var enableVibrate = true
    var vibrationDuration = 40L
    //endregion
    var enableMagnet = true
    private val touchHandler = TouchHandler(context)

    @get:ColorInt
    var barColor: Int
        get() = barPaint.color
        set(@ColorInt value) {
            barPaint.color = value
            invalidate()
        }
    /**
     * Reads the width from barPaint, but writes it to the cursor, base bar and bar paints
     * together.
     */
    var barThickness: Float
        get() = barPaint.strokeWidth
        set(value) {
            cursorPaint.strokeWidth = value
            baseBarPaint.strokeWidth = value
            barPaint.strokeWidth = value
            invalidate()
        }
    @get:ColorInt
    var baseBarColor: Int
        get() = baseBarPaint.color
        set(@ColorInt value) {
            baseBarPaint.color = value
            invalidate()
        }
    @get:ColorInt
    var cursorColor: Int
        get() = cursorPaint.color
        set(@ColorInt value) {
            cursorPaint.color = value
            invalidate()
        }
    @get:ColorInt
    var defaultMarkColor: Int
        get() = defaultMarkPaint.color
        set(@ColorInt value) {
            defaultMarkPaint.color = value
            invalidate()
        }
    val strength: Float
        get() = strengthInfo.interpolateStrength(progress)
    val value: Float
        get() = progressToValue(progress)
    /**
     * Horizontal middle of the padded content area.
     */
    val cursorCenterX: Float
        get() = paddingStart + (width - paddingStart - paddingEnd) / 2f
    /**
     * cursorHeight / 2 is integer division, so an odd height loses half a pixel before the
     * subtraction.
     */
    val cursorTop: Float
        get() = paddingTop + (height - paddingTop - paddingBottom) / 2f - cursorHeight / 2

    /**
     * The control bounds reported to the base class collapse to the cursor's single x, with the
     * top at the cursor's top.
     */
    override val controlLeft: Int
        get() = cursorCenterX.toInt()
    override val controlRight: Int
        get() = cursorCenterX.toInt()
    override val controlTop: Int
        get() = cursorTop.toInt()
    override val controlX: Float
        get() = 0f
    override val levelText: String
        get() = (onLevelTextListener ?: defaultLevelTextProvider).getText(this)

    init {
        val ta = context.obtainStyledAttributesCompat(
            attrs,
            R.styleable.VCStrengthBar,
            defStyleAttr,
            defStyleRes,
        )

        // The finally block recycles the TypedArray even if a read throws.
        try {
            barColor = ta.getColor(
                R.styleable.VCStrengthBar_vcStrengthBarBarColor,
                defaultBaseBarColor,
            )
            barHeight = ta.getDimension(
                R.styleable.VCStrengthBar_vcStrengthBarBarHeight,
                defaultBarHeight,
            ).toRounded()
            barGap = ta.getDimension(
                R.styleable.VCStrengthBar_vcStrengthBarBarGap,
                defaultBarGap,
            ).toRounded()
            // barThickness is assigned before cursorThickness, so the cursor's own thickness
            // attribute overwrites the stroke width that barThickness gave cursorPaint.
            barThickness = ta.getDimension(
                R.styleable.VCStrengthBar_vcStrengthBarBarThickness,
                defaultBarThickness,
            )
            baseBarColor = ta.getColor(
                R.styleable.VCStrengthBar_vcStrengthBarBaseBarColor,
                defaultBarColor,
            )
            baseBarHeight = ta.getDimension(
                R.styleable.VCStrengthBar_vcStrengthBarBaseBarHeight,
                defaultBaseBarHeight,
            ).toRounded()
            cursorColor = ta.getColor(
                R.styleable.VCStrengthBar_vcStrengthBarCursorColor,
                defaultCursorColor,
            )
            cursorHeight = ta.getDimension(
                R.styleable.VCStrengthBar_vcStrengthBarCursorHeight,
                defaultCursorHeight,
            ).toRounded()
            cursorThickness = ta.getDimension(
                R.styleable.VCStrengthBar_vcStrengthBarCursorThickness,
                defaultCursorThickness,
            )
            defaultMarkColor = ta.getColor(
                R.styleable.VCStrengthBar_vcStrengthBarDefaultMarkColor,
                defaultDefaultMarkColor,
            )
            defaultMarkRadius = ta.getDimension(
                R.styleable.VCStrengthBar_vcStrengthBarDefaultMarkRadius,
                defaultDefaultMarkRadius,
            )
            defaultMarkMargin = ta.getDimension(
                R.styleable.VCStrengthBar_vcStrengthBarDefaultMarkMargin,
                defaultDefaultMarkMargin,
            ).toRounded()
            enableVibrate =
                ta.getBoolean(R.styleable.VCStrengthBar_vcStrengthBarEnableVibrate, true)
            vibrationDuration = ta.getInt(
                R.styleable.VCStrengthBar_vcStrengthBarVibrateDuration,
                40,
            ).toLong()
            enableMagnet = ta.getBoolean(R.styleable.VCStrengthBar_vcStrengthBarEnableMagnet, true)
            threshold =
                ta.getFloat(R.styleable.VCStrengthBar_vcStrengthBarThreshold, 0.005f)
            showDefaultMark =
                ta.getBoolean(R.styleable.VCStrengthBar_vcStrengthBarShowDefaultMark, true)

            readLevelTextAttributes(ta)
        } finally {
            ta.recycle()
        }
    }

    /**
     * The width is always the spec size, whatever the mode. Mark layout runs on every measure
     * pass, so changes to strength info or thickness reach the marks here.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val desiredWidth = MeasureSpec.getSize(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        var desiredHeight = MeasureSpec.getSize(heightMeasureSpec)

        // Here trackStartX is the horizontal center of the content, computed in integer
        // arithmetic, so mark 0 sits under the cursor when progress is 0.
        val trackStartX = (desiredWidth - paddingStart - paddingEnd) / 2 + paddingStart

        trackLength = if (strengthInfo.isEmptyInfo) {
            0f
        } else {
            (barGap + barThickness) * (strengthInfo.strengthList.size - 1)
        }
        // With a 10dp gap and 2dp thickness the marks are 12dp apart; five marks get progress 0,
        // 0.25, 0.5, 0.75 and 1, and trackLength is 48dp.
        marks.forEachIndexed { index, mark ->
            mark.posX = (barGap + barThickness) * index + trackStartX
            mark.progress = index / (marks.size - 1).toFloat()
        }
        // The default position lies defaultRatio of the way along the track, measured from the
        // same centered start as the marks.
        cursorX = (trackLength * strengthInfo.defaultRatio) + trackStartX

        // For wrap-content the defaults give max(16dp, 16dp) + (4dp + 2 * 2dp) * 2 = 32dp, which
        // beats the 26dp cursor, so the height is 32dp plus vertical padding.
        if (heightMode != MeasureSpec.EXACTLY) {
            val defaultBarHeight = max(barHeight, baseBarHeight)
            val defaultMarkHeight = (defaultMarkMargin + (defaultMarkRadius * 2)) * 2
            val contentHeight = max(cursorHeight, (defaultBarHeight + defaultMarkHeight).toInt())
            desiredHeight = paddingTop + paddingBottom + contentHeight
        }

        setMeasuredDimension(desiredWidth, desiredHeight)
    }

    /**
     * Marks are drawn shifted by the progress offset, then the default dot, then the fixed cursor
     * line.
     */
    override fun onDraw(canvas: Canvas) {
        val saveCount = canvas.save()
        // The disabled state draws everything into a layer at alpha 77 of 255, about 30% opacity;
        // restoreToCount at the end pops both the layer and the initial save.
        if (!isEnabled) {
            canvas.saveLayerAlpha(0f, 0f, width.toFloat(), height.toFloat(), 77)
        }
        // draw track
        val progressX = progressToOffset(progress)
        // In onDraw, start and end mean the visible edges inside the padding, inset by half a
        // stroke, rather than the centered start used in onMeasure.
        val trackStartX = getTrackStartX()
        val trackEndX = getTrackEndX()
        val trackCenterX = (trackStartX + trackEndX) / 2
        val trackCenterY = getCenterY()

        val baseBarTop = trackCenterY - (baseBarHeight / 2)
        val barTop = trackCenterY - (barHeight / 2)

        // Marks shifted outside the visible edges are skipped, so only a window of the row is
        // drawn.
        for (mark in marks) {
            val index = mark.index
            val posX = mark.posX - progressX
            if (inRange(posX, trackStartX, trackEndX)) {
                // Labeled marks use the base bar paint and height; all others use the bar paint
                // and height.
                if (isLabeledMark(index)) {
                    canvas.drawLine(
                        posX,
                        baseBarTop,
                        posX,
                        baseBarTop + baseBarHeight,
                        baseBarPaint,
                    )
                } else {
                    canvas.drawLine(
                        posX,
                        barTop,
                        posX,
                        barTop + barHeight,
                        barPaint,
                    )
                }
            }
        }

        if (shouldDrawDefaultMark) {
            // The dot's center sits defaultMarkRadius above this y, so its bottom edge is
            // defaultMarkMargin above the top of the labeled marks.
            val markLeft = baseBarTop - defaultMarkMargin
            canvas.drawCircle(
                cursorX - progressX,
                markLeft - defaultMarkRadius,
                defaultMarkRadius,
                defaultMarkPaint,
            )
        }

        // The cursor never moves; only the marks and the default dot shift beneath it.
        val cursorTop = trackCenterY - cursorHeight / 2
        canvas.drawLine(
            trackCenterX,
            cursorTop,
            trackCenterX,
            cursorTop + cursorHeight,
            cursorPaint,
        )
        canvas.restoreToCount(saveCount)
    }

    /**
     * Equal info is ignored, so progress is not reset. Otherwise the marks are rebuilt and
     * progress is taken from defaultValue before the layout request fills in mark positions.
     */
    fun setStrengthInfo(info: StrengthInfo) {
        if (strengthInfo == info) return
        strengthInfo = info
        marks = Array(info.strengthList.size) { BarInfo(it) }
        progress = valueToProgress(info.defaultValue)
        selectedMark = findMarkForProgress(info.defaultRatio)
        requestLayout()
    }

    /**
     * Converts a strength-space value to progress with strengthToRatio and redraws; no change
     * listener is called.
     */
    fun setProgressByValue(value: Float) {
        progress = valueToProgress(value)
        invalidate()
    }

    fun getProgress(): Float = progress

    /**
     * The range annotation is not enforced here, and the listener is not notified.
     */
    fun setProgress(@FloatRange(from = 0.0, to = 1.0) progress: Float) {
        this.progress = progress
        invalidate()
    }

    fun setBarColorRes(@ColorRes resId: Int) {
        barColor = ContextCompat.getColor(context, resId)
    }

    fun setBarColor(color: UIColor) {
        barColor = color.asColor(context)
    }

    fun setBaseBarColorRes(@ColorRes resId: Int) {
        baseBarColor = ContextCompat.getColor(context, resId)
    }

    fun setBaseBarColor(color: UIColor) {
        baseBarColor = color.asColor(context)
    }

    fun setCursorColorRes(@ColorRes resId: Int) {
        cursorColor = ContextCompat.getColor(context, resId)
    }

    fun setCursorColor(color: UIColor) {
        cursorColor = color.asColor(context)
    }

    fun setDefaultMarkColorRes(@ColorRes resId: Int) {
        defaultMarkColor = ContextCompat.getColor(context, resId)
    }

    fun setDefaultMarkColor(color: UIColor) {
        defaultMarkColor = color.asColor(context)
    }

    fun setOnChangeListener(listener: OnStrengthChangeListener?) {
        onChangeListener = listener
    }

    fun setOnLevelTextListener(listener: LevelTextProvider?) {
        onLevelTextListener = listener
    }

    /**
     * Bold is applied only when setTextBold is true; false leaves the current weight as it was.
     */
    fun setLevelTextAttribute(
        textColor: Int,
        bgColor: Int,
        bgRadius: Float,
        textSize: Float,
        showShadow: Boolean,
        setTextBold: Boolean
    ) {
        levelTextView.setLevelTextColor(textColor)
        levelTextView.setLevelTextBGColor(bgColor)
        levelTextView.setLevelTextBgRadius(bgRadius)
        levelTextView.setLevelTextSize(textSize)
        levelTextView.showShadow = showShadow
        if (setTextBold) {
            levelTextView.setLevelTextBold()
        }
    }

    fun setLevelTextAnimationProperty(delayTime: Long, showFadeInAnimation: Boolean) {
        setHideDelayTime(delayTime)
        showFadeInTextAnimation = showFadeInAnimation
    }

    /**
     * Returning false while disabled lets the events pass to other handlers instead of starting a
     * drag.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) return false
        return touchHandler.onTouch(this, event)
    }

    /**
     * Each level-text attribute is read with a fallback default and pushed to levelTextView. It
     * runs inside init's try block, so the TypedArray is recycled afterwards.
     */
    private fun readLevelTextAttributes(ta: TypedArray) {
        showLevelText = ta.getBoolean(R.styleable.VCStrengthBar_vcStrengthBarShowLevelText, true)
        showFadeInTextAnimation = ta.getBoolean(R.styleable.VCStrengthBar_vcStrengthBarShowFadeInTextAnimation, false)
        val textMargin = ta.getDimension(R.styleable.VCStrengthBar_vcStrengthBarLevelTextMargin, 10f.toDP)
        val textShowShadow = ta.getBoolean(R.styleable.VCStrengthBar_vcStrengthBarLevelTextShowShadow, true)
        val textColor = ta.getColor(R.styleable.VCStrengthBar_vcStrengthBarLevelTextColor, Color.parseColor("#222222"))
        val textSize = ta.getDimension(R.styleable.VCStrengthBar_vcStrengthBarLevelTextSize, 13f.toDP)
        val textBgColor = ta.getColor(R.styleable.VCStrengthBar_vcStrengthBarLevelTextBackgroundColor, Color.parseColor("#FFFFFF"))
        val textBgRadius = ta.getDimension(R.styleable.VCStrengthBar_vcStrengthBarLevelTextBackgroundRadius, 21f.toDP)
        val textShowBackground = ta.getBoolean(R.styleable.VCStrengthBar_vcStrengthBarLevelTextShowBackground, true)
        val textFontWeight = ta.getInt(R.styleable.VCStrengthBar_vcStrengthBarLevelTextFontWeight, UIFontWeight.Regular.weight)
        val textHideDelay = ta.getInt(R.styleable.VCStrengthBar_vcStrengthBarLevelTextHideDelay, 500)
        levelTextView.setLevelTextMargin(textMargin.toRounded())
        levelTextView.showShadow = textShowShadow
        levelTextView.setLevelTextColor(textColor)
        levelTextView.setLevelTextSize(textSize)
        levelTextView.setLevelTextBGColor(textBgColor)
        levelTextView.setLevelTextBgRadius(textBgRadius)
        levelTextView.setShowBackground(textShowBackground)
        levelTextView.setLevelTextFontWeight(UIFontWeight.fromWeight(textFontWeight))
        levelTextView.setHideDelayTime(textHideDelay.toLong())
    }

    private fun getTrackStartX(): Float {
        return paddingLeft + (barThickness / 2)
    }

    private fun getTrackEndX(): Float {
        return measuredWidth - paddingRight - (barThickness / 2)
    }

    private fun getCenterY(): Float {
        // Midpoint between paddingTop and measuredHeight - paddingBottom.
        return (measuredHeight - paddingBottom + paddingTop) / 2f
    }

    private fun inRange(value: Float, min: Float, max: Float): Boolean {
        return value <= max && value >= min
    }

    /**
     * Clamps to the track before dividing, so a 60dp offset on a 48dp track gives 1; a zero-length
     * track always yields 0.
     */
    private fun offsetToProgress(offset: Float): Float {
        if (trackLength == 0f) return 0f
        val coercedOffset = offset.coerceIn(0f, trackLength)
        return coercedOffset / trackLength
    }

    private fun progressToValue(progress: Float): Float {
        return strengthInfo.interpolateValue(progress)
    }

    private fun valueToProgress(value: Float): Float {
        return strengthInfo.strengthToRatio(value)
    }

    private fun progressToOffset(progress: Float): Float {
        return trackLength * progress
    }

    private fun Float.toRounded() = roundToIntCompat(this)

    /**
     * Returns the first mark in index order whose progress window contains the given progress.
     */
    private fun findMarkForProgress(progress: Float): BarInfo? {
        for (mark in marks) {
            if (mark.isWithinThreshold(progress, threshold)) {
                return mark
            }
        }
        return null
    }

    /**
     * Both window ends are inclusive, so progress exactly at defaultRatio ± threshold still counts
     * as on the default.
     */
    private fun isAwayFromCurrent(progress: Float): Boolean {
        val minProgress = strengthInfo.defaultRatio - threshold
        val maxProgress = strengthInfo.defaultRatio + threshold
        return !inRange(progress, minProgress, maxProgress)
    }

    /**
     * With defaultStep 7, indices 2, 7, 12 and so on are labeled, plus the last index.
     */
    private fun isLabeledMark(index: Int): Boolean {
        return strengthInfo.defaultStep % 5 == index % 5 || index == strengthInfo.lastIndex
    }

    /**
     * One tick mark; posX and progress are filled in by onMeasure, and equality compares all three
     * fields.
     */
    private data class BarInfo(
        val index: Int,
        var posX: Float = 0f,
        var progress: Float = 0f,
    ) {
        /**
         * Inclusive on both sides: progress 0.5 with threshold 0.005 matches 0.495 through 0.505.
         */
        fun isWithinThreshold(compareProgress: Float, threshold: Float) =
            progress + threshold >= compareProgress && progress - threshold <= compareProgress
    }

    /**
     * Tracks one pointer and measures drag distance from an anchor pair, the touch x and the track
     * offset at that moment; the anchor moves when a mark is snapped to.
     */
    private inner class TouchHandler(private val context: Context) : View.OnTouchListener {
        private val INVALID_POINTER_ID = -1

        private var activePointerId = INVALID_POINTER_ID
        private var lastTouchX: Float = 0f
        private var startOffset: Float = 0f
        /**
         * The last mark reached during the drag, used so vibration and snapping fire once per
         * newly reached mark.
         */
        private var lastMark: BarInfo? = null

        /**
         * The first pointer to arrive is adopted. Events from other pointers are refused, except
         * the final UP or CANCEL, which clears the id.
         */
        private fun isTrackedPointer(event: MotionEvent): Boolean {
            val action = event.actionMasked
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) return true
            val pointerIndex = event.actionIndex
            val pointerId = event.getPointerId(pointerIndex)

            if (activePointerId == INVALID_POINTER_ID) {
                activePointerId = pointerId
            }
            return activePointerId == pointerId
        }

        /**
         * Dragging left increases the offset. On a 48dp track, starting at progress 0.5 (24dp) and
         * moving the finger 6dp left gives 30dp, or progress 0.625.
         */
        private fun updateProgressFromTouch(event: MotionEvent): Float {
            val offset = startOffset + lastTouchX - event.x
            val touchedProgres = offsetToProgress(offset)
            val touchedMark = findMarkForProgress(touchedProgres)

            selectedMark = touchedMark

            // Vibrates only when the reached mark differs from the previous one, so lingering on a
            // mark does not repeat it.
            if (enableVibrate && touchedMark != null && lastMark != touchedMark) {
                VibrationHelper.vibrate(context, vibrationDuration)
            }

            // snap to the mark when magnet is enabled
            if (touchedMark != null && lastMark != touchedMark) {
                // lastMark is updated whether or not the magnet is on, so vibration stays one-shot
                // without snapping too.
                lastMark = touchedMark
                if (enableMagnet) {
                    // Re-anchoring at the mark makes later movement continue from the snapped
                    // position instead of jumping back to the raw finger offset.
                    lastTouchX = event.x
                    startOffset = progressToOffset(touchedMark.progress)
                    return touchedMark.progress
                }
            }

            return touchedProgres
        }

        /**
         * Events from untracked pointers are refused. The others update progress, call the
         * listener and redraw, and the method returns true.
         */
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            if (!isTrackedPointer(event)) return false

            val action = event.action
            when (action) {
                MotionEvent.ACTION_DOWN -> {
                    // Stops scrolling parents from intercepting the gesture so horizontal drags
                    // reach this view.
                    parent.requestDisallowInterceptTouchEvent(true)
                    lastTouchX = event.x
                    // Anchors the drag at the current progress, so touching down never moves the
                    // bar by itself.
                    startOffset = progressToOffset(progress)

                    onChangeListener?.onStartTrackingTouch(this@VCStrengthBar)
                    if (showLevelText) {
                        levelTextView.show(showFadeInTextAnimation)
                    }
                }

                MotionEvent.ACTION_MOVE -> {
                    progress = updateProgressFromTouch(event)
                    onChangeListener?.onProgressChanged(this@VCStrengthBar, progress)
                    invalidate()
                }

                // The lifting position is applied once more before the gesture ends, so the final
                // progress can snap to a mark.
                MotionEvent.ACTION_UP,
                MotionEvent.ACTION_CANCEL,
                -> {
                    progress = updateProgressFromTouch(event)
                    onChangeListener?.onProgressChanged(this@VCStrengthBar, progress)

                    parent.requestDisallowInterceptTouchEvent(false)
                    // Clearing the id lets the next gesture adopt whichever pointer comes down
                    // first.
                    activePointerId = INVALID_POINTER_ID

                    onChangeListener?.onStopTrackingTouch(this@VCStrengthBar)
                    if (showLevelText) {
                        // Unlike ACTION_DOWN, which only shows the level text, lifting shows it
                        // with auto-hide after the configured delay.
                        levelTextView.showWithAutoHide(showFadeInTextAnimation)
                    }
                }
            }

            // Redraws after every accepted event, including actions that match no branch.
            invalidate()
            return true
        }
    }

    /**
     * Default sizes are dp values converted through toDP once, when the companion is initialized.
     */
    companion object {
        private val defaultCursorColor = Color.parseColor("#FF6584")
        private val defaultCursorHeight = 26f.toDP
        private val defaultCursorThickness = 2f.toDP
        private val defaultBarColor = Color.parseColor("#FFFFFF")
        private val defaultBaseBarHeight = 16f.toDP
        private val defaultBaseBarColor = Color.parseColor("#4DFFFFFF")
        private val defaultBarHeight = 16f.toDP
        private val defaultBarGap = 10f.toDP
        private val defaultBarThickness = 2f.toDP

        private val defaultDefaultMarkColor = Color.parseColor("#FFFFFF")
        private val defaultDefaultMarkRadius = 2f.toDP
        private val defaultDefaultMarkMargin = 4f.toDP
    }
}
