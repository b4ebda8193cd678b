// Stand-in for the GFP SDK's StyleRecord (the SDK is not served): the background style values that
// GfpNativeSimpleBackgroundStyle hands on.
package com.naver.gfpsdk.internal.services.adcall

data class StyleRecord(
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
    val shadowColor: Int?,
)
