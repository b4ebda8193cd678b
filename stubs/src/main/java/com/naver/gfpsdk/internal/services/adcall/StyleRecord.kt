// Stand-in for the GFP SDK's StyleRecord (the SDK is not served): the background style values that
// GfpNativeSimpleBackgroundStyle and Style hand on, and that BackgroundWithShadowView draws (colours
// as "#AARRGGBB" strings, the corner radius as radius).
package com.naver.gfpsdk.internal.services.adcall

class StyleRecord(
    val alpha: Float,
    val cornerRadius: Int,
    val leftMargin: Int,
    val topMargin: Int,
    val rightMargin: Int,
    val bottomMargin: Int,
    val shadowAlpha: Float,
    val shadowX: Int,
    val shadowY: Int,
    val shadowBlur: Int,
    val maxWidth: Int,
    val color: Int,
    shadowColor: Int?,
) {
    /** The fill colour as a colour string. */
    val bgColor: String get() = toColorString(color)

    /** The shadow colour as a colour string; null when there is no shadow colour. */
    val shadowColor: String? = shadowColor?.let(::toColorString)

    val radius: Int get() = cornerRadius

    private fun toColorString(color: Int): String = String.format("#%08X", color)
}
