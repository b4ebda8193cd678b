/*
 * Renders a vertical wheel of items as an Android view and turns drag, fling and tap gestures into
 * a scroll offset that selects one item. The constructor copies styled XML attributes and system
 * touch thresholds into one WheelPickerConfig, which both the renderer (measure, layout, draw) and
 * the animator (scroll, fling, show and hide) read. A single VCWheelPickerState carries the scroll
 * offset, selected index, centre point, padding and list visibility between the touch listener,
 * the renderer and the animator, and the animator calls back into invalidateElements to refresh
 * the selection and redraw. A drag moves the offset within 0 to (count − 1) × itemHeight, and a
 * release either flings or snaps to the nearest item. Snaps, taps and direct calls settle through
 * scrollToPosition, which commits the index and posts a delayed task that hides the list.
 */
package com.fendezo.viewcomponent.xml.picker.wheel

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewConfiguration

import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.FloatRange
import androidx.annotation.IntRange
import androidx.annotation.Px
import androidx.core.content.ContextCompat

import com.fendezo.viewcomponent.common.model.resource.UIColor
import com.fendezo.viewcomponent.common.model.resource.UIFontWeight
import com.fendezo.soda.android.R

import kotlin.math.abs
import kotlin.math.roundToInt

import unnamed.ElementInvalidator
import unnamed.Logger
import unnamed.VCWheelPickerState
import unnamed.WheelAdapter
import unnamed.WheelItem
import unnamed.WheelPicker
import unnamed.WheelPickerConfig
import unnamed.WheelPickerRenderer
import unnamed.CanvasUtil
import unnamed.obtainStyledAttributes2 as obtainStyledAttrs
import unnamed.ColorUtils2

/**
 * Custom view that also acts as the animator's ElementInvalidator, so animation frames can ask it
 * to recompute the selection and redraw.
 */
