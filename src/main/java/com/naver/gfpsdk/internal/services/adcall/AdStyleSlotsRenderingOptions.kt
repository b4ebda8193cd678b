package com.naver.gfpsdk.internal.services.adcall

import android.content.Context
import com.naver.ads.util.DeviceUtils

/** How the slots of an ad style are laid out: the direction they run in, and whether they scroll. */
internal interface AdStyleSlotsRenderingOptions {
    val orientation: Orientation
}

/** The slots scroll in a list along [orientation]. */
internal data class Scroll(override val orientation: Orientation) : AdStyleSlotsRenderingOptions

/** Rendering options whose list shows page indicator dots under its slots (sizes in dp). */
internal interface WithIndicator {
    val indicatorSizeInDp: Float
    val spaceBetweenIndicatorInDp: Float
    val horizontalIndicatorTopMarginInDp: Float

    fun getIndicatorSizeInPixels(context: Context): Int = DeviceUtils.dpToPixels(context, indicatorSizeInDp)

    fun getSpaceBetweenIndicatorInPixels(context: Context): Int =
        DeviceUtils.dpToPixels(context, spaceBetweenIndicatorInDp)

    fun getHorizontalIndicatorTopMarginInPixels(context: Context): Int =
        DeviceUtils.dpToPixels(context, horizontalIndicatorTopMarginInDp)
}
