/*
 * Draws a three-way choice control for LEFT, BOTH and RIGHT that can collapse into a single pill
 * or expand into a full track. The pill shows the current choice between two arrow bitmaps, and
 * the track has a sliding highlight behind the chosen segment. onMeasure lays out both shapes and
 * every option segment, and onDraw paints background, highlight, current label, option labels and
 * badges with paint alphas that the two animator inner classes drive. A finished tap becomes a
 * ToggleEvent chosen by the current mode, and handleEvent turns it into setPartialOption or
 * setToggleMode. While expanded, a coroutine started through visibilityAggregator collapses the
 * control after autoCollapseDelay, and detaching cancels the scope and both animators.
 */
package com.linecorp.sodacam.android.ep.common.widget.partial_option_toggle

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.text.TextPaint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator

import androidx.core.graphics.toColorInt

import com.bumptech.glide.Glide
import com.fendezo.common.beauty.kuru.PartialOption
import com.fendezo.soda.android.R

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import unnamed.AnimatedStateHolder
import unnamed.DispatcherProvider
import unnamed.DisplayUtils
import unnamed.PartialOptionChangeListener
import unnamed.PartialOptionClickListener
import unnamed.ToggleModeChangeListener
import unnamed.VisibilityAggregator

/**
 * Has only the two-argument constructor used for layout inflation; nothing in the class reads the
 * AttributeSet, so every colour, size and timing below keeps its default value.
 */
class PartialOptionToggleView(context: Context, attrs: AttributeSet) : View(context, attrs) {

    // region 상태 클래스
    private data class ToggleStateHolder(
        val toggleMode: ToggleMode,
        val backgroundRectF: RectF = RectF(),
        val thumbAlpha: Int,
        val arrowAlpha: Int,
        val selectedOptionAlpha: Int,
        val optionAlpha: Int
    )

    /**
     * Target rectangle for the sliding highlight, built from the chosen segment's inset bounds.
     */
    private data class PartialOptionStateHolder(val thumbRectF: RectF)
    // endregion

    // region 이벤트 처리
    private sealed interface ToggleEvent {
        data class SelectItem(val option: PartialOption) : ToggleEvent
        object Expand : ToggleEvent
        object Collapse : ToggleEvent
        object Ignore : ToggleEvent
    }
    // endregion

    // region 인자
    private val optionLabels = HashMap<PartialOption, String>()
    //toggle
    private var backgroundColor = "#F6F6F6".toColorInt()
    private var cornerRadius = defaultCornerRadius
    private var trackOffset = defaultTrackOffset
    //thumb
    private var selectedBackgroundColor = "#FFFFFF".toColorInt()
    /**
     * Colour of the centred label drawn in collapsed mode; setCurrentOptionColor writes it and
     * textPaint together.
     */
    private var primaryTextColor = "#FFFFFF".toColorInt()
    /**
     * selectedTextColor goes to the chosen segment's label, unselectedTextColor to the other two,
     * each time the selection changes.
     */
    private var selectedTextColor = "#4C4C4C".toColorInt()
    private var unselectedTextColor = "#4C4C4C".toColorInt()
    private var labelTextSize = defaultTextSize
    private var arrowWidthValue = arrowWidth
    private var arrowHeightValue = arrowHeight
    private var badgeSize = defaultBadgeSize
    /**
     * optionFadeDuration times the highlight and option-label fade, backgroundFadeDuration the
     * background resize with the arrow and centred-label fade, and thumbDuration the highlight
     * slide; all in milliseconds.
     */
    private var optionFadeDuration = 100L
    private var backgroundFadeDuration = 200L
    private var thumbDuration = 300L
    /**
     * Idle time in milliseconds before an expanded control collapses itself: 12000 ms is 12
     * seconds.
     */
    private var autoCollapseDelay = 12000L
    /**
     * When false the control stays expanded: Expand and Collapse events do nothing, setToggleMode
     * cancels the timer and scheduleAutoCollapse returns at once.
     */
    private var enableCollapsedState = true
    /**
     * The paint initialisers further down read this value, and Kotlin runs property initialisers
     * in declaration order, so it must stay declared above them.
     */
    private var toggleMode = ToggleMode.COLLAPSED
    // endregion