class VCWheelPicker
    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        @AttrRes defStyleAttr: Int = R.attr.vcWheelPickerStyle,
        defStyleRes: Int = R.style.VCWheelPickerThemeStyle,
    ) : View(context, attrs, defStyleAttr),
        ElementInvalidator {
        // Items that the renderer measures and draws; the list size sets the scroll range, the
        // valid positions for scrollToPosition and the wrap-around on tap.
        private val elements = mutableListOf<WheelItem>()
        // Shared configuration object: the constructor and every setter below mutate it in place,
        // and the renderer and animator hold this same instance, so changes reach them without
        // being passed again.
        private val settings = WheelPickerConfig()
        // Mutable scroll state shared by the touch listener, renderer and animator: offset, scroll
        // phase, selected index, centre, padding and list visibility.
        private val scrollState = VCWheelPickerState()
        // Renderer built over the same settings instance; it owns measuring, layout, gradient and
        // drawing.
        private val measurer = WheelPickerRenderer(settings)
        // Animator that runs scroll, fling and list show/hide animations; it receives this view as
        // its invalidator so it can trigger invalidateElements while animating.
        private val animator = WheelPicker(settings, invalidator = this)

        // Posted by scheduleHideList after the configured delay; when it runs it asks the animator
        // whether the current scroll state allows hiding, and only then fades the list out,
        // otherwise the list stays visible.
        private val hideRunnable =
            Runnable {
                Logger.debug(TAG, "hideRunnable 실행 - 리스트 숨김 시도")
                when {
                    animator.canHideList(scrollState) -> setShowList(false)
                    else -> Logger.debug(TAG, "hideRunnable - 애니메이션 실행 불가 상태, 숨김 취소")
                }
            }
        // Single listener instance reused for every gesture, so its per-gesture fields must be
        // reset at the end of each gesture.
        private val touchListener = VCWheelTouchListener()

        // Obtained lazily on the first accepted event of a gesture and recycled on release or
        // detach, so it is null between gestures.
        private var velocityTracker: VelocityTracker? = null

        init {
            // Forces software rendering for the whole view, so every draw, including the alpha
            // layer and gradient, goes through a software canvas.
            setLayerType(LAYER_TYPE_SOFTWARE, null)

            Logger.debug(TAG, "init - VCWheelPicker 초기화 시작")

            // ViewConfiguration 값 동적 설정
            val viewConfig = ViewConfiguration.get(context)
            // The scaled values come from ViewConfiguration and are already adjusted for screen
            // density; they bound fling detection and the velocity cap used on release.
            settings.minFlingVelocity = viewConfig.scaledMinimumFlingVelocity.toFloat()
            settings.maxFlingVelocity = viewConfig.scaledMaximumFlingVelocity.toFloat()
            // Drag distance in pixels that a finger must exceed from the down point before a move
            // counts as scrolling instead of a tap.
            settings.touchSlop = viewConfig.scaledTouchSlop

            Logger.debug(TAG, "init - ViewConfiguration 설정 완료")

            // Resolves attributes from the XML tag, then the theme style attribute, then the
            // fallback style resource; each read below uses the current settings value as its
            // default, so the built-in defaults live in WheelPickerConfig.
            val array =
                context
                    .obtainStyledAttrs(
                        attrs,
                        R.styleable.VCWheelPicker,
                        defStyleAttr,
                        defStyleRes,
                    )
            // Parsing sits in try so the TypedArray is recycled in finally even if a read throws.
            try {
                Logger.debug(TAG, "init - TypedArray 처리 중")

                // getDimension returns pixels, already converted from whatever unit the attribute
                // used.
                settings.itemHeight =
                    array.getDimension(
                        R.styleable.VCWheelPicker_vcWheelPickerItemHeight,
                        settings.itemHeight,
                    )
                settings.unselectedTextColor =
                    array.getColor(
                        R.styleable.VCWheelPicker_vcWheelPickerUnselectedTextColor,
                        settings.unselectedTextColor,
                    )
                settings.selectedTextColor =
                    array.getColor(
                        R.styleable.VCWheelPicker_vcWheelPickerSelectedTextColor,
                        settings.selectedTextColor,
                    )
                settings.unselectedTextSize =
                    array.getDimension(
                        R.styleable.VCWheelPicker_vcWheelPickerUnselectedTextSize,
                        settings.unselectedTextSize,
                    )
                settings.selectedTextSize =
                    array.getDimension(
                        R.styleable.VCWheelPicker_vcWheelPickerSelectedTextSize,
                        settings.selectedTextSize,
                    )
                // The attribute is read as a numeric weight and mapped to UIFontWeight; the
                // default passes the current weight's number so an absent attribute keeps it.
                settings.unselectedTextFontWeight =
                    array
                        .getInt(
                            R.styleable.VCWheelPicker_vcWheelPickerUnselectedTextFontWeight,
                            settings.unselectedTextFontWeight.weight,
                        ).let(UIFontWeight::fromWeight)
                settings.selectedTextFontWeight =
                    array
                        .getInt(
                            R.styleable.VCWheelPicker_vcWheelPickerSelectedTextFontWeight,
                            settings.selectedTextFontWeight.weight,
                        ).let(UIFontWeight::fromWeight)
                settings.maxTextWidth =
                    array.getDimension(
                        R.styleable.VCWheelPicker_vcWheelPickerMaxTextWidth,
                        settings.maxTextWidth,
                    )

                // The attribute holds an enum ordinal; getOrNull keeps the current policy when the
                // stored ordinal is outside the enum's range instead of throwing.
                VCWheelWrapMeasurePolicy.entries.also { options ->
                    val enumValue =
                        array.getInt(
                            R.styleable.VCWheelPicker_vcWheelPickerTextWrapMeasurePolicy,
                            settings.textWrapMeasurePolicy.ordinal,
                        )
                    settings.textWrapMeasurePolicy = options.getOrNull(enumValue) ?: settings.textWrapMeasurePolicy
                }

                // The alignment attribute is likewise read as an ordinal, with the current
                // alignment's ordinal as default, and converted by fromOrdinal.
                settings.textAlignment =
                    VCWheelTextAlignment.fromOrdinal(
                        array.getInt(
                            R.styleable.VCWheelPicker_vcWheelPickerTextAlignment,
                            settings.textAlignment.ordinal,
                        ),
                    )

                settings.showArrows =
                    array.getBoolean(
                        R.styleable.VCWheelPicker_vcWheelPickerShowArrows,
                        settings.showArrows,
                    )
                // When no drawable is set in XML or style, the bundled up-arrow icon is loaded
                // instead; the down arrow below does the same with its own icon.
                settings.upArrowDrawable =
                    (array.getDrawable(R.styleable.VCWheelPicker_vcWheelPickerUpArrowDrawable))
                        ?: ContextCompat.getDrawable(context, R.drawable.vc_icon_wheel_picker_arrow_up)
                settings.downArrowDrawable =
                    (array.getDrawable(R.styleable.VCWheelPicker_vcWheelPickerDownArrowDrawable))
                        ?: ContextCompat.getDrawable(context, R.drawable.vc_icon_wheel_picker_arrow_down)
                settings.arrowWidth =
                    array.getDimension(
                        R.styleable.VCWheelPicker_vcWheelPickerArrowWidth,
                        settings.arrowWidth,
                    )
                settings.arrowHeight =
                    array.getDimension(
                        R.styleable.VCWheelPicker_vcWheelPickerArrowHeight,
                        settings.arrowHeight,
                    )
                settings.arrowSpacing =
                    array.getDimension(
                        R.styleable.VCWheelPicker_vcWheelPickerArrowSpacing,
                        settings.arrowSpacing,
                    )

                settings.textAndArrowMargin =
                    array.getDimension(
                        R.styleable.VCWheelPicker_vcWheelPickerTextAndArrowMargin,
                        settings.textAndArrowMargin,
                    )

                settings.selectedArrowColor =
                    array.getColor(
                        R.styleable.VCWheelPicker_vcWheelPickerSelectedArrowColor,
                        settings.selectedArrowColor,
                    )
                settings.unselectedArrowColor =
                    array.getColor(
                        R.styleable.VCWheelPicker_vcWheelPickerUnselectedArrowColor,
                        settings.unselectedArrowColor,
                    )
                // Durations are stored as Long but read as Int attributes, so the default is
                // narrowed with toInt and the result widened back.
                settings.listHideDelay =
                    array
                        .getInt(
                            R.styleable.VCWheelPicker_vcWheelPickerListHideDelay,
                            settings.listHideDelay.toInt(),
                        ).toLong()
                settings.fadeAnimationDuration =
                    array
                        .getInt(
                            R.styleable.VCWheelPicker_vcWheelPickerFadeAnimationDuration,
                            settings.fadeAnimationDuration.toInt(),
                        ).toLong()

                settings.snapAnimationDuration =
                    array
                        .getInt(
                            R.styleable.VCWheelPicker_vcWheelPickerSnapAnimationDuration,
                            settings.snapAnimationDuration.toInt(),
                        ).toLong()
                settings.flingEnabled =
                    array.getBoolean(
                        R.styleable.VCWheelPicker_vcWheelPickerFlingEnabled,
                        settings.flingEnabled,
                    )
                // Fling tuning values are read as plain floats with no range check here.
                settings.flingMaxVelocityMultiplier =
                    array.getFloat(
                        R.styleable.VCWheelPicker_vcWheelPickerFlingMaxVelocityMultiplier,
                        settings.flingMaxVelocityMultiplier,
                    )
                settings.flingFriction =
                    array.getFloat(
                        R.styleable.VCWheelPicker_vcWheelPickerFlingFriction,
                        settings.flingFriction,
                    )
                settings.flingMinDuration =
                    array
                        .getInt(
                            R.styleable.VCWheelPicker_vcWheelPickerFlingMinDuration,
                            settings.flingMinDuration.toInt(),
                        ).toLong()
                settings.flingMaxDuration =
                    array
                        .getInt(
                            R.styleable.VCWheelPicker_vcWheelPickerFlingMaxDuration,
                            settings.flingMaxDuration.toInt(),
                        ).toLong()

                settings.showListGradation =
                    array.getBoolean(
                        R.styleable.VCWheelPicker_vcWheelPickerShowListGradation,
                        settings.showListGradation,
                    )
                // Settings keep the alpha as a 0–255 channel while the attribute is a 0–1
                // fraction, so the default is divided by 255 before the read and the result
                // converted back to a channel.
                settings.listGradationOuterAlpha =
                    (
                        array
                            .getFloat(
                                R.styleable.VCWheelPicker_vcWheelPickerListGradationOuterAlpha,
                                settings.listGradationOuterAlpha / 255f,
                            ).toColorChannel()
                    )
                settings.listGradationInnerAlpha =
                    (
                        array
                            .getFloat(
                                R.styleable.VCWheelPicker_vcWheelPickerListGradationInnerAlpha,
                                settings.listGradationInnerAlpha / 255f,
                            ).toColorChannel()
                    )
                settings.listGradationHeight =
                    array.getDimension(
                        R.styleable.VCWheelPicker_vcWheelPickerListGradationHeight,
                        settings.listGradationHeight,
                    )

                // Runs after every attribute is read so the gradient is built from the parsed
                // height and alphas rather than the defaults.
                measurer.updateGradient()
                Logger.debug(TAG, "init - 모든 속성 파싱 완료")
            } finally {
                // TypedArray must be returned to the pool once parsing ends; it is not used after
                // this point.
                array.recycle()
                Logger.debug(TAG, "init - TypedArray recycle 완료")
            }

            Logger.debug(TAG, "init - VCWheelPicker 초기화 완료")
        }

        private val adapter = object {}

        // Largest scroll offset, where the last item sits at the centre; for 5 items of height 40
        // it is 4 × 40 = 160. With no items it becomes −itemHeight.
        private fun calculateMaxScrollY() =
            ((elements.size - 1) * settings.itemHeight).also { maxScrollY ->
                Logger.verbose(TAG, "calculateMaxScrollY - maxScrollY: $maxScrollY")
            }

        // Cancels a pending hide task, if any; called before any new scroll, fling or show so the
        // list is not hidden mid-interaction.
        private fun clearScheduleHideList() {
            Logger.verbose(TAG, "clearScheduleHideList")
            removeCallbacks(hideRunnable)
        }

        // Clamps an offset into 0..max; with max 160 an input of −12 gives 0, 175 gives 160 and 90
        // passes through unchanged.
        private fun constrainScrollY(scrollY: Float): Float {
            val max = calculateMaxScrollY()
            return when {
                scrollY < 0f -> 0f
                scrollY > max -> max.toFloat()
                else -> scrollY
            }.also { constrainedY ->
                Logger.verbose(
                    TAG,
                    "constraintScrollY - input: $scrollY, output: $constrainedY, max: $max",
                )
            }
        }

        // Cancels any pending delayed hide first, so an explicit show or hide is not overridden by
        // an older scheduled task.
        private fun setShowList(isShow: Boolean) {
            Logger.debug(TAG, "setShowList - isShow: $isShow")
            clearScheduleHideList()
            animator.animateShowList(scrollState, isShow)
        }

        // Removing before posting keeps at most one pending hide, and each call restarts the full
        // delay from now.
        private fun scheduleHideList() {
            Logger.debug(TAG, "scheduleHideList - delay: ${settings.listHideDelay}ms")
            clearScheduleHideList()
            postDelayed(hideRunnable, settings.listHideDelay)
        }

        // Divides the offset by item height and rounds to the nearest index; with height 40, an
        // offset of 130 gives 3.25 → 3 and 140 gives 3.5 → 4, then animates there.
        private fun snapToNearestItem() {
            val targetPosition =
                (scrollState.currentScrollY / settings.itemHeight)
                    .roundToInt()

            Logger.debug(
                TAG,
                "snapToNearestItem - currentScrollY: ${scrollState.currentScrollY}, targetPosition: $targetPosition",
            )
            // Goes through scrollToPosition, so an index outside the item range is rejected there
            // and the offset is left as it is.
            scrollToPosition(position = targetPosition, runAnim = true)
        }

        // Cancels the pending hide so the list stays visible while flinging; the animator gets the
        // current max offset as its limit, and when the fling ends the snap settles it onto an
        // item, which reschedules the hide.
        private fun startFling(velocityY: Float) {
            Logger.debug(TAG, "startFling - velocity: $velocityY")
            clearScheduleHideList()

            animator.fling(
                scrollState = scrollState,
                velocityY = velocityY,
                maxScroll = calculateMaxScrollY(),
                doOnEnd = { snapToNearestItem() },
            )
        }

        // Recomputes which element is selected from the current scroll state before requesting a
        // redraw, so colours and sizes follow the offset during drags and animations.
        override fun invalidateElements() {
            Logger.verbose(TAG, "invalidateElements")
            measurer.updateSelection(scrollState, elements)
            invalidate()
        }

        // Returns the index held in the shared scroll state; scrollToPosition writes it when a
        // scroll settles.
        val selectedIndex: Int
            get() =
                scrollState.selectedIndex
                    .also { index ->
                        Logger.verbose(TAG, "getSelectedIndex - $index")
                    }

        val selectedItem: WheelItem?
            get() {
                val index = scrollState.selectedIndex
                Logger.verbose(TAG, "getSelectedItem - selectedIndex: $index, item: null")
                return null
            }

        // Removes the pending hide task and stops animations so nothing posts to or animates a
        // detached view, and releases the velocity tracker of an unfinished gesture.
        override fun onDetachedFromWindow() {
            clearScheduleHideList()
            animator.stopAnimations()
            velocityTracker?.recycle()
            velocityTracker = null
            super.onDetachedFromWindow()
        }

        // When disabled, the alpha layer is applied first so the renderer's output is drawn
        // through it.
        override fun onDraw(canvas: Canvas) {
            Logger.verbose(TAG, "onDraw - enabled: $isEnabled")

            if (!isEnabled) {
                Logger.verbose(TAG, "onDraw - disabled, applying alpha layer")
                CanvasUtil.applyAlpha(canvas, width, height, 77)
            }

            measurer.draw(canvas, scrollState, elements)
        }

        override fun onLayout(
            changed: Boolean,
            left: Int,
            top: Int,
            right: Int,
            bottom: Int,
        ) {
            Logger.debug(TAG, "onLayout - changed: $changed, bounds: ($left, $top, $right, $bottom)")

            // Centre of the content box inside the padding; with width 300, start padding 20 and
            // end padding 40 it is (300 − 20 − 40) / 2 + 20 = 140.
            scrollState.centerX = (width - paddingStart - paddingEnd) / 2f + paddingStart
            scrollState.centerY = (height - paddingTop - paddingBottom) / 2f + paddingTop

            Logger.debug(TAG, "onLayout - center: (${scrollState.centerX}, ${scrollState.centerY})")

            // Layout is recomputed from the new centre, then the selection is refreshed so the
            // first draw after a size change matches the offset.
            measurer.layout(scrollState)
            invalidateElements()
        }

        override fun onMeasure(
            widthMeasureSpec: Int,
            heightMeasureSpec: Int,
        ) {
            Logger.debug(
                TAG,
                "onMeasure - widthSpec: ${MeasureSpec.toString(widthMeasureSpec)}, heightSpec: ${MeasureSpec.toString(
                    heightMeasureSpec,
                )}",
            )

            // Padding is copied into the scroll state before measuring so the renderer includes it
            // in the measured size.
            scrollState.setPadding(paddingStart, paddingTop, paddingEnd, paddingBottom)
            measurer.measure(scrollState, elements, widthMeasureSpec, heightMeasureSpec)

            Logger.debug(TAG, "onMeasure - 결과 크기: ${measurer.measuredWidth} x ${measurer.measuredHeight}")
            // The renderer decides the final size from the specs and elements; this view only
            // reports it.
            setMeasuredDimension(measurer.measuredWidth, measurer.measuredHeight)
        }

        // A disabled view returns false so the event is not consumed and no gesture state changes.
        override fun onTouchEvent(event: MotionEvent): Boolean {
            Logger.verbose(TAG, "onTouchEvent - enabled: $isEnabled, action: ${event.action}")

            if (!isEnabled) {
                Logger.verbose(TAG, "onTouchEvent - disabled, returning false")
                return false
            }

            return touchListener.onTouch(this, event)
        }

        fun <T : WheelItem> setAdapter(
            adapter: WheelAdapter<T>,
        ) {
            Logger.debug(TAG, "setAdapter - 새로운 어댑터 설정")
            throw NullPointerException()
        }

        // Arrow size changes the content width, so this setter and the other arrow sizing setters
        // request a new layout instead of only redrawing.
        fun setArrowHeight(
            @Px height: Float,
        ) {
            Logger.debug(TAG, "setArrowHeight - height: $height")
            settings.arrowHeight = height
            requestLayout()
        }

        fun setArrowSpacing(
            @Px spacing: Float,
        ) {
            Logger.debug(TAG, "setArrowSpacing - spacing: $spacing")
            settings.arrowSpacing = spacing
            requestLayout()
        }

        fun setArrowWidth(
            @Px width: Float,
        ) {
            Logger.debug(TAG, "setArrowWidth - width: $width")
            settings.arrowWidth = width
            requestLayout()
        }

        // A null drawable is stored as is; only a redraw is requested because arrow images do not
        // change the measured size here.
        fun setDownArrowDrawable(drawable: Drawable?) {
            Logger.debug(TAG, "setDownArrowDrawable - drawable: ${drawable != null}")
            settings.downArrowDrawable = drawable
            invalidate()
        }

        // Resolves the resource through ContextCompat and delegates, so the same redraw path
        // applies.
        fun setDownArrowDrawableRes(
            @DrawableRes resId: Int,
        ) {
            Logger.debug(TAG, "setDownArrowDrawableRes - resId: $resId")
            setDownArrowDrawable(drawable = ContextCompat.getDrawable(context, resId))
        }

        // This setter and the other duration, delay and fling setters only store the value; they
        // request no redraw or layout.
        fun setFadeAnimationDuration(durationMs: Long) {
            Logger.debug(TAG, "setFadeAnimationDuration - durationMs: $durationMs")
            settings.fadeAnimationDuration = durationMs
        }

        fun setFlingEnabled(enabled: Boolean) {
            Logger.debug(TAG, "setFlingEnabled - enabled: $enabled")
            settings.flingEnabled = enabled
        }

        fun setFlingFriction(friction: Float) {
            Logger.debug(TAG, "setFlingFriction - friction: $friction")
            settings.flingFriction = friction
        }

        fun setFlingMaxDuration(durationMs: Long) {
            Logger.debug(TAG, "setFlingMaxDuration - durationMs: $durationMs")
            settings.flingMaxDuration = durationMs
        }

        fun setFlingMaxVelocityMultiplier(multiplier: Float) {
            Logger.debug(TAG, "setFlingMaxVelocityMultiplier - multiplier: $multiplier")
            settings.flingMaxVelocityMultiplier = multiplier
        }

        fun setFlingMinDuration(durationMs: Long) {
            Logger.debug(TAG, "setFlingMinDuration - durationMs: $durationMs")
            settings.flingMinDuration = durationMs
        }

        // Item height also sets the scroll step and the max offset, so later snaps and positions
        // use the new value after relayout.
        fun setItemHeight(
            @Px height: Float,
        ) {
            Logger.debug(TAG, "setItemHeight - height: $height")
            settings.itemHeight = height
            requestLayout()
        }

        // The new height is passed straight to the renderer's gradient update, then a redraw shows
        // it; layout is not affected.
        fun setListGradationHeight(
            @Px height: Float,
        ) {
            Logger.debug(TAG, "setListGradationHeight - height: $height")
            settings.listGradationHeight = height
            measurer.updateGradient(height = height)
            invalidate()
        }

        // Channel value in 0..255; stored and pushed into the gradient before redrawing.
        fun setListGradationInnerAlpha(
            @IntRange(from = 0, to = 255) alpha: Int,
        ) {
            Logger.debug(TAG, "setListGradationInnerAlpha - alpha: $alpha")
            settings.listGradationInnerAlpha = alpha
            measurer.updateGradient(innerAlpha = alpha)
            invalidate()
        }

        // Fraction overload converts 0..1 into a channel and delegates to the Int version.
        fun setListGradationInnerAlpha(
            @FloatRange(from = 0.0, to = 1.0) alpha: Float,
        ) {
            Logger.debug(TAG, "setListGradationInnerAlpha - alpha: $alpha")
            setListGradationInnerAlpha(ColorUtils2.toColorChannel(alpha))
        }

        // Same flow as the inner alpha: store, rebuild the outer gradient stop, redraw.
        fun setListGradationOuterAlpha(
            @IntRange(from = 0, to = 255) alpha: Int,
        ) {
            Logger.debug(TAG, "setListGradationOuterAlpha - alpha: $alpha")
            settings.listGradationOuterAlpha = alpha
            measurer.updateGradient(outerAlpha = alpha)
            invalidate()
        }

        fun setListGradationOuterAlpha(
            @FloatRange(from = 0.0, to = 1.0) alpha: Float,
        ) {
            Logger.debug(TAG, "setListGradationOuterAlpha - alpha: $alpha")
            setListGradationOuterAlpha(ColorUtils2.toColorChannel(alpha))
        }

        fun setListHideDelay(delayMs: Long) {
            Logger.debug(TAG, "setListHideDelay - delayMs: $delayMs")
            settings.listHideDelay = delayMs
        }

        // Text width limits change element text metrics, so elements are re-measured first and
        // then a new layout is requested.
        fun setMaxTextWidth(
            @Px width: Float,
        ) {
            Logger.debug(TAG, "setMaxTextWidth - width: $width")
            settings.maxTextWidth = width
            measurer.updateElements(elements)
            requestLayout()
        }

        // Arrow colours only affect drawing, so a plain redraw is enough.
        fun setSelectedArrowColor(
            @ColorInt color: Int,
        ) {
            Logger.debug(TAG, "setSelectedArrowColor - color: ${color.toString(16)}")
            settings.selectedArrowColor = color
            invalidate()
        }

        // Resolves the UIColor against this view's context and delegates to the ColorInt overload.
        fun setSelectedArrowColor(color: UIColor) {
            Logger.debug(TAG, "setSelectedArrowColor - UIColor: $color")
            setSelectedArrowColor(color.asColor(context))
        }

        fun setSelectedArrowColorRes(
            @ColorRes resId: Int,
        ) {
            Logger.debug(TAG, "setSelectedArrowColorRes - resId: $resId")
            setSelectedArrowColor(color = ContextCompat.getColor(context, resId))
        }

        // Text colour goes through invalidateElements, which re-runs the selection update before
        // redrawing.
        fun setSelectedTextColor(
            @ColorInt color: Int,
        ) {
            Logger.debug(TAG, "setSelectedTextColor - color: ${color.toString(16)}")
            settings.selectedTextColor = color
            invalidateElements()
        }

        fun setSelectedTextColor(color: UIColor) {
            Logger.debug(TAG, "setSelectedTextColor - UIColor: $color")
            setSelectedTextColor(color.asColor(context))
        }

        fun setSelectedTextColorRes(
            @ColorRes resId: Int,
        ) {
            Logger.debug(TAG, "setSelectedTextColorRes - resId: $resId")
            setSelectedTextColor(color = ContextCompat.getColor(context, resId))
        }

        // Font weight changes text metrics, so elements are re-measured before relayout; the Int
        // overload below maps a numeric weight and delegates here.
        fun setSelectedTextFontWeight(fontWeight: UIFontWeight) {
            Logger.debug(TAG, "setSelectedTextFontWeight - fontWeight: $fontWeight")
            settings.selectedTextFontWeight = fontWeight
            measurer.updateElements(elements)
            requestLayout()
        }

        fun setSelectedTextFontWeight(weight: Int) {
            Logger.debug(TAG, "setSelectedTextFontWeight - weight: $weight")
            setSelectedTextFontWeight(UIFontWeight.fromWeight(weight))
        }

        // Text size changes element metrics; re-measure first, then relayout.
        fun setSelectedTextSize(
            @Px size: Float,
        ) {
            Logger.debug(TAG, "setSelectedTextSize - size: $size")
            settings.selectedTextSize = size
            measurer.updateElements(elements)
            requestLayout()
        }

        // Showing or hiding arrows changes the content width, hence relayout.
        fun setShowArrows(show: Boolean) {
            Logger.debug(TAG, "setShowArrows - show: $show")
            settings.showArrows = show
            requestLayout()
        }

        // The gradient overlay is drawing only, so it only redraws.
        fun setShowListGradation(show: Boolean) {
            Logger.debug(TAG, "setShowListGradation - show: $show")
            settings.showListGradation = show
            invalidate()
        }

        fun setSnapAnimationDuration(durationMs: Long) {
            Logger.debug(TAG, "setSnapAnimationDuration - durationMs: $durationMs")
            settings.snapAnimationDuration = durationMs
        }

        // Alignment is applied during element refresh and redraw, without relayout.
        fun setTextAlignment(alignment: VCWheelTextAlignment) {
            Logger.debug(TAG, "setTextAlignment - alignment: $alignment")
            settings.textAlignment = alignment
            invalidateElements()
        }

        fun setTextAndArrowMargin(
            @Px margin: Float,
        ) {
            Logger.debug(TAG, "setTextAndArrowMargin - margin: $margin")
            settings.textAndArrowMargin = margin
            requestLayout()
        }

        // The wrap policy affects how text is measured, so it requires a layout pass.
        fun setTextWrapMeasurePolicy(policy: VCWheelWrapMeasurePolicy) {
            Logger.debug(TAG, "setTextWrapMeasurePolicy - policy: $policy")
            settings.textWrapMeasurePolicy = policy
            requestLayout()
        }

        // Drawing-only colour; the UIColor and resource overloads below resolve and delegate here.
        fun setUnselectedArrowColor(
            @ColorInt color: Int,
        ) {
            Logger.debug(TAG, "setUnselectedArrowColor - color: ${color.toString(16)}")
            settings.unselectedArrowColor = color
            invalidate()
        }

        fun setUnselectedArrowColor(color: UIColor) {
            Logger.debug(TAG, "setUnselectedArrowColor - UIColor: $color")
            setUnselectedArrowColor(color.asColor(context))
        }

        fun setUnselectedArrowColorRes(
            @ColorRes resId: Int,
        ) {
            Logger.debug(TAG, "setUnselectedArrowColorRes - resId: $resId")
            setUnselectedArrowColor(color = ContextCompat.getColor(context, resId))
        }

        // Like the selected text colour, refreshed through invalidateElements.
        fun setUnselectedTextColor(
            @ColorInt color: Int,
        ) {
            Logger.debug(TAG, "setUnselectedTextColor - color: ${color.toString(16)}")
            settings.unselectedTextColor = color
            invalidateElements()
        }

        fun setUnselectedTextColor(color: UIColor) {
            Logger.debug(TAG, "setUnselectedTextColor - UIColor: $color")
            setUnselectedTextColor(color.asColor(context))
        }

        fun setUnselectedTextColorRes(
            @ColorRes resId: Int,
        ) {
            Logger.debug(TAG, "setUnselectedTextColorRes - resId: $resId")
            setUnselectedTextColor(color = ContextCompat.getColor(context, resId))
        }

        // Re-measures elements for the new unselected weight, then relayouts.
        fun setUnselectedTextFontWeight(fontWeight: UIFontWeight) {
            Logger.debug(TAG, "setUnselectedTextFontWeight - fontWeight: $fontWeight")
            settings.unselectedTextFontWeight = fontWeight
            measurer.updateElements(elements)
            requestLayout()
        }

        fun setUnselectedTextFontWeight(weight: Int) {
            Logger.debug(TAG, "setUnselectedTextFontWeight - weight: $weight")
            setUnselectedTextFontWeight(UIFontWeight.fromWeight(weight))
        }

        // Unselected text size also changes metrics, so elements are re-measured before relayout.
        fun setUnselectedTextSize(
            @Px size: Float,
        ) {
            Logger.debug(TAG, "setUnselectedTextSize - size: $size")
            settings.unselectedTextSize = size
            measurer.updateElements(elements)
            requestLayout()
        }

        // Stores a possibly null up-arrow drawable and redraws.
        fun setUpArrowDrawable(drawable: Drawable?) {
            Logger.debug(TAG, "setUpArrowDrawable - drawable: ${drawable != null}")
            settings.upArrowDrawable = drawable
            invalidate()
        }

        fun setUpArrowDrawableRes(
            @DrawableRes resId: Int,
        ) {
            Logger.debug(TAG, "setUpArrowDrawableRes - resId: $resId")
            setUpArrowDrawable(drawable = ContextCompat.getDrawable(context, resId))
        }

        // Moves to an item index and commits it as the selection; the animated path lets the
        // animator move the offset, the direct path jumps there.
        fun scrollToPosition(
            position: Int,
            runAnim: Boolean,
        ) {
            Logger.debug(TAG, "scrollToPosition - position: $position, runAnim: $runAnim, elements.size: ${elements.size}")
            // Rejects any index outside the item list, including every index when it is empty,
            // without changing the offset or selection.
            if (position !in elements.indices) {
                Logger.warn(TAG, "scrollToPosition - 잘못된 position: $position")
                return
            }
            clearScheduleHideList()

            // Offset that centres the item; position 3 with height 40 gives 120.
            val targetScrollY = position * settings.itemHeight
            Logger.debug(TAG, "scrollToPosition - targetScrollY: $targetScrollY")

            // Final step shared by both paths: writes the exact offset, marks the scroll idle,
            // commits the index, schedules the delayed hide, refreshes the selection and redraws.
            val doOnEnd = {
                Logger.debug(TAG, "scrollToPosition - 스크롤 완료")
                scrollState.currentScrollY = targetScrollY
                scrollState.scrollState = VCWheelScrollState.Idle
                scrollState.selectedIndex = position
                scheduleHideList()
                measurer.updateSelection(scrollState, elements)
                invalidate()
            }

            when {
                // The animator runs the end step after reaching the target, so the selection is
                // committed only once the animation finishes.
                runAnim ->
                    animator.animateScrollTo(
                        scrollState = scrollState,
                        targetScrollY = targetScrollY,
                    ) { doOnEnd() }

                else -> {
                    // A running scroll animation is cancelled first so it cannot overwrite the
                    // jump; the list is made visible directly, and the end step then schedules its
                    // hide.
                    animator.cancelScroll()
                    scrollState.showList = true
                    doOnEnd()
                }
            }
        }

        /**
         * 터치 이벤트를 처리하는 리스너
         * 터치 이벤트의 모든 사이클을 관리하는 객체
         */
        private inner class VCWheelTouchListener : OnTouchListener {
            /**
             * Y of the previous event, used for per-event movement deltas.
             */
            private var lastTouchY = 0f
            /**
             * Y of the down event, used to measure total drag distance against the touch slop.
             */
            private var downTouchY = 0f
            /**
             * Becomes true once the drag passes the touch slop; separates scrolls from taps on
             * release.
             */
            private var hasStartedScrolling = false
            private val invalidPointerId = -1
            /**
             * Id of the finger that owns the gesture, or −1 when no gesture is active.
             */
            private var activePointerId = invalidPointerId

            /**
             * Events from fingers other than the active one return false and are not processed;
             * accepted events are fed to the velocity tracker before dispatch.
             */
            override fun onTouch(
                v: View,
                event: MotionEvent,
            ): Boolean {
                Logger.verbose(TAG, "onTouch - action: ${event.action}, enabled: ${v.isEnabled}")

                // 현재 활성 포인터인지 확인
                if (!isActivePointer(event)) {
                    Logger.verbose(TAG, "onTouch - not active pointer, returning false")
                    return false
                }

                if (velocityTracker == null) {
                    velocityTracker = VelocityTracker.obtain()
                    Logger.verbose(TAG, "onTouch - VelocityTracker 생성")
                }
                velocityTracker?.addMovement(event)

                // Matches the raw action; actions not listed here, such as extra pointers going
                // down or up, fall through to the refresh below without changing state.
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        Logger.debug(TAG, "onTouch - ACTION_DOWN")
                        handleTouchDown(event)
                    }

                    MotionEvent.ACTION_MOVE -> {
                        Logger.verbose(TAG, "onTouch - ACTION_MOVE")
                        handleTouchMove(event)
                    }

                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        Logger.debug(TAG, "onTouch - ACTION_UP/CANCEL")
                        handleTouchUp()
                    }
                }

                // Refreshes the selection and redraws after every accepted event, so selection
                // visuals follow the finger.
                invalidateElements()
                // Accepted events are consumed so the rest of the gesture is delivered here.
                return true
            }

            private fun isActivePointer(event: MotionEvent): Boolean {
                // The final UP or CANCEL is always taken, whichever finger lifts last.
                if (event.actionMasked == MotionEvent.ACTION_UP || event.actionMasked == MotionEvent.ACTION_CANCEL) return true
                // Id of the pointer the action refers to; for moves the action index is the first
                // pointer.
                val currentPointerId = event.getPointerId(event.actionIndex)

                // 첫 터치 시 활성 포인터 설정
                if (activePointerId == invalidPointerId) {
                    // The first pointer seen after a reset becomes the owner until release clears
                    // it.
                    activePointerId = currentPointerId
                }

                Logger.verbose(TAG, "isActivePointer - activePointerId: $activePointerId, currentPointerId: $currentPointerId")

                // 현재 포인터가 활성 포인터인지 확인
                return activePointerId == currentPointerId
            }

            /**
             * Stopping animations on down lets a touch catch a running fling or snap where it is.
             */
            private fun handleTouchDown(event: MotionEvent) {
                Logger.debug(TAG, "touchDown - y: ${event.y}")

                // 모든 진행 중인 애니메이션 중단
                animator.stopAnimations()

                // 터치 좌표 기록
                lastTouchY = event.y
                // Both down and last positions start at the same Y, so the first move's delta and
                // total distance are measured from here.
                downTouchY = event.y

                // 스크롤 상태 확인용 플래그 초기화
                hasStartedScrolling = false

                // 부모 View의 스크롤 차단
                parent?.requestDisallowInterceptTouchEvent(true)

                // 현재 상태를 정지 상태로 변경
                scrollState.scrollState = VCWheelScrollState.Idle
            }

            /**
             * Example with touch slop 8: down at 100, a move to 105 (total 5) does nothing, a move
             * to 110 (total 10) starts scrolling and applies the delta since the last event, 110 −
             * 105 = 5, so the early slop distance is not applied.
             */
            private fun handleTouchMove(event: MotionEvent) {
                val deltaY = event.y - lastTouchY
                val totalDeltaY = abs(event.y - downTouchY)

                Logger.verbose(TAG, "touchMove - deltaY: $deltaY, totalDeltaY: $totalDeltaY, touchSlop: ${settings.touchSlop}")

                // 일정 거리 이상 움직였을 때만 리스트 표시
                if (!hasStartedScrolling && totalDeltaY > settings.touchSlop) {
                    Logger.debug(TAG, "touchMove - starting scroll, showing list")
                    hasStartedScrolling = true
                    setShowList(isShow = true)
                }

                if (hasStartedScrolling) {
                    // 스크롤 계산 및 적용
                    val newScrollY = scrollState.currentScrollY - deltaY
                    val constrainedScrollY = constrainScrollY(newScrollY)

                    Logger.verbose(TAG, "touchMove - newScrollY: $constrainedScrollY")
                    scrollState.currentScrollY = constrainedScrollY
                    scrollState.scrollState = VCWheelScrollState.Scrolling
                }

                // 현재 위치 기록
                lastTouchY = event.y
            }

            /**
             * Decides between fling, snap, tap and plain reset, then clears per-gesture state so
             * the next down starts fresh.
             */
            private fun handleTouchUp() {
                Logger.debug(TAG, "touchUp - hasStartedScrolling: $hasStartedScrolling, scrollState: ${scrollState.scrollState}")

                // 스크롤 방지 해제
                parent?.requestDisallowInterceptTouchEvent(false)

                when {
                    // 스크롤 중이었을 때: 플링 또는 스냅 처리
                    hasStartedScrolling && scrollState.scrollState.isScrolling() -> {
                        // Velocity in pixels per second, capped at the system maximum fling
                        // velocity.
                        velocityTracker?.computeCurrentVelocity(1000, settings.maxFlingVelocity)
                        val velocityY = velocityTracker?.yVelocity ?: 0f

                        Logger.debug(TAG, "touchUp - velocity: $velocityY, minFlingVelocity: ${settings.minFlingVelocity}")

                        when {
                            // A fling needs fling enabled and a speed strictly above the system
                            // minimum; otherwise the release snaps.
                            settings.flingEnabled && abs(velocityY) > settings.minFlingVelocity -> {
                                // 빠른 플링 수행
                                Logger.debug(TAG, "touchUp - starting fling")
                                startFling(velocityY)
                            }

                            else -> {
                                // 가장 가까운 아이템으로 스냅
                                Logger.debug(TAG, "touchUp - snapping to nearest item")
                                snapToNearestItem()
                            }
                        }
                    }

                    // A release without passing the slop counts as a tap.
                    !hasStartedScrolling -> {
                        // 클릭으로 간주
                        Logger.debug(TAG, "touchUp - handling click")
                        handleClick()
                    }

                    else -> {
                        // 기타 경우 상태 초기화
                        Logger.debug(TAG, "touchUp - setting idle state")
                        // Covers a scroll that started but is no longer in the scrolling phase; it
                        // is marked idle without snapping.
                        scrollState.scrollState = VCWheelScrollState.Idle
                    }
                }

                // 터치 상태 초기화
                activePointerId = invalidPointerId
                // The tracker is released so the next gesture obtains a new one.
                velocityTracker?.recycle()
                velocityTracker = null
                Logger.verbose(TAG, "touchUp - VelocityTracker 해제")
            }

            /**
             * Tap advances to the next item with animation and wraps from the last to the first.
             */
            private fun handleClick() {
                // 아이템이 없으면 다음 위치를 계산할 수 없음
                if (elements.isEmpty()) return
                val currentIndex = scrollState.selectedIndex
                // Modulo wraps the index; with 5 items, index 4 becomes 0 and index 2 becomes 3.
                val nextIndex = (currentIndex + 1) % elements.size

                Logger.debug(TAG, "handleClick - currentIndex: $currentIndex, nextIndex: $nextIndex")
                scrollToPosition(position = nextIndex, true)
            }
        }

        companion object {
            /**
             * Log tag used by every Logger call in this view.
             */
            private const val TAG = "VCWheelPicker"
        }
    }
