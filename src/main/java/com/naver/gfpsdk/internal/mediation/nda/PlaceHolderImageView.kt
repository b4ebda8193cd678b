/*
 * Shows a centered placeholder icon over a theme-colored background, with the dark or light
 * resources chosen once at construction from the resolved theme. The view takes whatever size its
 * parent's measure specs offer, while the icon is always measured at a fixed 22 by 20 dp.
 */
package com.naver.gfpsdk.internal.mediation.nda

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.naver.ads.util.DeviceUtils
import com.naver.ads.util.MeasureUtils
import com.naver.gfpsdk.ResolvedTheme
import com.naver.gfpsdk.internal.util.ViewExtensions
import com.naver.gfpsdk.isDarkMode
import com.naver.gfpsdk.mediation.nda.R

/**
 * Lint's ViewConstructor check is suppressed because the only constructor also takes a theme, so
 * this view is built in code rather than inflated from XML.
 */
@SuppressLint("ViewConstructor")
internal class PlaceHolderImageView(context: Context, resolvedTheme: ResolvedTheme) : FrameLayout(context),
    ViewExtensions {

    private val placeHolder: ImageView

    init {
        placeHolder = ImageView(context).apply {
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER
            )
        }
        addView(placeHolder)
        // Dark mode is checked only here, so a later change of theme or system mode does not
        // recolor an existing instance.
        if (resolvedTheme.isDarkMode(context)) {
            setBackgroundColor(this.getColorCompat(R.color.gfp__ad__placeholder_image_background_dark))
            placeHolder.setImageResource(R.drawable.gfp__ad__placeholder_image_dark)
        } else {
            setBackgroundColor(this.getColorCompat(R.color.gfp__ad__placeholder_image_background_light))
            placeHolder.setImageResource(R.drawable.gfp__ad__placeholder_image_light)
        }
    }

    /**
     * The spec sizes are used whatever their mode, so under a wrap-content parent this view fills
     * the offered maximum instead of shrinking to the icon.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = View.MeasureSpec.getSize(widthMeasureSpec)
        val height = View.MeasureSpec.getSize(heightMeasureSpec)
        // The icon's size is fixed in dp and converted to pixels, so it ignores the size of this
        // view.
        MeasureUtils.measureExactly(
            placeHolder,
            DeviceUtils.dpToPixels(context, PLACE_HOLDER_BASE_WIDTH_IN_DP),
            DeviceUtils.dpToPixels(context, PLACE_HOLDER_BASE_HEIGHT_IN_DP)
        )
        this.setMeasuredDimension(width, height)
    }

    internal companion object {
        private const val PLACE_HOLDER_BASE_WIDTH_IN_DP = 22f
        private const val PLACE_HOLDER_BASE_HEIGHT_IN_DP = 20f
    }
}
