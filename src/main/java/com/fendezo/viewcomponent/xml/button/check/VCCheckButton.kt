/*
 * A custom View draws a toggle: a rounded track whose fill blends from an unselected to a selected
 * color, and a circular thumb that slides left to right as a progress value goes from 0 to 1.
 * Construction reads colors, radii, padding and the initial state from styled attributes.
 * onMeasure picks a default size, and onSizeChanged scales the radii to the content height and
 * caches the geometry that onDraw uses. Taps and setChecked both go through updateChecked, which
 * either animates progress with the view's property animator or jumps straight to the end value.
 * The checked flag is committed only in finishChecked.
 */
package com.fendezo.viewcomponent.xml.button.check

import android.animation.ArgbEvaluator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.ViewPropertyAnimator
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.fendezo.viewcomponent.common.model.resource.UIColor
import com.fendezo.soda.android.R
import kotlin.math.min
import unnamed.DensityUtils2 as DensityUtils
import unnamed.TypedArrayUtils
import unnamed.obtainStyledAttributes2
import unnamed.setAnimatorListener

/**
 * Every animated transition uses this fixed length, even when a tap reverses a transition partway,
 * so a reversed run covers a shorter distance in the same time.
 */
private const val ANIMATION_DURATION = 200L

// width of the content area relative to its height
private const val SIZE_RATIO = 1.5F

/**
 * defStyleAttr and defStyleRes are both used when reading the styled attributes, but the View
 * superclass receives only defStyleAttr.
 */
