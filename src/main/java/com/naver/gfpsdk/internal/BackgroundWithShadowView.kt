/*
 * Draws a rounded background with an optional blurred outer shadow, styled from a StyleRecord.
 * initializeColor must run first; it sets the colors, converts dp sizes to pixels and turns
 * fractional alphas into 0–255 values. draw then paints the shadow and then the main fill with one
 * shared Paint. The blur radius is capped by the margins chosen through the shadow basis bit
 * flags. setAlpha changes only the paint alpha.
 */
package com.naver.gfpsdk.internal

import android.content.Context
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.annotation.VisibleForTesting
import com.naver.gfpsdk.internal.services.adcall.StyleRecord
import com.naver.gfpsdk.internal.util.ViewExtensions
import unnamed.MathUtils as AbstractBaseRequest
import kotlin.math.roundToInt

class BackgroundWithShadowView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr), ViewExtensions {
    companion object {
        /**
         * Bit flags that can be OR-ed together for setShadowBasis; each set bit adds that side's
         * margin as a cap on the shadow blur.
         */
        const val NO_BASIS = 0b0
        const val LEFT_BASIS = 0b1
        const val RIGHT_BASIS = 0b10
        const val TOP_BASIS = 0b100
        const val BOTTOM_BASIS = 0b1000
    }

    @VisibleForTesting
    internal val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    @VisibleForTesting
    internal var mainColor: Int ? = null
    @VisibleForTesting
    internal var shadowColor: Int ? = null

    private var shadowOffsetX: Float = 0f
    private var shadowOffsetY: Float = 0f
    private var shadowBlur: Float = 0f
    private var radius: Float = 0f
    /**
     * Unrounded style alpha on the 0–255 scale, kept as the reference that the current inputAlpha
     * is compared against to scale the shadow.
     */
    private var backgroundAlpha: Float = 0f
    private var shadowAlpha = 0
    @VisibleForTesting
    internal var inputAlpha = 0
    private var shadowBasis = NO_BASIS

    @VisibleForTesting
    internal fun asFloat(inputValue: Number?, defValue: Float = 0f): Float = inputValue?.toFloat() ?: defValue

    override fun draw(canvas: Canvas) {
        super.draw(canvas)

        shadowColor?.let { shadowColor ->
            val newAlpha = AbstractBaseRequest.roundToInt(
                ((inputAlpha / backgroundAlpha).coerceAtMost(1.0f) * shadowAlpha).run {
                    // The shadow fades with the background: style alpha 0.5 gives backgroundAlpha
                    // 127.5, and setAlpha(0.25) then halves shadowAlpha. A zero style alpha with a
                    // nonzero input gives infinity, which is capped at 1. Zero over zero gives
                    // NaN, so the view's own alpha is used instead.
                    if (isNaN()) alpha * shadowAlpha else this
                }
            )
            // The offset moves only the top-left corner, so the shadow shape shrinks rather than
            // shifts: a 100x50 view with offset 4,4 gives the rect (4,4)-(100,50).
            val shadowRect = RectF(shadowOffsetX, shadowOffsetY, width.toFloat(), height.toFloat())
            paint.apply {
                // Color is set before alpha because setting the paint color also replaces its
                // alpha. BlurMaskFilter needs a radius above zero, hence the 0.01 floor. OUTER
                // blur paints only outside the shape.
                color = shadowColor
                maskFilter = BlurMaskFilter(getShadowBlur().coerceAtLeast(0.01f), BlurMaskFilter.Blur.OUTER)
                this.alpha = newAlpha
                style = Paint.Style.FILL
            }
            canvas.drawRoundRect(shadowRect, radius, radius, paint)
        }

        // Drawn after the shadow so the fill covers it; the mask filter must be cleared because
        // the paint is shared with the shadow pass.
        mainColor?.let { mainColor ->
            val rect = RectF(0f, 0f, width.toFloat(), height.toFloat())
            paint.apply {
                color = mainColor
                maskFilter = null
                this.alpha = inputAlpha
                style = Paint.Style.FILL
            }
            canvas.drawRoundRect(rect, radius, radius, paint)
        }
    }

    @VisibleForTesting
    internal fun getShadowBlur(): Float {
        val marginBasis = mutableListOf(shadowBlur)
        if ((shadowBasis and TOP_BASIS) == TOP_BASIS) {
            marginBasis.add(((layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0).toFloat())
        }
        if ((shadowBasis and BOTTOM_BASIS) == BOTTOM_BASIS) {
            marginBasis.add(((layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0).toFloat())
        }
        if ((shadowBasis and LEFT_BASIS) == LEFT_BASIS) {
            marginBasis.add(((layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0).toFloat())
        }
        if ((shadowBasis and RIGHT_BASIS) == RIGHT_BASIS) {
            marginBasis.add(((layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0).toFloat())
        }

        return marginBasis.sorted().firstOrNull() ?: shadowBlur
    }

    internal fun initializeColor(styleRecord: StyleRecord?) {
        // Both colors are cleared first, so a blank or unparsable value leaves that layer undrawn.
        // A parse failure in bgColor also leaves shadowColor null, because the single catch skips
        // the rest of the block.
        mainColor = null
        shadowColor = null
        try {
            mainColor =
                styleRecord?.bgColor?.takeIf { it.isNotBlank() }?.let(Color::parseColor)
            shadowColor =
                styleRecord?.shadowColor?.takeIf { it.isNotBlank() }?.let(Color::parseColor)
        } catch (e: Throwable) { }
        shadowOffsetX = dpToPixelsAsFloatCompat(asFloat(styleRecord?.shadowX))
        shadowOffsetY = dpToPixelsAsFloatCompat(asFloat(styleRecord?.shadowY))
        shadowBlur = dpToPixelsAsFloatCompat(asFloat(styleRecord?.shadowBlur))
        radius = dpToPixelsAsFloatCompat(asFloat(styleRecord?.radius))
        // Style alphas are fractions from 0 to 1, scaled to the 0–255 range the paint uses; a
        // missing value becomes 0.
        backgroundAlpha = (asFloat(styleRecord?.alpha) * 255)
        inputAlpha = AbstractBaseRequest.roundToInt(asFloat(styleRecord?.alpha) * 255)
        shadowAlpha = AbstractBaseRequest.roundToInt(asFloat(styleRecord?.shadowAlpha) * 255)
    }

    // The alpha is applied through the paint when drawing, not to the view itself.
    override fun setAlpha(alpha: Float) {
        inputAlpha = AbstractBaseRequest.roundToInt(alpha * 255)
    }

    internal fun setShadowBasis(shadowBasis: Int) {
        this.shadowBasis = shadowBasis
    }

    internal fun setShadowRadius(shadowRadius: Float) {
        // The value is used as pixels with no dp conversion, and it replaces the style radius for
        // both the shadow and the fill.
        radius = shadowRadius
    }

}
