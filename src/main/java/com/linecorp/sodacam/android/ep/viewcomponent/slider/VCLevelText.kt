/*
 * Shows a round bubble holding a level text that floats over a ControlHost; the bubble is added as
 * a child of the window's decor view rather than to the control's own hierarchy. attachTo must run
 * first: it stores the control, listens to its layout changes and adds this view to the window,
 * and until then show and onDraw return early. While the bubble is visible, a draw listener
 * registered on the control lays this view out again on each draw pass so it tracks the control.
 * show makes the bubble visible and schedules hide after hideDelay; hide fades it out and sets it
 * to GONE, and detach hides it at once and drops the control.
 */
package com.linecorp.sodacam.android.ep.viewcomponent.slider

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.ViewPropertyAnimator
import android.view.ViewTreeObserver
import androidx.annotation.ColorInt
import unnamed.ControlHost
import unnamed.DensityUtils
import unnamed.NumberUtils
import unnamed.findWindow
import unnamed.setAnimatorListener

class VCLevelText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    companion object {
        private val defaultShadowRadius = DensityUtils.dpToPx(2f)
        private val defaultShadowColor = Color.parseColor("#4D000000")
        private val defaultTextSize = DensityUtils.dpToPx(13f)
        private val defaultBgColor = Color.parseColor("#FFFFFF")
        private val defaultTextColor = Color.parseColor("#222222")
        private val defaultBgRadius = DensityUtils.dpToPx(21f)