    // region 애니메이션
    private val modeAnimator = ModeAnimator()
    /**
     * Switches the control between modes. applyState writes a target's values straight onto the
     * paints and bounds, and createAnimator builds a two-phase animation from the values drawn
     * now.
     */
    private inner class ModeAnimator : AnimatedStateHolder<ToggleStateHolder>() {
        override fun applyState(stateHolder: ToggleStateHolder) {
            thumbPaint.alpha = stateHolder.thumbAlpha
            backgroundBounds.set(stateHolder.backgroundRectF)
            arrowPaint.alpha = stateHolder.arrowAlpha
            textPaint.alpha = stateHolder.selectedOptionAlpha
            optionButtons.values.forEach {
                // Unselected labels get 60 percent of the option alpha, e.g. 255 * 60 / 100 = 153
                // in integer maths, so the chosen segment reads stronger.
                it.textPaint.alpha = if (selectedOption == it.option) {
                    stateHolder.optionAlpha
                } else {
                    stateHolder.optionAlpha * 60 / 100
                }
                // Badges take the full option alpha whatever the selection, so only the text is
                // dimmed.
                it.arrowPaint.alpha = stateHolder.optionAlpha
            }
            invalidate()
        }

        // Fades the highlight and every option label and badge between two states; leaving
        // collapsed speeds up over time and leaving expanded slows down.
        private fun createThumbFadeAnimator(
            startState: ToggleStateHolder,
            endState: ToggleStateHolder
        ): Animator {
            return ValueAnimator.ofFloat(0f, 1f).also {
                it.interpolator = when (startState.toggleMode) {
                    ToggleMode.COLLAPSED -> AccelerateInterpolator()
                    ToggleMode.EXPANDED -> DecelerateInterpolator()
                }
                it.duration = optionFadeDuration
                it.addUpdateListener { animation ->
                    val fraction = animation.animatedFraction
                    thumbPaint.alpha = interpolateInt(
                        startState.thumbAlpha,
                        endState.thumbAlpha,
                        fraction
                    )
                    optionButtons.values.forEach { button ->
                        val selected = selectedOption == button.option
                        // Every label starts from the same start optionAlpha, which createAnimator
                        // takes from the first button's label alpha.
                        button.textPaint.alpha = interpolateInt(
                            startState.optionAlpha,
                            if (selected) {
                                endState.optionAlpha
                            } else {
                                endState.optionAlpha * 60 / 100
                            },
                            fraction
                        )
                        button.arrowPaint.alpha = interpolateInt(
                            startState.optionAlpha,
                            endState.optionAlpha,
                            fraction
                        )
                    }
                    invalidate()
                }
            }
        }

        // Resizes the background between the two mode rects and fades the arrows and the centred
        // label, using the same interpolator choice as the fade phase.
        private fun createBackgroundAnimator(
            startState: ToggleStateHolder,
            endState: ToggleStateHolder
        ): Animator {
            return ValueAnimator.ofFloat(0f, 1f).also {
                it.interpolator = when (startState.toggleMode) {
                    ToggleMode.COLLAPSED -> AccelerateInterpolator()
                    ToggleMode.EXPANDED -> DecelerateInterpolator()
                }
                it.duration = backgroundFadeDuration
                it.addUpdateListener { animation ->
                    val fraction = animation.animatedFraction
                    backgroundBounds.set(
                        interpolateRect(
                            startState.backgroundRectF,
                            endState.backgroundRectF,
                            fraction
                        )
                    )
                    arrowPaint.alpha = interpolateInt(
                        startState.arrowAlpha,
                        endState.arrowAlpha,
                        fraction
                    )
                    textPaint.alpha = interpolateInt(
                        startState.selectedOptionAlpha,
                        endState.selectedOptionAlpha,
                        fraction
                    )
                    invalidate()
                }
            }
        }

        override fun createAnimator(stateHolder: ToggleStateHolder): Animator {
            // The start state copies the live rect and alphas, so a new animation begins from what
            // is on screen now rather than from the other mode's stored values.
            val start = stateHolder.copy(
                backgroundRectF = RectF(backgroundBounds),
                thumbAlpha = thumbPaint.alpha,
                arrowAlpha = arrowPaint.alpha,
                selectedOptionAlpha = textPaint.alpha,
                optionAlpha = optionButtons.values.first().alpha
            )
            val optionFadeAnimator = createThumbFadeAnimator(
                start,
                stateHolder
            )
            val backgroundAnimator = createBackgroundAnimator(
                start,
                stateHolder
            )
            // Collapsing fades the options out first and then shrinks the background; expanding
            // grows the background first and then fades the options in. With the defaults, each
            // change takes 100 + 200 = 300 ms.
            return AnimatorSet().apply {
                when (stateHolder.toggleMode) {
                    ToggleMode.COLLAPSED -> {
                        playSequentially(optionFadeAnimator, backgroundAnimator)
                    }

                    ToggleMode.EXPANDED -> {
                        playSequentially(backgroundAnimator, optionFadeAnimator)
                    }
                }
            }
        }
    }





