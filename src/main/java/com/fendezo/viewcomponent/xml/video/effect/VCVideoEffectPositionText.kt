/*
 * Draws the text a VCVideoEffectBar supplies as positionText, centred in this view, with an
 * optional shadow whose radius also pads its size. attachToBar stores the bar, listens to its
 * layout changes and puts this view under the bar's positionTextParent or the window decor view.
 * While the view is visible, a draw listener on the bar's view tree calls layout directly, placing
 * this view from the bar's location, positionTextCenterX and positionTextBottom. Without a bar,
 * drawing and positioning do nothing.
 */
package com.fendezo.viewcomponent.xml.video.effect

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Paint
import android.text.TextPaint
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver

import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

import com.fendezo.viewcomponent.common.model.resource.UIColor
import com.fendezo.soda.android.R

import unnamed.PointPool
import unnamed.dpToPxFloat as dp
import unnamed.getLocation
import unnamed.round
import unnamed.textHeight
import unnamed.window

/**
 * Helper view for showing info about video position.
 *
 * 동영상 재생위치 정보를 보려주기 위한 클래스
 */
class VCVideoEffectPositionText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    companion object {
        private val defaultShadowRadius: Float = 2.5F.dp
        private val defaultTextSize: Float = 12F.dp
    }
    /** Text paint for drawing */
    private val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
        // Center alignment makes drawText's x the middle of the text, not its left edge.
        color = ContextCompat.getColor(context, R.color.common_white)
        textAlign = Paint.Align.CENTER
        textSize = defaultTextSize
    }

    /**
     * 그림자 표시 여부
     */
    var showShadow: Boolean = true
        set(isShow) {
            field = isShow
            // Each shadow setter rebuilds the paint's shadow layer right away, so the three
            // properties can be set in any order.
            updateShadow()
        }

    /**
     * 그림자 범위
     */
    var shadowRadius: Float = defaultShadowRadius
        set(radius) {
            field = radius
            updateShadow()
        }

    /**
     * 그림자 색
     */
    @ColorInt
    var shadowColor: Int = ContextCompat.getColor(context, R.color.common_black_30)
        set(color) {
            field = color
            updateShadow()
        }
    /** Effect bar instance for measuring */
    private var effectBar: VCVideoEffectBar? = null
    /** Bounds of text for drawing */
    private val textBounds = android.graphics.Rect()
    /**
     * Set shadow color for text.
     * 그림자 색 설정
     *
     * @param color Color to use for shadow if [showShadow] is true
     */
    fun setShadowColor(color: UIColor) {
        shadowColor = color.asColor(context)
    }
    /**
     * Update shadow when changed radius or showing state.
     *
     * 그림자 표시 업데이트
     */
    private fun updateShadow() {
        if (showShadow) {
            textPaint.setShadowLayer(shadowRadius, 0F, 0F, shadowColor)
        } else {
            // A shadow layer with radius 0 is removed, so hiding the shadow clears it while the
            // color is kept.
            textPaint.setShadowLayer(0F, 0F, 0F, shadowColor)
        }
    }
    /**
     * Set text color for text.
     * 텍스트 색 설정
     *
     * @param color Color to set text T
     */
    fun setTextColor(color: UIColor) {
        setTextColor(color.asColor(context))
    }
    /**
     * Set text color for text.
     * 텍스트 색 설정
     *
     * @param color Color to set text
     */
    fun setTextColor(@ColorInt color: Int) {
        textPaint.color = color
        // Only redraws: color does not change the measured size, unlike setTextSize, which calls
        // requestLayout.
        invalidate()
    }
    /**
     * Attach to bar.
     * Add this view to parent.
     *
     * 스크러버에 탈부착 처리
     *
     * @param owner bar
     */
    fun attachToBar(owner: VCVideoEffectBar) {
        effectBar = owner
        // Removing before adding keeps repeated attachToBar calls from registering the listener
        // twice.
        owner.removeOnLayoutChangeListener(layoutChangeListener)
        owner.addOnLayoutChangeListener(layoutChangeListener)
        val newParent = owner.positionTextParent ?: context.window?.decorView as? ViewGroup
        val currentParent = parent as? ViewGroup
        // The view is taken from a different old parent first, because a view may have only one
        // parent.
        if (currentParent != null && currentParent != newParent) {
            currentParent.removeView(this)
        }
        newParent?.run {
            // Already a child of the target, so it is not added again.
            if (indexOfChild(this@VCVideoEffectPositionText) != -1) {
                // No attach follows, so the draw listener that detachFromBar removed is
                // registered here again.
                if (this@VCVideoEffectPositionText.isShown) {
                    owner.viewTreeObserver.removeOnDrawListener(drawListener)
                    owner.viewTreeObserver.addOnDrawListener(drawListener)
                }
                return
            }
            addView(this@VCVideoEffectPositionText)
        }
    }
    /**
     * Detach to bar.
     * Remove this view to parent.
     *
     * 스크러버에 탈부착 처리
     */
    fun detachFromBar() {
        effectBar?.removeOnLayoutChangeListener(layoutChangeListener)
        effectBar?.viewTreeObserver?.removeOnDrawListener(drawListener)
        // The view stays in its parent; with no bar it just stops drawing and following the bar.
        effectBar = null
    }
    /** Apply attributes from [TypedArray] to fields. */
    fun applyAttributes(typedArray: TypedArray) {
        // Missing attributes keep the current color and fall back to the default text size.
        setTextColor(typedArray.getColor(R.styleable.VCVideoEffectBar_effectPositionTextColor, textPaint.color))
        setTextSize(typedArray.getDimension(R.styleable.VCVideoEffectBar_effectPositionTextSize, defaultTextSize))
    }
    /**
     * Get current shadow radius for apply padding.
     * If [showShadow] is true, return [shadowRadius] else 0
     */
    val currentShadowRadius: Float
        get() = if (showShadow) shadowRadius else 0F
    override fun onDraw(canvas: Canvas) {
        val bar = effectBar ?: return
        val value = bar.getPositionText()
        canvas.drawText(
            value,
            (right - paddingEnd - left + paddingStart) / 2F,
            height / 2 - (textPaint.descent() + textPaint.ascent()) / 2,
            textPaint
        )
    }
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val bar = effectBar ?: return super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val value = bar.getPositionText()
        val textWidth = textPaint.measureText(value)
        val textHeight = textPaint.textHeight
        val shadow = currentShadowRadius
        setMeasuredDimension(
            (textWidth + shadow * 2F).round,
            (textHeight + shadow * 2F).round
        )
    }
    override fun onVisibilityAggregated(isVisible: Boolean) {
        super.onVisibilityAggregated(isVisible)
        if (isVisible) {
            // The bar-following layout runs only while this view is visible, and it is dropped
            // when the view hides.
            effectBar?.viewTreeObserver?.addOnDrawListener(drawListener)
        } else {
            effectBar?.viewTreeObserver?.removeOnDrawListener(drawListener)
        }
    }
    /**
     * Set shadow color for text.
     * 그림자 색 설정
     *
     * @param color Color to use for shadow if [showShadow] is true (Color resource id)
     */
    fun setShadowColorRes(@ColorRes color: Int) {
        shadowColor = ContextCompat.getColor(context, color)
    }
    /**
     * Set text color for text.
     * 텍스트 색 설정
     *
     * @param color Color to set text T (Color resource id)
     */
    fun setTextColorRes(@ColorRes color: Int) {
        setTextColor(ContextCompat.getColor(context, color))
    }

    /**
     * Set text size for text.
     * 텍스트 사이즈 설정
     *
     * @param textSize Text size
     */
    fun setTextSize(textSize: Float) {
        textPaint.textSize = textSize
        // Text size changes the measured width and height, so a new layout is requested.
        requestLayout()
    }

    /**
     * Lays this view out relative to the bar on every draw of the bar.
     */
    private val drawListener = ViewTreeObserver.OnDrawListener {
        val bar = effectBar ?: return@OnDrawListener
        val parent = parent as? ViewGroup ?: return@OnDrawListener
        // Two points are borrowed from the shared pool and returned at the end of each pass.
        val pool = PointPool
        val barPos = pool.acquire()
        val parentPos = pool.acquire()
        bar.getLocation(barPos)
        parent.getLocation(parentPos)
        // Bar position relative to this view's parent, since layout coordinates are relative to
        // the parent.
        val x = barPos.x - parentPos.x
        // Bottom edge: bar 500 and parent 100 on screen, positionTextTop 30 and shadow 2 give
        // 432.
        val y = ((barPos.y - parentPos.y + bar.positionTextTop) + currentShadowRadius).round
        val textValue = bar.getPositionText()
        textPaint.getTextBounds(textValue, 0, textValue.length, textBounds)
        val centerX = bar.centerX - bar.left
        // A text height of 14 gives a top of 432 - 14 - 2 = 416, and the left edge is half the
        // text width plus the shadow left of centerX.
        layout(
            (centerX - textBounds.width() / 2 - currentShadowRadius + x).round,
            (y - textBounds.height() - currentShadowRadius).round,
            (centerX + textBounds.width() / 2 + currentShadowRadius + x).round,
            y
        )
        pool.release(barPos, parentPos)
    }
    /**
     * Request layout when the bar's layout changes.
     */
    private val layoutChangeListener = View.OnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
        if (isAttachedToWindow) {
            requestLayout()
        }
    }
}
