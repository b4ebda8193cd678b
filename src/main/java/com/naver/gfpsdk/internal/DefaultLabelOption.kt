/*
 * Supplies a LabelOption that carries only its text. Every color and span getter, in both the
 * Context-taking and the dark-theme forms, returns null. Both bold properties return false.
 */
package com.naver.gfpsdk.internal

import android.content.Context
import com.naver.gfpsdk.LabelOption
import com.naver.gfpsdk.internal.services.adcall.NativeAsset

/**
 * Because this is a data class, equality and hashing depend only on the text.
 */
data class DefaultLabelOption(
    override val text: String
) : LabelOption {
    override fun getTextColor(context: Context): Int? = null

    override fun getBgColor(context: Context): Int? = null

    override fun getHighlightedBgColor(context: Context): Int? = null

    override fun getBorderColor(context: Context): Int? = null

    override fun getLabelSpans(context: Context): List<NativeAsset.LabelSpan>? = null

    /**
     * The Context-taking isBold returns null, unlike the isBold property, which returns false.
     */
    override fun isBold(context: Context): Boolean? = null

    override val textColor: Int?
        get() = null

    override val textColorInDarkTheme: Int?
        get() = null

    override val bgColor: Int?
        get() = null

    override val bgColorInDarkTheme: Int?
        get() = null

    override val highlightedBgColor: Int?
        get() = null

    override val highlightedBgColorInDarkTheme: Int?
        get() = null

    override val borderColor: Int?
        get() = null

    override val borderColorInDarkTheme: Int?
        get() = null

    override val isBold: Boolean
        get() = false
    override val isBoldInDarkTheme: Boolean
        get() = false
    override val labelSpans: List<NativeAsset.LabelSpan>?
        get() = null
    override val labelSpansInDarkTheme: List<NativeAsset.LabelSpan>?
        get() = null
}
