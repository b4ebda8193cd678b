package unnamed

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.view.View.MeasureSpec
import com.fendezo.viewcomponent.xml.menu.segmentedcontrol.VCSegment
import com.fendezo.viewcomponent.xml.menu.segmentedcontrol.VCSegmentWrapMeasurePolicy
import kotlin.math.floor
import kotlin.math.roundToInt

/**
 * Sizes and places the segments of a VCSegmentedControl in one row inside the track (segments
 * overlap by config.segmentGap), and draws the track and the thumb that lies beneath them at the
 * state's fractional segment index.
 */
class SegmentedControlLayoutHelper(
    private val config: SegmentedControlConfig
) {
    private var segmentCount = 0
    private var measuredWidth = 0
    private var measuredHeight = 0
    private val trackRect = RectF()
    private val thumbRect = RectF()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    fun setSegmentCount(count: Int) {
        segmentCount = count
    }

    fun measuredWidth(): Int = measuredWidth

    fun measuredHeight(): Int = measuredHeight

    /**
     * An exact width is shared equally among the segments (the exact policy); otherwise each
     * segment is sized from its text by the wrap policy. Each segment's measure specs are set here.
     */
    fun measureSegments(segments: List<VCSegment>, widthMeasureSpec: Int) {
        val segmentHeight = (config.trackHeight - config.trackPadding * 2).roundToInt()
        val overlap = config.segmentGap * (segmentCount - 1)
        val available = MeasureSpec.getSize(widthMeasureSpec) - config.trackPadding * 2 + overlap
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
            val segmentWidth = (available / segmentCount).roundToInt()
            segments.forEach {
                it.setMeasureSpec(segmentWidth, segmentHeight)
                it.applyExactMeasurePolicy(config.exactPolicy)
            }
        } else {
            val textWidths = segments.map { it.measureMaxTextWidth() }
            val widths = when (config.wrapPolicy) {
                VCSegmentWrapMeasurePolicy.WrapEach -> textWidths.map { it + config.segmentSpacing * 2 }
                VCSegmentWrapMeasurePolicy.MatchMax -> textWidths.map { textWidths.max() + config.segmentSpacing * 2 }
                VCSegmentWrapMeasurePolicy.ResizeIfExceeds -> {
                    val capped = textWidths.map { minOf(it, config.maxWidth) + config.segmentSpacing * 2 }
                    val total = capped.sum()
                    if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST && total > available) {
                        capped.map { it * available / total }
                    } else {
                        capped
                    }
                }
            }
            segments.forEachIndexed { index, segment ->
                segment.setMeasureSpec(widths[index].roundToInt(), segmentHeight)
                segment.applyWrapMeasurePolicy(config.wrapPolicy)
            }
        }
        val segmentsWidth = segments.sumOf { MeasureSpec.getSize(it.widthMeasureSpec) }
        measuredWidth = (segmentsWidth - overlap + config.trackPadding * 2).roundToInt()
        measuredHeight = config.trackHeight.roundToInt()
    }

    /**
     * Places the measured segments left to right from the track padding.
     */
    fun layoutSegments(segments: List<VCSegment>) {
        var left = config.trackPadding
        val top = config.trackPadding.roundToInt()
        segments.forEach {
            it.layout(left.roundToInt(), top, left.roundToInt() + it.measuredWidth, top + it.measuredHeight)
            left += it.measuredWidth - config.segmentGap
        }
        trackRect.set(0f, 0f, measuredWidth.toFloat(), measuredHeight.toFloat())
    }

    /**
     * Moves the thumb between the two segments around the fraction, in proportion, and lets every
     * segment restyle its text for the new position.
     */
    fun updateThumb(state: SegmentedControlState, segments: List<VCSegment>) {
        if (segments.isEmpty()) return
        val fraction = state.fraction.coerceIn(0f, (segments.size - 1).toFloat())
        val from = segments[floor(fraction).toInt()]
        val to = segments[minOf(floor(fraction).toInt() + 1, segments.size - 1)]
        val ratio = fraction - floor(fraction)
        thumbRect.set(
            from.left + (to.left - from.left) * ratio,
            config.trackPadding,
            from.right + (to.right - from.right) * ratio,
            config.trackHeight - config.trackPadding
        )
        segments.forEach { it.updateState(state) }
    }

    fun draw(canvas: Canvas) {
        // thumbColor holds the track colour and pressedColor the thumb colour (see the control's
        // setTrackColor and setThumbColor).
        paint.color = config.thumbColor
        canvas.drawRoundRect(trackRect, config.trackCornerRadius, config.trackCornerRadius, paint)
        paint.color = config.pressedColor
        canvas.drawRoundRect(thumbRect, config.thumbCornerRadius, config.thumbCornerRadius, paint)
    }
}
