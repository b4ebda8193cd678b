/*
 * Draws a segmented control: a row of segment views built by the adapter, over a track with a
 * sliding thumb. Styled attributes and setters all write into one config object that the layout
 * helper and the animation selector also receive. A state object holds the thumb position as a
 * fractional segment index. The adapter pushes refreshes and clicked indices through a listener,
 * and setSelectedIndex moves the thumb, animated or immediately, then reports the final position
 * back through the adapter. Measuring, layout and track drawing are handed to the layout helper.
 */
package com.fendezo.viewcomponent.xml.menu.segmentedcontrol

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewGroup
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.annotation.IntRange
import androidx.annotation.Px
import com.fendezo.viewcomponent.common.model.resource.UIFontWeight
import com.fendezo.soda.android.R
import unnamed.AnimationSelector
import unnamed.CanvasUtil
import unnamed.Logger3
import unnamed.SegmentedControlItem as SegmentItem
import unnamed.SegmentedControlConfig
import unnamed.SegmentedControlLayoutHelper
import unnamed.SegmentedControlState
import unnamed.obtainStyledAttributes2

class VCSegmentedControl @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = R.attr.vcSegmentedControlStyle,
    defStyleRes: Int = R.style.VCSegmentedControlThemeStyle
) : ViewGroup(context, attrs, defStyleAttr) {

    /**
     * 어댑터 설정 (제네릭 지원)
     */
    var adapter: SegmentedControlAdapter? = null // 어댑터
        set(adapter) {
            Logger3.debug("VCSegmentedControl", "setAdapter - adapter: ${adapter?.let { it::class.simpleName }}")

            // Unregisters the old adapter first, so its refresh and click callbacks no longer
            // reach this view.
            field?.setSelectionListener(null)
            field = adapter
            adapter?.setSelectionListener(adapterListener)

            // Rebuilds at once, so assigning null empties the control and puts the thumb back at
            // zero.
            refreshSegments()
        }
    /**
     * Mirrors the child views in the same order. Only refreshSegments fills it, always clearing it
     * together with the children.
     */
    private val segments: MutableList<VCSegment> = mutableListOf()
    /**
     * This one instance is passed to the layout helper and the animator. Setters change it in
     * place and then trigger a relayout or a redraw instead of replacing it.
     */
    private val config: SegmentedControlConfig = SegmentedControlConfig()
    /**
     * The thumb position as a fractional segment index, e.g. 1.5 means halfway between the second
     * and third segments.
     */
    private val state: SegmentedControlState = SegmentedControlState()
    private val layoutHelper: SegmentedControlLayoutHelper = SegmentedControlLayoutHelper(config)
    private val animator: AnimationSelector = AnimationSelector(config)
    /**
     * Gives a segment click the default animated selection path of setSelectedIndex.
     */
    private val adapterListener = object : SegmentedControlAdapter.SelectionListener {
        override fun onRefresh() {
            refreshSegments()
        }

        override fun onSelectionChanged(index: Int) {
            setSelectedIndex(index)
        }
    }

    init {

        // XML 속성 초기화
        val ta = context.obtainStyledAttributes2(
            attrs, R.styleable.VCSegmentedControl, defStyleAttr, defStyleRes
        )

        // Every lookup falls back to the value already in config, so attributes missing from the
        // XML and the theme keep those values.
        with(ta) {
            try {
                config.trackColor =
                    getColor(R.styleable.VCSegmentedControl_vcSegmentedControlUnselectedTextColor, config.trackColor)
                config.textColor =
                    getColor(R.styleable.VCSegmentedControl_vcSegmentedControlSelectedTextColor, config.textColor)
                config.contentPadding =
                    getDimension(R.styleable.VCSegmentedControl_vcSegmentedControlUnselectedTextSize, config.contentPadding)
                config.textSize =
                    getDimension(R.styleable.VCSegmentedControl_vcSegmentedControlSelectedTextSize, config.textSize)
                config.selectedFontWeight = UIFontWeight.fromWeight(
                    getInt(R.styleable.VCSegmentedControl_vcSegmentedControlUnselectedTextFontWeight, config.selectedFontWeight.weight)
                )
                config.unselectedFontWeight = UIFontWeight.fromWeight(
                    getInt(R.styleable.VCSegmentedControl_vcSegmentedControlSelectedTextFontWeight, config.unselectedFontWeight.weight)
                )

                // 레이아웃 정책 설정
                config.wrapPolicy =
                    VCSegmentWrapMeasurePolicy.entries.elementAtOrElse(
                        getInt(
                            R.styleable.VCSegmentedControl_vcSegmentedControlTextMeasurePolicy,
                            config.wrapPolicy.ordinal
                        )
                    ) { config.wrapPolicy }

                config.exactPolicy =
                    VCSegmentExactMeasurePolicy.entries.elementAtOrElse(
                        getInt(
                            R.styleable.VCSegmentedControl_vcSegmentedControlExactMeasurePolicy,
                            config.exactPolicy.ordinal
                        )
                    ) { config.exactPolicy }

                config.segmentSpacing =
                    getDimension(R.styleable.VCSegmentedControl_vcSegmentedControlTextHorizontalPadding, config.segmentSpacing)
                config.segmentGap =
                    getDimension(R.styleable.VCSegmentedControl_vcSegmentedControlTextOverlapWidth, config.segmentGap)

                val hasMaxTextWidthIndex = R.styleable.VCSegmentedControl_vcSegmentedControlMaxTextWidth
                // Checked with hasValue so that config.maxWidth is overwritten only when the
                // attribute is actually set.
                if (hasValue(hasMaxTextWidthIndex)) {
                    config.maxWidth = getDimension(hasMaxTextWidthIndex, config.maxWidth)
                }

                config.thumbColor = getColor(R.styleable.VCSegmentedControl_vcSegmentedControlTrackColor, config.thumbColor)

                config.trackHeight = getDimension(R.styleable.VCSegmentedControl_vcSegmentedControlTrackHeight, config.trackHeight)
                config.trackPadding = getDimension(R.styleable.VCSegmentedControl_vcSegmentedControlTrackPadding, config.trackPadding)
                config.trackCornerRadius =
                    getDimension(R.styleable.VCSegmentedControl_vcSegmentedControlTrackCornerRadius, config.trackCornerRadius)
                config.pressedColor = getColor(R.styleable.VCSegmentedControl_vcSegmentedControlThumbColor, config.pressedColor)

                // Read as an Int because styled attributes have no Long getter, then widened to
                // match the Long field.
                config.animationDuration =
                    getInt(R.styleable.VCSegmentedControl_vcSegmentedControlAnimationDuration, config.animationDuration.toInt()).toLong()
            } finally {
                // Runs in finally so the TypedArray is recycled even if a lookup throws.
                recycle()
            }
        }
        // A ViewGroup skips its own draw pass by default. Without this call the overridden draw,
        // and with it the helper's track and thumb, would not run.
        setWillNotDraw(false)
    }

    private fun updateThumbLayout() {
        // Recomputes only the thumb against the current segment positions and redraws, without a
        // new measure or layout pass.
        layoutHelper.updateThumb(state, segments)
        invalidate()
    }

    private fun refreshSegments() {
        val adapter = adapter

        Logger3.debug("VCSegmentedControl", "refreshSegments - itemCount: ${adapter?.getItemCount()}")

        // Clears both the list and the children before adding, so repeated refreshes never leave
        // duplicate or stale segment views.
        segments.clear()
        removeAllViews()

        // Without an adapter no segment is left.
        val newSegments = adapter?.createSegments(context, config).orEmpty()
        // Sets the count before the new views are added and before the layout that requestLayout
        // schedules uses it.
        layoutHelper.setSegmentCount(newSegments.size)

        segments.addAll(newSegments)
        newSegments.forEach { addView(it) }

        // Moves the thumb back to the first segment without calling dispatchSelection, so the item
        // listener is not told of this reset.
        state.fraction = 0f
        requestLayout()

        Logger3.debug("VCSegmentedControl", "refreshSegments completed - segmentCount: ${segments.size}")
    }

    /**
     * 썸 위치 설정 (세그먼트 범위로 제한)
     */
    private fun setSelectionFractionWithConstraint(fraction: Float) {
        // Keeps the thumb within the existing segments, e.g. with 3 segments 3.4 becomes 2 and
        // -0.2 becomes 0. With no segments it is 0.
        val newFraction = if (segments.isNotEmpty()) {
            fraction.coerceIn(0f, (segments.size - 1).toFloat())
        } else {
            0f
        }
        state.fraction = newFraction
        updateThumbLayout()
    }

    override fun draw(canvas: Canvas) {
        if (!isEnabled) {
            // Called before both the helper's drawing and super.draw, so it comes ahead of
            // everything this view and its children draw while disabled.
            CanvasUtil.applyAlpha(canvas, width, height, 77)
        }
        // Draws before super.draw, which draws the children, so the segment views appear on top of
        // the track and thumb.
        layoutHelper.draw(canvas)
        super.draw(canvas)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // disabled 상태: 자식 세그먼트로 터치 이벤트 전달 차단
        if (!isEnabled) return true
        return super.onInterceptTouchEvent(ev)
    }


    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        Logger3.debug("VCSegmentedControl", "onLayout - changed: $changed, bounds: ($l, $t, $r, $b)")
        // Child positions come from the helper alone, and the bounds passed in are used only for
        // logging.
        layoutHelper.layoutSegments(segments)
        // 썸 위치 다시 적용
        state.fraction = state.fraction

        // The thumb is recomputed after the segments are placed, because it depends on their new
        // positions.
        layoutHelper.updateThumb(state, segments)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (segments.isEmpty()) {
            Logger3.debug("VCSegmentedControl", "onMeasure - no segments, setting dimension to 0")
            // An empty control takes no space, whatever the parent's measure specs.
            setMeasuredDimension(0, 0)
            return
        }

        // Only the width spec reaches the helper. The specs that measureChild uses next are read
        // from each segment's own fields.
        layoutHelper.measureSegments(segments, widthMeasureSpec)

        segments.forEach { segment ->
            measureChild(segment, segment.widthMeasureSpec, segment.heightMeasureSpec)
        }

        // The size is taken from the helper as it is and is not resolved against the parent's
        // specs here.
        setMeasuredDimension(
            layoutHelper.measuredWidth(),
            layoutHelper.measuredHeight()
        )

        Logger3.debug("VCSegmentedControl", "onMeasure - width: ${layoutHelper.measuredWidth()}, height: ${layoutHelper.measuredHeight()}")
    }

    /**
     * Like the other size-affecting setters below, this one only writes config and requests a
     * layout. Colour and corner setters redraw the thumb instead.
     */
    fun setExactMeasurePolicy(exactPolicy: VCSegmentExactMeasurePolicy) {
        config.exactPolicy = exactPolicy
        requestLayout()
    }

    /**
     * 측정 정책 설정
     */
    fun setTextMeasurePolicy(wrapPolicy: VCSegmentWrapMeasurePolicy) {
        config.wrapPolicy = wrapPolicy
        requestLayout()
    }

    /**
     * 세그먼트 텍스트 간격 설정
     */
    fun setTextHorizontalPadding(@Px padding: Float) {
        config.segmentSpacing = padding
        requestLayout()
    }

    /**
     * 세그먼트 텍스트 겹침 설정
     */
    fun setTextOverlapWidth(@Px width: Float) {
        config.segmentGap = width
        requestLayout()
    }

    fun setMaxTextWidth(@Px maxWidth: Float) {
        config.maxWidth = maxWidth
        // Under any other wrap policy the new limit is stored, but the control is not remeasured
        // until another layout happens.
        if (config.wrapPolicy == VCSegmentWrapMeasurePolicy.ResizeIfExceeds) {
            requestLayout()
        }
    }

    fun setUnselectedTextColor(@ColorInt color: Int) {
        config.trackColor = color
        updateThumbLayout()
    }

    fun setSelectedTextColor(@ColorInt color: Int) {
        config.textColor = color
        updateThumbLayout()
    }

    fun setUnselectedTextSize(@Px textSize: Float) {
        config.contentPadding = textSize
        requestLayout()
    }

    fun setSelectedTextSize(@Px textSize: Float) {
        config.textSize = textSize
        requestLayout()
    }

    fun setUnselectedTextFontWeight(fontWeight: UIFontWeight) {
        config.selectedFontWeight = fontWeight
        requestLayout()
    }

    fun setSelectedTextFontWeight(fontWeight: UIFontWeight) {
        config.unselectedFontWeight = fontWeight
        requestLayout()
    }

    /**
     * 썸 색상 설정
     */
    fun setThumbColor(@ColorInt color: Int) {
        config.pressedColor = color
        updateThumbLayout()
    }

    /**
     * 트랙 색상 설정
     */
    fun setTrackColor(@ColorInt color: Int) {
        config.thumbColor = color
        updateThumbLayout()
    }

    /**
     * 트랙 높이 설정
     */
    fun setTrackHeight(@Px height: Float) {
        config.trackHeight = height
        requestLayout()
    }

    /**
     * 트랙 패딩 설정
     */
    fun setTrackPadding(@Px padding: Float) {
        config.trackPadding = padding
        requestLayout()
    }

    /**
     * 트랙 둥근 모서리 설정
     */
    fun setTrackCornerRadius(@Px radius: Float) {
        config.trackCornerRadius = radius
        updateThumbLayout()
    }

    /**
     * 애니메이션 설정
     */
    fun setThumbAnimationDuration(@IntRange(from = 0) duration: Long) {
        // Only stored, with no redraw. A thumb animation already running is not restarted by this
        // call.
        config.animationDuration = duration
    }

    /**
     * 선택 인덱스 설정 (runAnim 이면 썸 애니메이션)
     */
    fun setSelectedIndex(index: Int, runAnim: Boolean = true) {
        Logger3.debug("VCSegmentedControl", "setSelectedIndex - index: $index, runAnim: $runAnim")

        // Out-of-range indices are logged and ignored, e.g. index 3 with 3 segments. The thumb and
        // the listeners stay as they were.
        if (index < 0 || index >= segments.size) {
            Logger3.warn("VCSegmentedControl", "setSelectedIndex - invalid index: $index, segmentCount: ${segments.size}")
            return
        }
        val targetFraction = index.toFloat()

        if (runAnim) {
            Logger3.debug("VCSegmentedControl", "Starting thumb animation from ${state.fraction} to $targetFraction")
            // Starts from the current fraction, so a selection made during an animation continues
            // from wherever the thumb is at that moment.
            animator.animateSelection(
                state.fraction,
                targetFraction,
                { value -> applyThumbFraction(value) },
                { onThumbAnimationEnd(targetFraction, index) }
            )
        } else {
            // The immediate path sets the thumb and notifies the adapter in the same call, with no
            // intermediate frames.
            setSelectionFractionWithConstraint(targetFraction)
            adapter?.dispatchSelection(state)
            Logger3.debug("VCSegmentedControl", "Selection changed immediately to index: $index")
        }
    }

    /** 애니메이션 업데이트 시 썸 위치 적용 */
    private fun applyThumbFraction(value: Float) {
        setSelectionFractionWithConstraint(value)
        invalidate()
    }

    /** 애니메이션 종료 시 최종 상태 적용 */
    private fun onThumbAnimationEnd(targetFraction: Float, index: Int) {
        // Sets the exact target at the end so that the rounding in dispatchSelection lands on the
        // requested index.
        setSelectionFractionWithConstraint(targetFraction)
        adapter?.dispatchSelection(state)
        Logger3.debug("VCSegmentedControl", "Thumb animation completed at index: $index")
    }

    companion object
}
