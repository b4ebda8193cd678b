/*
 * Chooses the background style for a simple native ad. A style carried in the ad's extension data
 * takes precedence when it converts to a StyleRecord. Otherwise a caller-supplied style, picked by
 * the resolved theme, is converted.
 */
package com.naver.gfpsdk.internal.mediation.nda.nativead

import android.content.Context
import com.naver.gfpsdk.GfpNativeSimpleBackgroundStyle
import com.naver.gfpsdk.GfpTheme
import com.naver.gfpsdk.isDarkMode
import com.naver.gfpsdk.internal.services.adcall.NativeData
import com.naver.gfpsdk.internal.services.adcall.Style
import com.naver.gfpsdk.internal.services.adcall.StyleRecord
import com.naver.gfpsdk.mediation.NativeAdResolveResult

internal class NativeSimpleBackgroundOption(
    private val ext: NativeData.Extension?,
    private val theme: GfpTheme,
    private val resolveResult: NativeAdResolveResult,
    private val defaultBackgroundStyle: GfpNativeSimpleBackgroundStyle? = null,
    private val darkBackgroundStyle: GfpNativeSimpleBackgroundStyle? = null
) {

    fun getStyle(context: Context): StyleRecord? {
        // If the extension style converts to null, control falls through to the theme-based choice
        // below.
        ext?.style?.let {
            Style.toStyleRecord(
                it,
                context,
                theme,
                resolveResult
            )?.let { style ->
                return style
            }
        }

        // Dark mode prefers the dark style and falls back to the default, while light mode never
        // uses the dark style. If the chosen style is null, getStyle returns null.
        val bgStyle = if (theme.resolvedTheme.isDarkMode(context)) {
            darkBackgroundStyle ?: defaultBackgroundStyle
        } else {
            defaultBackgroundStyle
        }

        return bgStyle?.toStyleRecord()
    }
}
