/*
 * Provides View extension helpers to any implementer of the interface. They read resources through
 * the view's context and convert between pixels and dp using the view's display metrics.
 * Pixel-to-dp adds a 0.5 offset so that truncating to Int rounds, while dp-to-pixel floors the
 * TypedValue result. The measured-size helpers treat GONE views as zero-sized, and layoutCompat
 * uses them.
 */
package com.naver.gfpsdk.internal.util

import android.graphics.drawable.Drawable
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import kotlin.math.floor

internal interface ViewExtensions {
    val View.displayMetricsCompat: DisplayMetrics
        get() = context.resources.displayMetrics

    val View.screenWidthInPixelsCompat: Int
        get() = displayMetricsCompat.widthPixels

    val View.screenWidthInDpCompat: Float
        get() = pixelsToDpAsFloatCompat(screenWidthInPixelsCompat.toFloat())

    @Suppress("unused")
    var View.marginLayoutParams: ViewGroup.MarginLayoutParams
        get() = layoutParams as ViewGroup.MarginLayoutParams
        set(value) {
            layoutParams = value
        }

    /**
     * Only GONE yields 0; an INVISIBLE view still reports its measured height.
     */
    val View.measuredHeightCompat: Int
        get() = when (visibility) {
            View.GONE -> 0
            else -> measuredHeight
        }

    val View.measuredWidthCompat: Int
        get() = when (visibility) {
            View.GONE -> 0
            else -> measuredWidth
        }

    fun View.getDimensionPixelSizeCompat(@DimenRes resId: Int): Int =
        context.resources.getDimensionPixelSize(resId)

    fun View.getStringCompat(@StringRes resId: Int): String = context.getString(resId)

    fun View.getDrawableCompat(@DrawableRes resId: Int): Drawable? =
        ContextCompat.getDrawable(context, resId)

    /**
     * Example: 301 px at density 2.0 gives 150.5 + 0.5 = 151.0, so pixelsToDpCompat returns 151,
     * while 300 px gives 150.5 and returns 150. The Float result keeps the offset.
     */
    fun View.pixelsToDpAsFloatCompat(pixels: Float): Float {
        val density = displayMetricsCompat.density
        return pixels / density + DP_CONVERSION_VALUE
    }

    fun View.pixelsToDpCompat(pixels: Float): Int = pixelsToDpAsFloatCompat(pixels).toInt()

    /**
     * Floors instead of rounding: 10 dp at density 2.75 is 27.5, giving 27.
     */
    fun View.dpToPixelsAsFloatCompat(dp: Float): Float = floor(
        TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp,
            displayMetricsCompat
        )
    )

    fun View.dpToPixelsCompat(dp: Float): Int = floor(
        TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp,
            displayMetricsCompat
        )
    ).toInt()

    @ColorInt
    fun View.getColorCompat(@ColorRes resId: Int): Int =
        ContextCompat.getColor(context, resId)

    @Suppress("unused")
    fun View.layoutCompat(left: Int, top: Int) {
        // A GONE view gets a zero-sized frame at (left, top).
        layout(left, top, measuredWidthCompat + left, measuredHeightCompat + top)
    }

    companion object {
        private const val DP_CONVERSION_VALUE = 0.5f
    }
}
