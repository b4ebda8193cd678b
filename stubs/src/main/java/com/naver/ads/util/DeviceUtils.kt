// Stand-in for the NAVER ads SDK's DeviceUtils (the SDK is not served): dp/pixel conversions and the screen
// size, from the context's display metrics.
package com.naver.ads.util

import android.content.Context

object DeviceUtils {

    @JvmStatic
    fun dpToPixels(context: Context, dp: Number): Int = dpToPixelsAsFloat(context, dp).toInt()

    @JvmStatic
    fun dpToPixelsAsFloat(context: Context, dp: Number): Float = dp.toFloat() * context.resources.displayMetrics.density

    @JvmStatic
    fun pixelsToDpAsFloat(context: Context, px: Number): Float = px.toFloat() / context.resources.displayMetrics.density

    @JvmStatic
    fun getScreenWidthInPixels(context: Context): Int? = context.resources.displayMetrics.widthPixels

    @JvmStatic
    fun getScreenHeightInPixels(context: Context): Int? = context.resources.displayMetrics.heightPixels
}