    /**
     * One segment of the expanded track. It holds its hit rect, its label paint and a badge paint,
     * and positions text and badge inside the rect that onMeasure gives it.
     */
    private inner class OptionButton(
        val option: PartialOption
    ) {
        private val bounds = RectF()
        private val textBounds = Rect()
        private val textPosition = PointF()
        /**
         * textBounds is measured here once at labelTextSize and reused by layout and onMeasure.
         * optionButtons is built after selectedOption, toggleMode and the colour fields, so all of
         * them are already set.
         */
        val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            textSize = labelTextSize
            color = if (selectedOption == option) {
                selectedTextColor
            } else {
                unselectedTextColor
            }
            alpha = when (toggleMode) {
                ToggleMode.COLLAPSED -> 0
                // Every label starts at 60 percent, 153, when expanded; init then gives the
                // selected label its full alpha.
                ToggleMode.EXPANDED -> 60 * 255 / 100
            }
            getTextBounds(
                optionLabel(option),
                0,
                optionLabel(option).length,
                textBounds
            )
        }

        private val arrowMatrix = Matrix()
        val arrowPaint = Paint().apply {
            alpha = when (toggleMode) {
                ToggleMode.COLLAPSED -> 0
                ToggleMode.EXPANDED -> 255
            }
        }

        /**
         * createAnimator reads this from the first button as the starting alpha for all option
         * labels.
         */
        val alpha
            get() = textPaint.alpha

        val textWidth: Int
            get() = textBounds.width()

        /**
         * Returns a copy shrunk by 2 dp on every side, so the highlight sits inside the segment
         * while bounds, used for hit testing, stays full size.
         */
        fun insetBounds(): RectF {
            return RectF(bounds).also {
                it.inset(
                    DisplayUtils.dpToPixelsInt(2).toFloat(),
                    DisplayUtils.dpToPixelsInt(2).toFloat()
                )
            }
        }

        fun hitTest(event: MotionEvent): Boolean {
            return bounds.contains(event.x, event.y)
        }

        fun draw(canvas: Canvas) {
            canvas.drawText(
                optionLabel(option),
                textPosition.x,
                textPosition.y,
                textPaint
            )

            // BOTH never shows a badge; LEFT and RIGHT draw it only once the load has finished and
            // while it is not recycled.
            if (option != PartialOption.BOTH) {
                badgeBitmap?.takeIf { !it.isRecycled }?.also {
                    canvas.drawBitmap(it, arrowMatrix, arrowPaint)
                }
            }
        }

