/*
 * Draws a floating label with the owner's levelText, either centered in a filled circle or as bare
 * text, and keeps it placed just above the owner's control. attachTo moves this view into the
 * owner's levelTextParent, or else the window's decor view, and registers a layout-change listener
 * on the owner. While the view is visible, a draw listener added through the owner re-lays it out
 * on every frame from the owner's screen position relative to this view's parent. Measuring,
 * drawing and placement all share the same size rule from getEffectiveRadius and
 * getEffectiveHeight. show, showWithAutoHide and hide fade alpha over 300 ms between GONE and
 * VISIBLE, and each first cancels pending animations and the delayed hide.
 */
package com.fendezo.viewcomponent.xml.slider

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point
import android.text.TextPaint
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.ViewPropertyAnimator
import android.view.ViewTreeObserver

import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

import com.fendezo.viewcomponent.common.model.resource.UIColor
import com.fendezo.viewcomponent.common.model.resource.UIFontWeight

import kotlin.math.max

import unnamed.DensityUtils
import unnamed.PointPool
import unnamed.RectPool
import unnamed.applyFontWeight
import unnamed.findWindow
import kotlin.math.roundToInt
import unnamed.withListener

class VCLevelText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    /**
     * Set by attachTo and cleared by detach; while null, onDraw and the draw listener return early
     * and onMeasure uses a control width of 0.
     */
    private var levelTextOwner: VCLevelTextOwner? = null
    /**
     * CENTER alignment makes the x passed to drawText the horizontal middle of the text.
     */
    private val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
        color = DEFAULT_TEXT_COLOR
        textAlign = Paint.Align.CENTER
        textSize = DEFAULT_TEXT_SIZE
    }

    /**
     * Gap in pixels between the control's top and the label's bottom, used in the draw listener's
     * top calculation.
     */
    private var margin: Int = DEFAULT_MARGIN
    /**
     * Setters act only on a real change; updateShadow re-applies the shadow and requests layout
     * because the shadow radius adds to the view's size.
     */
    var showShadow: Boolean = true
        set(isShow) {
            if (field != isShow) {
                field = isShow
                updateShadow()
            }
        }
    var shadowRadius: Float = DEFAULT_SHADOW_RADIUS
        set(radius) {
            if (field == radius) return
            field = radius
            updateShadow()
        }

    var shadowColor: Int = DEFAULT_SHADOW_COLOR
        set(color) {
            if (field != color) {
                field = color
                updateShadow()
            }
        }

    /**
     * Relies on shadowRadius and shadowColor being initialized first, which Kotlin's
     * declaration-order initialization guarantees.
     */
    private val bgPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = DEFAULT_BG_COLOR
        setShadowLayer(shadowRadius, 0f, 0f, shadowColor)
    }

    private var bgRadius = DEFAULT_BG_RADIUS

    private var showBackground = true

    /**
     * Milliseconds that showWithAutoHide waits after showing before posting hide; changed through
     * setHideDelayTime.
     */
    private var hideDelayTime = 500L

    /**
     * True between an animator's onStart and onEnd; resetAnimations forces it back to false.
     */
    private var animating: Boolean = false
    private val drawListener = LevelTextDrawListener()

    // Keeps this view laid out above the owner's control, in the coordinates of this view's parent.
    private inner class LevelTextDrawListener : ViewTreeObserver.OnDrawListener {
        private val screenLocation: IntArray = IntArray(2)

        private fun readScreenLocation(view: View, point: Point) {
            view.getLocationOnScreen(screenLocation)
            point.set(screenLocation[0], screenLocation[1])
        }

        // Returns false when this view has no ViewGroup parent, leaving offset untouched. Example:
        // owner on screen at (100, 800) and parent at (0, 50) give an offset of (100, 750).
        private fun computeOffset(owner: VCLevelTextOwner, offset: Point): Boolean {
            val parent = parent as? ViewGroup ?: return false
            val ownerLocation = PointPool.acquire()
            val parentLocation = PointPool.acquire()
            readScreenLocation(owner, ownerLocation)
            readScreenLocation(parent, parentLocation)
            val x = ownerLocation.x - parentLocation.x
            offset.set(x, ownerLocation.y - parentLocation.y)
            PointPool.release(ownerLocation, parentLocation)
            return true
        }

        // Widens the control's span by the effective radius on each side and places the bottom
        // margin pixels above controlTop. Example: controlLeft 20, controlRight 300, controlTop
        // 40, offset (100, 750), r 23, h 46, margin 30 give l 97, t 714, ri 423, b 760.
        override fun onDraw() {
            val owner = levelTextOwner ?: return
            if (!isAttachedToWindow || !owner.isEnabledAndVisible()) return
            val offset = PointPool.acquire()
            if (computeOffset(owner, offset)) {
                val r = getEffectiveRadius()
                val h = getEffectiveHeight()
                val l = (owner.controlLeft + offset.x - r).roundToInt()
                val t = (owner.controlTop - margin - h + offset.y).roundToInt()
                val ri = (owner.controlRight + offset.x + r).roundToInt()
                val b = (t + h).roundToInt()
                // layout is called directly so the label follows the owner without a parent layout
                // pass; comparing first skips redundant layouts on frames where nothing moved.
                if (left != l || top != t || right != ri || bottom != b) {
                    layout(l, t, ri, b)
                }
                PointPool.release(offset)
            }
        }
    }

    init {
        // Starts hidden, so the draw listener is only registered once onVisibilityAggregated
        // reports the view visible.
        visibility = View.GONE
    }

    fun setLevelTextBGColor(@ColorInt color: Int) {
        if (bgPaint.color != color) {
            bgPaint.color = color
            invalidate()
        }
    }

    fun setLevelTextColor(@ColorInt color: Int) {
        if (textPaint.color != color) {
            textPaint.color = color
            invalidate()
        }
    }

    fun setLevelTextBGColor(color: UIColor) = setLevelTextBGColor(color.asColor(context))

    fun setLevelTextColor(color: UIColor) = setLevelTextColor(color.asColor(context))

    /**
     * The owner's size feeds onMeasure through controlWidth, so any owner layout change triggers a
     * re-measure.
     */
    private val onLayoutChange = OnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
        if (isAttachedToWindow) {
            requestLayout()
        }
    }

    private var showAnimator: ViewPropertyAnimator? = null
    private var hideAnimator: ViewPropertyAnimator? = null

    /**
     * Does nothing without an owner or when the owner is not enabled and visible. With runAnim
     * false, end runs at once: doOnEnd, then VISIBLE with full alpha.
     */
    private fun animateIn(runAnim: Boolean = false, doOnEnd: () -> Unit = {}) {
        resetAnimations()
        levelTextOwner?.takeIf { it.isEnabledAndVisible() }?.let {
            val end = {
                doOnEnd()
                visibility = View.VISIBLE
                alpha = 1f
            }
            if (!runAnim) {
                end()
            } else if (showAnimator == null || !animating) {
                // Starting from transparent makes the fade visible even if alpha was left at 1.
                alpha = 0f
                showAnimator = animate().setDuration(300L).alpha(1f).withListener(
                    onStart = {
                        animating = true
                        alpha = if (visibility == View.VISIBLE) alpha else 0f
                        visibility = View.VISIBLE
                    },
                    onEnd = {
                        animating = false
                        end()
                    }
                )
                showAnimator?.start()
            }
        }
    }

    fun show(runAnim: Boolean) = animateIn(runAnim)

    /**
     * With runAnim false the show finishes synchronously, so the delayed hide is posted
     * immediately.
     */
    fun showWithAutoHide(runAnim: Boolean = false) {
        cancelHideAnimation()
        animateIn(
            runAnim = runAnim,
            doOnEnd = { postDelayed(hideRunnable, hideDelayTime) }
        )
    }

    /**
     * Circle diameter when a background is drawn, else the text bounds height (measuring "0"
     * without an owner), plus twice the shadow radius. Example: bgRadius 63 px and shadow 6 px
     * give 126 + 12 = 138.
     */
    private fun getEffectiveHeight(): Float {
        val bgHeight = when {
            showBackground && bgRadius > 0 -> bgRadius * 2
            else -> RectPool.obtain().let {
                val levelText = levelTextOwner?.levelText ?: "0"
                textPaint.getTextBounds(levelText, 0, levelText.length, it)
                val textHeight = it.height().toFloat()
                RectPool.recycle(it)
                textHeight
            }
        }
        val shadowHeight: Float = if (showShadow) shadowRadius * 2 else 0f
        return bgHeight + shadowHeight
    }

    /**
     * bgRadius, or without a circle half of the larger text bound, plus one shadow radius.
     * Example: text bounds 40 by 30 give 20, plus shadow 6 gives 26.
     */
    private fun getEffectiveRadius(): Float {
        var textRadius = bgRadius
        if (!showBackground || textRadius <= 0) {
            val text = levelTextOwner?.levelText ?: "0"
            val rect = RectPool.obtain()
            textPaint.getTextBounds(text, 0, text.length, rect)
            textRadius = max(rect.width() / 2f, rect.height() / 2f)
            RectPool.recycle(rect)
        }
        return textRadius + if (showShadow) shadowRadius else 0f
    }

    private fun cancelHideAnimation() {
        (hideAnimator)?.cancel()
        hideAnimator = null
        // Also drops a hide still waiting from showWithAutoHide.
        removeCallbacks(hideRunnable)
    }

    private fun resetAnimations() {
        cancelShowAnimation()
        cancelHideAnimation()
        animating = false
    }

    private fun cancelShowAnimation() {
        showAnimator?.cancel()
        showAnimator = null
    }

    /**
     * Layout is requested in both branches because the shadow changes the effective radius and
     * height.
     */
    private fun updateShadow() {
        if (showShadow) {
            bgPaint.setShadowLayer(shadowRadius, 0f, 0f, shadowColor)
        } else {
            bgPaint.clearShadowLayer()
        }
        requestLayout()
    }

    private val hideRunnable = Runnable {
        hide()
    }

    /**
     * Only acts on a VISIBLE view; the animated path ends at alpha 0 and GONE.
     */
    fun hide(runAnim: Boolean = true) {
        resetAnimations()
        if (visibility == View.VISIBLE) {
            val end = {
                alpha = 0f
                visibility = View.GONE
            }
            if (!runAnim) {
                end.invoke()
            } else if (hideAnimator == null || !animating) {
                hideAnimator = animate().setDuration(300L).alpha(0f).withListener(
                    onStart = { animating = true },
                    onEnd = {
                        animating = false
                        end()
                    }
                )
                hideAnimator?.start()
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        val owner = levelTextOwner ?: return
        val radius = getEffectiveRadius()
        // The view's left edge sits one effective radius left of the control, matching the draw
        // listener's layout, so radius is added to controlX.
        val x = owner.controlX + radius
        val y = height / 2f
        if (showBackground && bgRadius > 0) {
            canvas.drawCircle(x, y, bgRadius, bgPaint)
        }
        // Without a background circle the shadow is drawn on the text itself.
        val useLevelTextShadow = !(showBackground && bgRadius > 0) && showShadow
        if (useLevelTextShadow) {
            textPaint.setShadowLayer(shadowRadius, 0f, 0f, shadowColor)
        } else {
            textPaint.clearShadowLayer()
        }
        // Subtracting half of descent plus ascent centers the glyphs vertically on y. Example:
        // ascent -28 and descent 8 put the baseline at y + 10.
        canvas.drawText(owner.levelText, x, y - (textPaint.descent() + textPaint.ascent()) / 2f, textPaint)
        // Clearing again leaves textPaint without a shadow for anything that reads it between
        // draws.
        if (useLevelTextShadow) {
            textPaint.clearShadowLayer()
        }
    }

    /**
     * Height is the effective diameter, raised to the larger of the horizontal or vertical padding
     * sums; width adds the control width. Example: radius 26 and controlWidth 280 give 332 by 52,
     * both EXACTLY.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val w = levelTextOwner?.controlWidth ?: 0
        val h = (getEffectiveRadius() * 2).roundToInt()
        val size = h.coerceAtLeast((paddingLeft + paddingRight).coerceAtLeast(paddingTop + paddingBottom))
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(w + size, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY)
        )
    }

    /**
     * The per-frame draw listener is registered only while the view is visible, so a hidden label
     * stops repositioning.
     */
    override fun onVisibilityAggregated(isVisible: Boolean) {
        super.onVisibilityAggregated(isVisible)
        if (isVisible) {
            levelTextOwner?.addDrawListener(drawListener)
        } else {
            levelTextOwner?.removeDrawListener(drawListener)
        }
    }

    /**
     * Moves both listeners off a different previous owner, and remove-then-add on the new owner
     * keeps each listener registered at most once.
     */
    fun attachTo(owner: VCLevelTextOwner) {
        levelTextOwner?.takeIf { it != owner }?.let { oldOwner ->
            oldOwner.removeDrawListener(drawListener)
            oldOwner.removeOnLayoutChangeListener(onLayoutChange)
        }
        levelTextOwner = owner
        owner.removeOnLayoutChangeListener(onLayoutChange)
        owner.addOnLayoutChangeListener(onLayoutChange)

        // Falls back to the decor view of the window found from the context when the owner gives
        // no levelTextParent.
        val parent: ViewGroup? = owner.levelTextParent ?: context.findWindow()?.decorView as? ViewGroup
        (this.parent as? ViewGroup)?.let { alreadyParent ->
            if (alreadyParent != parent) {
                alreadyParent.removeView(this)
            }
        }
        parent?.let { newParent ->
            if (newParent.indexOfChild(this) == -1) {
                newParent.addView(this)
            }
        }
        // Registers right away when already shown, since onVisibilityAggregated will not fire
        // again for an unchanged visibility.
        if (isShown) {
            owner.removeDrawListener(drawListener)
            owner.addDrawListener(drawListener)
        }
    }

    fun detach() {
        // Hiding first means the visibility change happens while levelTextOwner is still set.
        hide(false)
        levelTextOwner?.removeOnLayoutChangeListener(onLayoutChange)
        levelTextOwner = null
    }

    fun setHideDelayTime(time: Long) {
        hideDelayTime = time
    }

    fun setLevelTextBGColorRes(@ColorRes resId: Int) =
        setLevelTextBGColor(ContextCompat.getColor(context, resId))

    /**
     * Negative radii are clamped to 0, and 0 makes the label size itself from the text bounds
     * instead of a circle.
     */
    fun setLevelTextBgRadius(radius: Float) {
        val newRadius = radius.coerceAtLeast(0f)
        if (bgRadius == newRadius) return
        bgRadius = newRadius
        requestLayout()
    }

    fun setLevelTextBold() {
        setLevelTextFontWeight(UIFontWeight.Bold)
    }

    fun setLevelTextColorRes(@ColorRes resId: Int) =
        setLevelTextColor(ContextCompat.getColor(context, resId))

    /**
     * Font weight, text size and margin change the measured text or position, so each setter
     * requests layout.
     */
    fun setLevelTextFontWeight(fontWeight: UIFontWeight) {
        textPaint.applyFontWeight(fontWeight)
        requestLayout()
    }

    fun setLevelTextMargin(margin: Int) {
        this.margin = margin
        requestLayout()
    }

    fun setLevelTextSize(textSize: Float) {
        textPaint.textSize = textSize
        requestLayout()
    }

    fun setShowBackground(isShow: Boolean) {
        if (showBackground != isShow) {
            showBackground = isShow
            requestLayout()
        }
    }

    /**
     * Pixel sizes are converted from dp through DensityUtils when the companion object is first
     * initialized.
     */
    companion object {
        private val DEFAULT_BG_RADIUS = DensityUtils.dpToPx(21f).toFloat()
        private val DEFAULT_MARGIN = DensityUtils.dpToPx(10)
        private val DEFAULT_TEXT_COLOR = Color.parseColor("#222222")
        private val DEFAULT_TEXT_SIZE = DensityUtils.dpToPx(13f).toFloat()
        private val DEFAULT_BG_COLOR = Color.parseColor("#FFFFFF")
        private val DEFAULT_SHADOW_COLOR = Color.parseColor("#4D000000")
        private val DEFAULT_SHADOW_RADIUS = DensityUtils.dpToPx(2f).toFloat()
    }
}