public class VCCheckButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = R.attr.vcCheckButtonStyle,
    defStyleRes: Int = R.style.VCCheckButtonThemeStyle,
) : View(context, attrs, defStyleAttr) {

    /**
     * These are the radii actually drawn; they keep the unscaled defaults until the first
     * onSizeChanged.
     */
    private var trackRadius: Float = defaultTrackRadius
    private var thumbRadius: Float = defaultThumbRadius

    // The radii the attributes give; onSizeChanged scales these into the two above.
    private var attrTrackRadius: Float = defaultTrackRadius
    private var attrThumbRadius: Float = defaultThumbRadius
    /**
     * This is the gap between the track edge and the thumb; unlike the radii, onSizeChanged does
     * not scale it.
     */
    private var buttonPadding: Float = defaultPadding

    /**
     * One evaluator is reused for each frame's track color instead of allocating a new one per
     * draw.
     */
    private val argbEvaluator = ArgbEvaluator()

    private val trackPaint =
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            isDither = true
            style = Paint.Style.FILL
        }

    private val thumbPaint =
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            isDither = true
            style = Paint.Style.FILL
            color = defaultThumbColor
        }

    /**
     * init always assigns this from attributes, falling back to the common_primary color resource,
     * before any draw can read it.
     */
    @ColorInt
    private var selectedColor: Int = 0

    @ColorInt
    public fun getThumbColor(): Int = thumbPaint.color

    @ColorInt
    private var unselectedColor: Int = defaultUnselectedColor

    private var checked = false
    public fun isChecked(): Boolean = checked

    // 0 = unchecked, 1 = checked; animated in between
    private var progress: Float = 0F

    private var clickListener = object : View.OnClickListener {

        override fun onClick(view: View) {

            // A disabled view ignores taps, so no transition starts.
            if (!this@VCCheckButton.isEnabled) {
                return
            }

            this@VCCheckButton.notifyTouchIntercept()

            // While an animation runs, checked still holds the old state, so a tap reverses it.
            val target =
                if (this@VCCheckButton.animator != null) this@VCCheckButton.checked
                else this@VCCheckButton.checked.not()

            // onComplete runs only from finishChecked, so the change callback fires when the thumb
            // reaches its end rather than at the tap.
            this@VCCheckButton.updateChecked(
                target, isAnimating = true,
                onComplete = {

                    this@VCCheckButton.notifyCheckedChange()
                },
            )
        }
    }

    private var trackLeft: Float = 0f
    private var trackTop: Float = 0f
    private var trackRight: Float = 0f
    private var trackBottom: Float = 0f
    private var thumbMinX: Float = 0f
    private var thumbMaxX: Float = 0f
    private var thumbCenterY: Float = 0f

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so every field read
     * here (clickListener, the paints, the defaults) must stay declared above this block.
     */
    init {

        setOnClickListener(clickListener)

        context.obtainStyledAttributes2(
            attrs, R.styleable.VCCheckButton, defStyleAttr, defStyleRes,
        ).run {

            try {

                unselectedColor =
                    getColor(
                        R.styleable.VCCheckButton_vcCheckUnselectedColor,
                        defaultUnselectedColor,
                    )

                selectedColor =
                    TypedArrayUtils.getColorOrDefault(
                        this,
                        R.styleable.VCCheckButton_vcCheckSelectedColor,
                        ContextCompat.getColor(context, R.color.common_primary),
                    )

                setThumbColor(
                    getColor(
                        R.styleable.VCCheckButton_vcCheckThumbColor,
                        defaultThumbColor,
                    ),
                )

                attrTrackRadius =
                    getDimension(
                        R.styleable.VCCheckButton_vcCheckTrackRadius,
                        defaultTrackRadius,
                    )

                attrThumbRadius =
                    getDimension(
                        R.styleable.VCCheckButton_vcCheckThumbRadius,
                        defaultThumbRadius,
                    )

                buttonPadding =
                    getDimension(
                        R.styleable.VCCheckButton_vcCheckButtonPadding,
                        defaultPadding,
                    )

                checked =
                    getBoolean(
                        R.styleable.VCCheckButton_vcCheckIsChecked,
                        false,
                    )

                // Matching progress to the attribute state lets the first frame show the thumb in
                // place without animating.
                progress = if (checked) 1F else 0F

            } finally {
                // The TypedArray is recycled in finally so it is released even if a lookup throws.
                recycle()
            }
        }
    }

    public fun setSelectedColor(@ColorInt color: Int) {
        selectedColor = color
        invalidate()
    }

    public fun setThumbColor(@ColorInt color: Int) {
        thumbPaint.color = color
        invalidate()
    }

    public fun setUnselectedColor(@ColorInt color: Int) {
        unselectedColor = color
        invalidate()
    }

    /**
     * All geometry comes from the fields cached in onSizeChanged, so only progress and the colors
     * change between frames.
     */
    override fun onDraw(canvas: Canvas) {

        if (!isEnabled) {
            // A disabled toggle is drawn into an offscreen layer with alpha 77 out of 255, which
            // dims the track and thumb together; the restore below must pair with this save.
            canvas.saveLayerAlpha(
                0F,
                0F,
                width.toFloat(),
                height.toFloat(),
                77,
            )
        }

        // ArgbEvaluator blends each channel separately, so progress 0.5 gives the channel-wise
        // midpoint of the two colors; it returns Any, hence the cast.
        val trackColor =
            argbEvaluator.evaluate(
                progress,
                unselectedColor,
                selectedColor,
            ) as Int

        trackPaint.color = trackColor
        canvas.drawRoundRect(
            trackLeft, trackTop, trackRight, trackBottom, trackRadius,
            trackRadius, trackPaint,
        )

        canvas.drawCircle(
            interpolateThumbX(progress),
            thumbCenterY,
            thumbRadius,
            thumbPaint,
        )

        if (!isEnabled) {
            canvas.restore()
        }
    }

    /**
     * Width and height are resolved independently, so an exact size on one axis does not constrain
     * the other to SIZE_RATIO.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {

        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)

        var width = MeasureSpec.getSize(widthMeasureSpec)
        var height = MeasureSpec.getSize(heightMeasureSpec)

        when (widthMode) {

            MeasureSpec.AT_MOST -> {

                width =
                    Math.min(
                        defaultWidth + paddingStart + paddingEnd,
                        width,
                    )
            }

            MeasureSpec.EXACTLY -> {

                //no-op
            }

            else -> {

                // In UNSPECIFIED mode the default size plus padding is used; AT_MOST caps that
                // same value at the offered size.
                width = defaultWidth + paddingStart + paddingEnd
            }
        }

        when (heightMode) {

            MeasureSpec.AT_MOST -> {

                height =
                    Math.min(
                        defaultHeight + paddingTop + paddingBottom,
                        height,
                    )
            }

            MeasureSpec.EXACTLY -> {

                //no-op
            }

            else -> {

                height = defaultHeight + paddingTop + paddingBottom
            }
        }

        setMeasuredDimension(width, height)
    }

    /**
     * The results are computed once per size change so that onDraw does no layout math.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {

        super.onSizeChanged(w, h, oldw, oldh)

        val viewWidth =
            w.minus(paddingStart)
                .minus(paddingEnd)
                .toFloat()
                .coerceAtLeast(0F)

        val viewHeight =
            h.minus(paddingTop)
                .minus(paddingBottom)
                .toFloat()
                .coerceAtLeast(0F)

        // The scale is the content height the track may use, limited by width divided by
        // SIZE_RATIO, relative to defaultHeight. Example: content 60x30 with defaultHeight 24
        // gives min(30, 60/1.5=40)=30 and a scale of 30/24=1.25. With zero content width, the
        // height alone is used.
        val scale =
            min(
                viewHeight,
                if (viewWidth > 0) viewWidth / SIZE_RATIO else viewHeight,
            ).coerceAtLeast(0F).run {

                val definedHeight = defaultHeight

                // This guard avoids dividing by zero if the defaults produce a zero height; in
                // that case the attribute radii are used unscaled.
                if (definedHeight > 0) {
                    this / definedHeight
                } else {
                    1F
                }
            }

        thumbRadius = attrThumbRadius * scale
        trackRadius = attrTrackRadius * scale

        // The unscaled padding is added to the scaled thumb. Continuing the example with a 9.5
        // thumb radius and 2.5 padding: the radius becomes 11.875 and the track height
        // 2*11.875+5=28.75.
        val trackHeight =
            2 * thumbRadius + 2 * buttonPadding
        val normalizedTrackHeight =
            trackHeight.coerceAtLeast(0F)

        val availableHeight =
            viewHeight
        // This centers the track vertically. In the example, the top sits (30-28.75)/2=0.625 below
        // paddingTop.
        val trackTop =
            paddingTop + (availableHeight - normalizedTrackHeight) / 2F

        trackLeft = paddingStart.toFloat()
        this.trackTop = trackTop
        // The track always spans the full content width, whatever its height.
        trackRight = w.minus(paddingEnd).toFloat()
        trackBottom = trackTop + normalizedTrackHeight

        // The thumb's center travels between these two x values, keeping the padding gap at each
        // end.
        thumbMinX =
            trackLeft + buttonPadding + thumbRadius
        thumbMaxX =
            trackRight - buttonPadding - thumbRadius
        thumbCenterY =
            trackTop + buttonPadding + thumbRadius
    }

    /**
     * This maps progress linearly onto the thumb range. For example, a minimum of 10, a maximum of
     * 30 and a fraction of 0.25 give 15.
     */
    private fun interpolateThumbX(fraction: Float): Float {

        return if (thumbMinX == thumbMaxX) {
            thumbMinX
        } else {
            val distance = thumbMaxX - thumbMinX
            thumbMinX + (distance * fraction)
        }
    }

    /**
     * This is non-null only while an animated transition runs; cancelAnimation and finishChecked
     * clear it, and the click listener reads it to decide the tap target.
     */
    private var animator: ViewPropertyAnimator? = null

    private fun cancelAnimation() {

        animator?.cancel()
        animator = null
    }

    /**
     * By default the change is applied without animation, and the empty default onComplete means
     * no change callback runs from here.
     */
    public fun setChecked(isChecked: Boolean, isAnimating: Boolean = false): Unit =
        run {

            if (checked == isChecked) {
                return
            }

            updateChecked(isChecked, isAnimating)
        }

    private fun updateChecked(
        isChecked: Boolean,
        isAnimating: Boolean,
        onComplete: (Boolean) -> Unit = {},
    ): Unit =
        run {

            // Cancelling first ensures only one transition drives progress at a time.
            cancelAnimation()

            // Starting from the current progress, not from 0 or 1, lets a reversed transition
            // continue smoothly from where the thumb is.
            val startValue = progress
            val endValue = if (isChecked) 1F else 0F

            fun doOnUpdate(fraction: Float): Unit =
                updateProgress(startValue, endValue, fraction)

            fun doOnEnd(): Unit =
                finishChecked(endValue, isChecked, onComplete)

            // A detached view cannot run the animation, so it jumps straight to the end state.
            if (isAnimating && isAttachedToWindow) {

                // No view properties are animated; the animator serves only as a timed fraction
                // source that the update listener maps onto progress.
                animate()
                    .setDuration(ANIMATION_DURATION)
                    .setUpdateListener { valueAnimator ->
                        doOnUpdate(valueAnimator.animatedFraction)
                    }
                    .setAnimatorListener(onEnd = { doOnEnd() })
                    .also {
                        it.start()
                        animator = it
                    }

            } else {

                // On this path, checked and onComplete are applied synchronously, before
                // updateChecked returns.
                doOnEnd()
            }
        }

    private fun updateProgress(from: Float, to: Float, fraction: Float): Unit =
        run {

            // For example, reversing at progress 0.6 toward 0 with fraction 0.5 gives 0.6 + (0 -
            // 0.6) * 0.5 = 0.3.
            progress = from + (to - from) * fraction
            invalidate()
        }

    private fun finishChecked(value: Float, isChecked: Boolean, onComplete: (Boolean) -> Unit): Unit =
        run {

            progress = value
            // checked changes only when the transition ends. Until then isChecked() returns the
            // old value.
            animator = null
            checked = isChecked
            onComplete(checked)

            invalidate()
        }

    public fun setOnCheckedChangeListener(listener: OnCheckedChangeListener?): Unit {
        // no op
    }

    private fun notifyCheckedChange() {
        // no listener is retained, so there is nothing to notify
    }

    public interface OnCheckedChangeListener

    public fun setOnTouchInterceptListener(listener: OnTouchInterceptListener?): Unit {
        // no op
    }

    private fun notifyTouchIntercept() {
        // no listener is retained, so there is nothing to notify
    }

    public interface OnTouchInterceptListener

    /**
     * Each UIColor is resolved against this view's context and then goes through the int setter,
     * which invalidates.
     */
    public fun setSelectedColor(color: UIColor) {

        val colorInt = color.asColor(context)
        setSelectedColor(colorInt)
    }

    public fun setThumbColor(color: UIColor) {

        val colorInt = color.asColor(context)
        setThumbColor(colorInt)
    }

    public fun setUnselectedColor(color: UIColor) {

        val colorInt = color.asColor(context)
        setUnselectedColor(colorInt)
    }

    /**
     * The color is resolved through ContextCompat so it respects the current theme's
     * configuration; the result goes through the int setter.
     */
    public fun setSelectedColorRes(@ColorRes colorRes: Int): Unit =
        run {

            val color = ContextCompat.getColor(context, colorRes)
            setSelectedColor(color)
        }

    public fun setThumbColorRes(@ColorRes colorRes: Int): Unit =
        run {

            val color = ContextCompat.getColor(context, colorRes)
            setThumbColor(color)
        }

    public fun setUnselectedColorRes(@ColorRes colorRes: Int): Unit =
        run {

            val color = ContextCompat.getColor(context, colorRes)
            setUnselectedColor(color)
        }

    companion object {

        /**
         * All defaults are computed once for the companion and shared by every instance.
         */
        private val defaultTrackRadius =
            DensityUtils.dpToPx(24F)

        private val defaultThumbRadius =
            DensityUtils.dpToPx(9.5F)

        private val defaultPadding =
            DensityUtils.dpToPx(2.5F)

        // track.width = thumb.radius * 4 + padding * 2
        // track.height = thumb.radius * 2 + padding * 2
        private val defaultWidth =
            (4 * defaultThumbRadius + (2 * defaultPadding)).toInt()

        /**
         * Both default sizes are truncated to whole pixels by toInt; onSizeChanged divides by this
         * height to get the radius scale.
         */
        private val defaultHeight =
            (2 * defaultThumbRadius + (2 * defaultPadding)).toInt()

        /**
         * Each color packs four channel bytes as alpha, red, green and blue from the high byte
         * down; masking each with 0xFF keeps it within one byte.
         */
        @ColorInt
        private val defaultUnselectedColor =
            (0xFF and 0x4D).shl(24) or (0xFF and 0xFF).shl(16) or
                (0xFF and 0xFF).shl(8) or (0xFF and 0xFF)

        @ColorInt
        private val defaultThumbColor =
            (0xFF and 0xFF).shl(24) or (0xFF and 0xFF).shl(16) or
                (0xFF and 0xFF).shl(8) or (0xFF and 0xFF)
    }
}
