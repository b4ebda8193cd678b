// Stand-in for the GFP SDK's label option of a native ad's text asset (the SDK is not served): the
// label text and how it is drawn in the light and the dark theme.
package com.naver.gfpsdk

import android.content.Context
import com.naver.gfpsdk.internal.services.adcall.NativeAsset

interface LabelOption {
    val text: String

    val textColor: Int?
    val textColorInDarkTheme: Int?
    val bgColor: Int?
    val bgColorInDarkTheme: Int?
    val highlightedBgColor: Int?
    val highlightedBgColorInDarkTheme: Int?
    val borderColor: Int?
    val borderColorInDarkTheme: Int?
    val isBold: Boolean
    val isBoldInDarkTheme: Boolean
    val labelSpans: List<NativeAsset.LabelSpan>?
    val labelSpansInDarkTheme: List<NativeAsset.LabelSpan>?

    fun getTextColor(context: Context): Int?

    fun getBgColor(context: Context): Int?

    fun getHighlightedBgColor(context: Context): Int?

    fun getBorderColor(context: Context): Int?

    fun getLabelSpans(context: Context): List<NativeAsset.LabelSpan>?

    fun isBold(context: Context): Boolean?
}