        fun layout(left: Float, top: Float, right: Float, bottom: Float) {
            bounds.set(left, top, right, bottom)

            // Subtracting textBounds.left, and textBounds.bottom below, turns the measured box
            // into a baseline origin. E.g. a 100 px segment with 40 px text and left of 2 gives x
            // = bounds.left + 30 - 2 = bounds.left + 28.
            textPosition.x = bounds.left +
                    (bounds.width() - textBounds.width()) / 2 - textBounds.left

            textPosition.y = bounds.top +
                    (bounds.height() + textBounds.height()) / 2 - textBounds.bottom

            // Puts the badge at the segment's right edge, moved 2 dp outward, with its bottom edge
            // level with the top of the centred text.
            arrowMatrix.reset()
            arrowMatrix.postTranslate(
                (bounds.right - badgeSize + DisplayUtils.dpToPixelsInt(2)).toFloat(),
                bounds.top + (bounds.height() - textBounds.height()) / 2f - badgeSize
            )
        }
    }

    /**
     * Slides the highlight rect to the new segment over thumbDuration, slowing down toward the
     * end, starting from the current thumbBounds.
     */
    private inner class ThumbAnimator : AnimatedStateHolder<PartialOptionStateHolder>() {
        override fun applyState(stateHolder: PartialOptionStateHolder) {
            thumbBounds.set(stateHolder.thumbRectF)
            invalidate()
        }

        override fun createAnimator(stateHolder: PartialOptionStateHolder): Animator {
            val start = stateHolder.copy(thumbRectF = RectF(thumbBounds))
            return ValueAnimator.ofFloat(0f, 1f).also {
                it.interpolator = DecelerateInterpolator()
                it.duration = thumbDuration
                it.addUpdateListener { animation ->
                    val fraction = animation.animatedFraction
                    thumbBounds.set(
                        interpolateRect(
                            start.thumbRectF,
                            stateHolder.thumbRectF,
                            fraction
                        )
                    )
                    invalidate()
                }
            }
        }
    }

    private val thumbAnimator = ThumbAnimator()
    // endregion

    // region 코루틴
    private var scope = CoroutineScope(DispatcherProvider.main().immediate)
    private val visibilityAggregator = VisibilityAggregator()
    private var autoCollapseJob: Job? = null

    /**
     * visibilityAggregator's callback receives a CoroutineScope as its receiver, and the delayed
     * collapse is launched in that scope.
     */
    private fun scheduleAutoCollapse() {
        if (!enableCollapsedState) return
        visibilityAggregator.doOnVisibilityAggregated {
            reserveAutoCollapse(this)
        }
    }

    /**
     * Any earlier timer is cancelled first, so at most one is pending. A new one starts only if
     * toggleMode is EXPANDED when this runs.
     */
    private fun reserveAutoCollapse(scope: CoroutineScope) {
        autoCollapseJob?.cancel()
        if (toggleMode == ToggleMode.EXPANDED) {
            autoCollapseJob = scope.launch {
                delay(autoCollapseDelay)
                // The timed collapse is animated, and it passes through setToggleMode like any
                // other mode change.
                setToggleMode(ToggleMode.COLLAPSED, true)
            }
        }
    }
    // endregion

    // region 뷰
    //toggle
    private val backgroundBounds = RectF()
    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = backgroundColor
    }
    //thumb
    private val thumbBounds = RectF()
    private var frameBitmap = null as Bitmap?
    private var badgeBitmap = null as Bitmap?

    private fun setCurrentOptionColor(value: Int) {
        textPaint.color = value
        primaryTextColor = value
    }

    private val textPosition = PointF()
    private val textBounds = Rect()
    /**
     * Paint for the centred current label in collapsed mode: opaque when the view starts
     * collapsed, hidden when it starts expanded.
     */
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = primaryTextColor
        textSize = labelTextSize
        alpha = when (toggleMode) {
            ToggleMode.COLLAPSED -> 255 * 1
            ToggleMode.EXPANDED -> 255 * 0
        }
    }

    /**
     * Sizes the collapsed pill around the current label, centred across expandedBounds' width and
     * sharing its top and bottom. It needs expandedBounds to be set first and must run again
     * whenever the label changes.
     */
    private fun layoutCollapsed() {
        textPaint.getTextBounds(
            partialOptionText,
            0,
            partialOptionText.length,
            textBounds
        )
        // Pill width is four paddings, two arrows and the text: with 8 px padding, 8 px arrows and
        // 40 px text that is 32 + 16 + 40 = 88 px.
        val hw = horizontalPadding * 4 + arrowWidthValue * 2 + textBounds.width()
        collapsedBounds.set(
            (expandedBounds.width() - hw) / 2,
            expandedBounds.top,
            (expandedBounds.width() + hw) / 2f,
            expandedBounds.bottom
        )
        textPosition.x = collapsedBounds.left +
                (collapsedBounds.width() - textBounds.width()) * 1 / 2f
        textPosition.y = collapsedBounds.top +
                (collapsedBounds.height() + textBounds.height()) * 1 / 2f
        leftArrowMatrix.reset()
        leftArrowMatrix.postTranslate(
            collapsedBounds.left + horizontalPadding,
            collapsedBounds.top + (collapsedBounds.height() - arrowHeightValue) * 1 / 2f
        )
        rightArrowMatrix.reset()
        // The right arrow is the same bitmap turned 180 degrees about its own centre, then moved
        // inside the right padding.
        rightArrowMatrix.postRotate(180f, arrowWidthValue / 2f, arrowHeightValue / 2f)
        rightArrowMatrix.postTranslate(
            collapsedBounds.right - horizontalPadding - arrowWidthValue,
            collapsedBounds.top + (collapsedBounds.height() - arrowHeightValue) * 1 / 2f
        )
    }

    /**
     * Starts at BOTH. Change it only through setPartialOption, so the pill layout, label colours
     * and highlight all follow.
     */
    private var selectedOption = PartialOption.BOTH
    private val partialOptionText: String
        get() = optionLabel(selectedOption)

    private val leftArrowMatrix = Matrix()
    private val rightArrowMatrix = Matrix()
    private val arrowPaint = Paint().apply {
        alpha = 255
    }

    private val collapsedBounds = RectF()
    private val expandedBounds = RectF()

    private val thumbPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = selectedBackgroundColor
        alpha = when (toggleMode) {
            ToggleMode.COLLAPSED -> 0
            ToggleMode.EXPANDED -> 255
        }
    }

    /**
     * backgroundRectF is left at its default here; setToggleMode supplies the live collapsedBounds
     * or expandedBounds.
     */
    private val collapsedState = ToggleStateHolder(
        toggleMode = ToggleMode.COLLAPSED,
        thumbAlpha = 255 * 0,
        arrowAlpha = 255 * 1,
        selectedOptionAlpha = 255 * 1,
        optionAlpha = 255 * 0
    )

    private val expandedState = ToggleStateHolder(
        toggleMode = ToggleMode.EXPANDED,
        thumbAlpha = 255 * 1,
        arrowAlpha = 255 * 0,
        selectedOptionAlpha = 255 * 0,
        optionAlpha = 255 * 1
    )

    /**
     * Insertion order LEFT, BOTH, RIGHT is the on-screen order, because onMeasure places the
     * segment at index i from i * segmentWidth.
     */
    private val optionButtons = linkedMapOf(
        PartialOption.LEFT to OptionButton(option = PartialOption.LEFT),
        PartialOption.BOTH to OptionButton(option = PartialOption.BOTH),
        PartialOption.RIGHT to OptionButton(option = PartialOption.RIGHT)
    )
    private var listenerChange: PartialOptionChangeListener? = null
    /**
     * A scope cancelled by an earlier detach cannot start new work, so a fresh one is made; the
     * badge load from init is not started again.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (!scope.isActive) {
            scope = CoroutineScope(DispatcherProvider.main().immediate)
        }
    }

    override fun onDetachedFromWindow() {
        // Cancelling the scope stops a pending auto-collapse and an unfinished badge load along
        // with both animations.
        scope.cancel()
        modeAnimator.cancelCurrentAnimator()
        thumbAnimator.cancelCurrentAnimator()
        super.onDetachedFromWindow()
    }

    /**
     * Runs after the properties declared above it, so the paints and optionButtons already exist.
     */
    init {
        textPaint.getTextBounds(
            partialOptionText,
            0,
            partialOptionText.length,
            textBounds
        )
        scope.launch {

        }
        scope.launch {
            // Glide's get() blocks until the bitmap is ready, so it runs on the background
            // dispatcher at badgeSize square; invalidate then runs back in the scope's context.
            badgeBitmap = withContext(DispatcherProvider.background()) {
                Glide.with(context)
                    .asBitmap()
                    .load(R.drawable.edit_vip_badge)
                    .submit(badgeSize, badgeSize)
                    .get()
            }
            invalidate()
        }

        // Every option label starts at the alpha the current mode and selection give it.
        optionButtons.values.forEach {
            it.textPaint.apply {
                color = if (selectedOption == it.option) {
                    selectedTextColor
                } else {
                    unselectedTextColor
                }
                alpha = optionTextAlpha(it.option)
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        // Drawing order is background, then highlight and centred label, then option labels and
        // badges, then both arrows on top.
        canvas.drawRoundRect(
            backgroundBounds,
            cornerRadius,
            cornerRadius,
            backgroundPaint
        )
        optionButtons[selectedOption]?.also {
            canvas.drawRoundRect(
                thumbBounds,
                cornerRadius,
                cornerRadius,
                thumbPaint
            )
            canvas.drawText(
                partialOptionText,
                textPosition.x,
                textPosition.y,
                textPaint
            )
        }
        optionButtons.values.forEach {
            it.draw(canvas)
        }
        frameBitmap?.takeIf { !it.isRecycled }?.also {
            canvas.drawBitmap(it, leftArrowMatrix, arrowPaint)
            canvas.drawBitmap(it, rightArrowMatrix, arrowPaint)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // every segment is as wide as the widest label plus padding
        val maxTextWidth = optionButtons.entries.maxOf { it.value.textWidth }
        // E.g. a widest label of 40 px with 12 px padding gives 64 px segments and 192 px in
        // total.
        val segmentWidth = (maxTextWidth + optionPadding * 2).toFloat()
        val totalWidth = optionButtons.size * segmentWidth
        val fixedWidth = when (MeasureSpec.getMode(widthMeasureSpec)) {
            MeasureSpec.EXACTLY -> MeasureSpec.getSize(widthMeasureSpec)
            else -> totalWidth.toInt()
        }
        val fixedHeight = when (MeasureSpec.getMode(heightMeasureSpec)) {
            MeasureSpec.EXACTLY -> MeasureSpec.getSize(heightMeasureSpec)
            else -> collapsedHeight
        }
        // The track always uses totalWidth, even when the width spec is exact, and it is
        // trackOffset tall on the bottom edge; with 33 dp height and a 30 dp offset it covers the
        // bottom 30 dp.
        expandedBounds.set(
            0f,
            fixedHeight - trackOffset,
            totalWidth,
            fixedHeight.toFloat()
        )
        // Runs after expandedBounds is set, because the pill is centred on it.
        layoutCollapsed()
        optionButtons.values.forEachIndexed { index, optionButton ->
            optionButton.layout(
                index * segmentWidth,
                expandedBounds.top,
                (index + 1) * segmentWidth,
                expandedBounds.bottom
            )
        }
        optionButtons[selectedOption]?.also {
            // The highlight snaps to the chosen segment here without animation.
            thumbBounds.set(it.insetBounds())
        }

        // Puts the background at the current mode's rect, so the first frame matches toggleMode.
        when (toggleMode) {
            ToggleMode.COLLAPSED -> backgroundBounds.set(collapsedBounds)
            ToggleMode.EXPANDED -> backgroundBounds.set(expandedBounds)
        }
        setMeasuredDimension(fixedWidth, fixedHeight)
    }

    // region Event Handlers
    private var activePointerId = ACTIVE_POINTER_ID_NONE
    /**
     * Adopts the first pointer it sees and rejects events from any other one until ACTION_UP
     * clears the choice.
     */
    private fun isActivePointer(event: MotionEvent): Boolean {
        val pointerIndex = event.actionIndex
        val pointerId = event.getPointerId(pointerIndex)
        if (activePointerId == ACTIVE_POINTER_ID_NONE) {
            activePointerId = pointerId
        }
        return activePointerId == pointerId
    }

    private fun isInteractionBlocked(): Boolean {
        // Taps are refused while either animation runs, so a mode change and a slide never overlap
        // with new input.
        return modeAnimator.isAnimating() || thumbAnimator.isAnimating()
    }

    private fun hitsToggle(event: MotionEvent) = backgroundBounds.contains(
        event.x,
        event.y
    )

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isActivePointer(event) || isInteractionBlocked()) {
            return false
        }
        when (event.action) {
            // DOWN is claimed only inside the drawn background, and a claimed DOWN stops the
            // timer. Returning false means the rest of that gesture goes elsewhere, so UP only
            // reaches here for touches that began on the toggle.
            MotionEvent.ACTION_DOWN -> {
                val handle = hitsToggle(event)
                if (handle) {
                    autoCollapseJob?.cancel()
                }
                return handle
            }

            MotionEvent.ACTION_UP -> {
                activePointerId = ACTIVE_POINTER_ID_NONE
                handleEvent(resolveEvent(event))
                // The timer is re-armed after every completed tap.
                scheduleAutoCollapse()
                return true
            }
        }
        return true
    }

    /**
     * Collapsed: any tap inside the pill expands. Expanded: tapping another segment selects it,
     * tapping the current one collapses, and tapping outside every segment does nothing.
     */
    private fun resolveEvent(event: MotionEvent): ToggleEvent {
        return when (toggleMode) {
            ToggleMode.COLLAPSED -> {
                if (hitsToggle(event)) {
                    ToggleEvent.Expand
                } else {
                    ToggleEvent.Ignore
                }
            }

            ToggleMode.EXPANDED -> {
                optionButtons.values.firstOrNull { it.hitTest(event) }?.let {
                    when {
                        selectedOption != it.option -> ToggleEvent.SelectItem(it.option)
                        else -> ToggleEvent.Collapse
                    }
                } ?: ToggleEvent.Ignore
            }
        }
    }

    private fun handleEvent(eventType: ToggleEvent) {
        when (eventType) {
            is ToggleEvent.SelectItem -> {
                // The click listener hears about the tap before setPartialOption runs. Selecting a
                // segment leaves the control expanded.
                listenerClick?.onPartialOptionClick(eventType.option)
                setPartialOption(eventType.option, true)
            }

            ToggleEvent.Expand -> {
                if (enableCollapsedState) {
                    setToggleMode(ToggleMode.EXPANDED, true)
                }
            }

            ToggleEvent.Collapse -> {
                if (enableCollapsedState) {
                    setToggleMode(ToggleMode.COLLAPSED, true)
                }
            }

            ToggleEvent.Ignore -> {}
        }
    }

    /**
     * Schedules or cancels the timer first, then records the mode and passes modeAnimator a target
     * whose rect is the live collapsedBounds or expandedBounds object, since copy does not clone
     * it. withAnimation defaults to false.
     */
    fun setToggleMode(toggleMode: ToggleMode, withAnimation: Boolean = false) {
        if (enableCollapsedState) {
            scheduleAutoCollapse()
        } else {
            autoCollapseJob?.cancel()
        }
        this.toggleMode = toggleMode
        val stateHolder = when (toggleMode) {
            ToggleMode.COLLAPSED -> collapsedState.copy(backgroundRectF = collapsedBounds)
            ToggleMode.EXPANDED -> expandedState.copy(backgroundRectF = expandedBounds)
        }
        modeAnimator.animateTo(stateHolder, withAnimation)
    }

    fun setPartialOption(partialOption: PartialOption, withAnimation: Boolean = false) {
        // Choosing the option that is already selected does nothing, so the change listener only
        // fires on real changes, and it fires before the relayout.
        if (selectedOption != partialOption) {
            selectedOption = partialOption
            listenerChange?.onPartialOptionChanged(partialOption)
            optionButtons[selectedOption]?.also { optionButton ->
                layoutCollapsed()
                optionButtons.values.forEach { button ->
                    button.textPaint.apply {
                        color = if (partialOption == button.option) {
                            selectedTextColor
                        } else {
                            unselectedTextColor
                        }
                        // All labels take the alpha the current mode and new selection give them.
                        alpha = optionTextAlpha(button.option)
                    }
                }
                val thumbState = PartialOptionStateHolder(optionButton.insetBounds())
                thumbAnimator.animateTo(thumbState, withAnimation)
            }
        }
    }



    /**
     * Hiding stops both animations and, when collapsing is allowed, snaps to collapsed without
     * animation, so the control comes back collapsed. The aggregator is told before that happens.
     */
    override fun onVisibilityAggregated(isVisible: Boolean) {
        super.onVisibilityAggregated(isVisible)
        visibilityAggregator.onVisibilityChanged(isVisible)
        if (!isVisible) {
            modeAnimator.cancelCurrentAnimator()
            thumbAnimator.cancelCurrentAnimator()
            if (enableCollapsedState) {
                setToggleMode(ToggleMode.COLLAPSED)
            }
        }
    }




    var enableCollapsed: Boolean
        get() = enableCollapsedState
        set(value) {
            // Turning it on snaps to collapsed and turning it off snaps to expanded, both without
            // animation. The flag changes first, so setToggleMode schedules or cancels the timer
            // under the new value.
            if (enableCollapsedState != value) {
                enableCollapsedState = value
                if (value) {
                    setToggleMode(ToggleMode.COLLAPSED)
                } else {
                    setToggleMode(ToggleMode.EXPANDED)
                }
                invalidate()
            }
        }

    var onPartialOptionChangeListener: PartialOptionChangeListener?
        get() = listenerChange
        set(value) {
            listenerChange = value
        }

    var onToggleModeChangeListener: ToggleModeChangeListener?
        get() = null
        set(value) {}

    private var listenerClick: PartialOptionClickListener? = null
    var onPartialOptionClickListener: PartialOptionClickListener?
        get() = listenerClick
        set(value) {
            listenerClick = value
        }

    /**
     * The property setter already compiles to setEnableCollapsed on the JVM, so this method needs
     * a different JVM name to avoid the clash; the same holds for the two listener setters below.
     */
    @JvmName("applyEnableCollapsed")
    fun setEnableCollapsed(enabled: Boolean) {
        enableCollapsed = enabled
    }

    @JvmName("applyPartialOptionChangeListener")
    fun setOnPartialOptionChangeListener(listener: PartialOptionChangeListener?) {
        onPartialOptionChangeListener = listener
    }

    @JvmName("applyPartialOptionClickListener")
    fun setOnPartialOptionClickListener(listener: PartialOptionClickListener?) {
        onPartialOptionClickListener = listener
    }



    // endregion

    private fun optionTextAlpha(option: PartialOption): Int {
        // Collapsed gives 0 to every label. Expanded gives 255 to the selected option and 153 to
        // the others, matching ModeAnimator.applyState.
        val optionAlpha = when (toggleMode) {
            ToggleMode.COLLAPSED -> collapsedState.optionAlpha
            ToggleMode.EXPANDED -> expandedState.optionAlpha
        }
        return if (selectedOption == option) optionAlpha else optionAlpha * 60 / 100
    }

    private fun optionLabel(option: PartialOption): String {
        // Looked up with the view's context the first time an option is asked for, then served
        // from optionLabels.
        return optionLabels[option] ?: context.getString(
            when (option) {
                PartialOption.LEFT -> R.string.edit_reshape_left
                PartialOption.BOTH -> R.string.edit_reshape_both
                PartialOption.RIGHT -> R.string.edit_reshape_right
            }
        ).also {
            optionLabels[option] = it
        }
    }

    companion object {

        /**
         * Android pointer ids are never negative, so -1 means no pointer is being tracked.
         */
        private const val ACTIVE_POINTER_ID_NONE = -1

        /**
         * Height used when the height spec is not exact; trackOffset is measured up from this
         * bottom edge.
         */
        private val collapsedHeight = DisplayUtils.dpToPixelsInt(33)

        private val defaultTrackOffset = DisplayUtils.dpToPixelsInt(30).toFloat()

        private val defaultCornerRadius = DisplayUtils.dpToPixels(15f)

        private val horizontalPadding = DisplayUtils.dpToPixelsInt(8)

        private val optionPadding = DisplayUtils.dpToPixelsInt(12)

        private val defaultTextSize = DisplayUtils.dpToPixels(10f)

        private val defaultBadgeSize = DisplayUtils.dpToPixelsInt(16)

        private val arrowWidth = DisplayUtils.dpToPixelsInt(8)

        private val arrowHeight = DisplayUtils.dpToPixelsInt(13)
    }
}
