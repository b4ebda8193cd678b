// Stand-in for the GFP SDK's background style of an ad-call answer (the SDK is not served): the values
// of a native simple ad's background (dp, as StyleRecord keeps them), with a light and a dark colour.
// No ad call is made, so no answer holds one.
package com.naver.gfpsdk.internal.services.adcall

import android.content.Context
import android.graphics.Color
import com.naver.gfpsdk.GfpTheme
import com.naver.gfpsdk.isDarkMode
import com.naver.gfpsdk.mediation.NativeAdResolveResult
import com.naver.gfpsdk.provider.NativeAdResolveResult as ProviderNativeAdResolveResult

data class Style(
    val color: String?,
    val darkColor: String?,
    val alpha: Float,
    val cornerRadius: Int,
    val leftMargin: Int,
    val topMargin: Int,
    val rightMargin: Int,
    val bottomMargin: Int,
    val maxWidth: Int,
    val shadowColor: String?,
    val shadowAlpha: Float,
    val shadowX: Int,
    val shadowY: Int,
    val shadowBlur: Int,
) {
    companion object {
        /** The record for the theme's colour; null when that colour is missing or not a colour. */
        fun toStyleRecord(
            style: Style,
            context: Context,
            theme: GfpTheme,
            resolveResult: NativeAdResolveResult
        ): StyleRecord? {
            val dark = theme.resolvedTheme.isDarkMode(context)
            val color = parse(if (dark) style.darkColor ?: style.color else style.color) ?: return null
            return StyleRecord(
                alpha = style.alpha,
                cornerRadius = style.cornerRadius,
                leftMargin = style.leftMargin,
                topMargin = style.topMargin,
                rightMargin = style.rightMargin,
                bottomMargin = style.bottomMargin,
                shadowAlpha = style.shadowAlpha,
                shadowX = style.shadowX,
                shadowY = style.shadowY,
                shadowBlur = style.shadowBlur,
                maxWidth = style.maxWidth,
                color = color,
                shadowColor = parse(style.shadowColor),
            )
        }

        fun Style.toStyleRecord(
            context: Context,
            theme: GfpTheme,
            resolveResult: ProviderNativeAdResolveResult
        ): StyleRecord? = toStyleRecord(this, context, theme, NativeAdResolveResult.valueOf(resolveResult.name))

        private fun parse(color: String?): Int? =
            if (color.isNullOrEmpty()) null else runCatching { Color.parseColor(color) }.getOrNull()
    }
}