        /**
         * Pixel gap between the control's top and the bubble, used by the draw listener's
         * positioning.
         */
        val defaultMargin = DensityUtils.dpToPx(10)
    }

    private var control: ControlHost? = null

    private var showAnimator: ViewPropertyAnimator? = null
    private var hideAnimator: ViewPropertyAnimator? = null
    /**
     * True only between a fade-in's start and end callbacks, so show does not restart a fade-in
     * that is already running.
     */
    private var animatingIn = false

    private val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
        color = defaultTextColor
        textAlign = Paint.Align.CENTER
        textSize = defaultTextSize
    }

    private var margin = defaultMargin

    private var showShadow = true

    private var shadowRadius = defaultShadowRadius
    private var shadowColor = defaultShadowColor

    private val bgPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = defaultBgColor
        setShadowLayer(shadowRadius, 0f, 0f, shadowColor)
    }

    private var bgRadius = defaultBgRadius

    /**
     * Any layout change of the control re-measures this view, keeping its width in step with the
     * control's width.
     */
    private val layoutListener =
        OnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            if (isAttachedToWindow) {
                requestLayout()
            }
        }

    private val hideRunnable = Runnable { hide() }
    private var hideDelay = 500L

    init {
        // Starts hidden; only show makes it visible.
        visibility = GONE
    }

    /**
     * Bubble radius plus shadow radius, the half-size the view reserves around the bubble so the
     * shadow has room.
     */
    private fun getRadius() = bgRadius + shadowRadius

    private fun resetAnimations() {
        cancelShowAnimator()
        cancelHideAnimator()
        animatingIn = false
    }

    private fun cancelHideAnimator() {
        hideAnimator?.cancel()
        hideAnimator = null
        // Also drops a pending delayed hide, so a repeated show restarts the hide timer instead of
        // stacking callbacks.
        removeCallbacks(hideRunnable)
    }

    private fun cancelShowAnimator() {
        showAnimator?.cancel()
        showAnimator = null
    }

    private fun updateShadow() {
        if (showShadow) {
            bgPaint.setShadowLayer(shadowRadius, 0f, 0f, shadowColor)
        } else {
            bgPaint.clearShadowLayer()
        }

        invalidate()
    }

    fun getShadowColor() = shadowColor

    fun getShadowRadius() = shadowRadius

    fun getShowShadow() = showShadow

    fun attachTo(parent: ControlHost) {
        this.control = parent
        parent.addOnLayoutChangeListener(layoutListener)

        val host = context.findWindow()?.decorView as? ViewGroup
        // The index check keeps a second attachTo from adding the same view twice.
        if (host != null && host.indexOfChild(this) == -1) {
            host.addView(this)
        }
    }

    override fun onDraw(canvas: Canvas) {
        val control = control ?: return

        canvas.run {
            // The bubble center follows the control's x, shifted by one radius because the view's
            // left edge sits one radius left of the control.
            val cx = control.getControlX() + getRadius()
            val cy = height / 2f
            val radius = bgRadius

            drawCircle(cx, cy, radius, bgPaint)

            // Ascent is negative, so this is the offset of the text's vertical middle from the
            // baseline; for example, ascent -12 and descent 4 give -4, which puts the baseline 4
            // px below cy and centers the text.
            val offset = (textPaint.descent() + textPaint.ascent()) / 2

            drawText(control.getLevelText(), cx, cy - offset, textPaint)
        }
    }

    override fun onMeasure(
        widthMeasureSpec: Int,
        heightMeasureSpec: Int
    ) {
        control?.let {
            val width = it.getControlWidth()
            // Height is the full bubble diameter including shadow, and width is the control's
            // width plus that diameter.
            val radius = NumberUtils.roundToInt(getRadius() * 2)

            super.onMeasure(
                MeasureSpec.makeMeasureSpec(width + radius, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(radius, MeasureSpec.EXACTLY)
            )
        }
    }

    override fun onVisibilityAggregated(isVisible: Boolean) {
        super.onVisibilityAggregated(isVisible)
        if (isVisible) {
            // The draw listener stays on the control only while this view is visible, so no
            // relayout work runs while it is hidden.
            control?.addOnDrawListener(drawListener)
        } else {
            control?.removeOnDrawListener(drawListener)
        }
    }

    fun detach() {
        hide(false)

        control?.removeOnLayoutChangeListener(layoutListener)
        control = null
    }

    fun hide(runAnim: Boolean = true) {
        // Drops any running fade-in or fade-out and the scheduled hide before hiding.
        resetAnimations()

        // A view that is already GONE or INVISIBLE has nothing to fade.
        if (visibility != VISIBLE) {
            return
        }

        val endAction = {
            visibility = GONE
        }

        if (runAnim) {
            hideAnimator =
                this
                    .animate()
                    .setDuration(300L)
                    .alpha(0f)
                    .setAnimatorListener(
                        {
                            // Makes the view visible for the fade; if it was not visible, its
                            // alpha starts from 0.
                            alpha = if (visibility == VISIBLE) alpha else 0f
                            visibility = VISIBLE
                        },
                        {
                            endAction()
                        }
                    )
                    .apply { start() }
        } else {
            endAction()
        }
    }

    fun setHideDelayTime(time: Long) {
        hideDelay = time
    }

    fun setLevelTextBGColor(color: Int) {
        bgPaint.color = color
    }

    fun setLevelTextBgRadius(radius: Float) {
        bgRadius = radius
    }

    fun setLevelTextBold() {
        textPaint.typeface = Typeface.DEFAULT_BOLD
    }

    fun setLevelTextColor(color: Int) {
        textPaint.color = color
    }

    fun setLevelTextMargin(margin: Int) {
        this.margin = margin
        requestLayout()
    }

    fun setLevelTextSize(textSize: Float) {
        textPaint.textSize = textSize
    }

    fun setShadowColor(
        @ColorInt color: Int
    ) {
        shadowColor = color
        updateShadow()
    }

    fun setShadowRadius(radius: Float) {
        this.shadowRadius = radius
        updateShadow()
    }

    fun setShowShadow(isShow: Boolean) {
        showShadow = isShow
        updateShadow()
    }

    fun show(runAnim: Boolean = false) {
        cancelHideAnimator()

        val control = control ?: return

        if (!control.canShowLevelText()) {
            return
        }

        val endAction = {
            alpha = 1f
        }

        if (runAnim) {
            // A fade-in starts only when the bubble is hidden or fully transparent and no fade-in
            // is running; otherwise the bubble just stays visible and the hide timer restarts.
            if ((visibility != VISIBLE || alpha == 0f) && (showAnimator == null || !animatingIn)) {
                alpha = 0f

                showAnimator =
                    this
                        .animate()
                        .setDuration(300L)
                        .alpha(1f)
                        .setAnimatorListener(
                            {
                                animatingIn = true
                                alpha = if (visibility == VISIBLE) alpha else 0f
                                visibility = VISIBLE
                            },
                            {
                                animatingIn = false
                                endAction()
                            }
                        )
                        .apply { start() }
            }
        } else {
            // Without animation the bubble appears at full alpha immediately.
            endAction()
        }

        // Every call schedules the hide again; the cancel at the top removed the previous one.
        postDelayed(hideRunnable, hideDelay)

        visibility = VISIBLE
    }

    // Keeps this view positioned above the control on every draw pass.
    private val drawListener = object : ViewTreeObserver.OnDrawListener {
        override fun onDraw() {
            val control = control ?: return
            val offset = control.getControlOffsetPos()
            val radius = getRadius()

            // Left and right reach one radius past the control on each side, matching the measured
            // width.
            val left = NumberUtils.roundToInt(control.getControlLeft() - radius + offset.x)
            // Example: with bgRadius 20 and shadowRadius 2 the radius is 22; with a control top of
            // 300, margin 10 and zero offset, top is 300 - 10 - 44 + 2 = 248 and bottom is 292.
            val top = NumberUtils.roundToInt(
                control.getControlTop() - margin - 2 * radius + offset.y + shadowRadius
            )
            val right = NumberUtils.roundToInt(control.getControlRight() + radius + offset.x)
            val bottom = NumberUtils.roundToInt(top + 2 * radius)

            layout(left, top, right, bottom)
        }
    }
}
