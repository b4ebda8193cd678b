/*
 * Holds the look of a native simple ad background (fill color and alpha, corner radius, margins, a
 * maximum width and an optional shadow), with defaults for every field, and turns it into the
 * internal StyleRecord.
 */
package com.naver.gfpsdk

import android.graphics.Color

import androidx.annotation.ColorInt

import com.naver.gfpsdk.internal.services.adcall.StyleRecord

data class GfpNativeSimpleBackgroundStyle(
    @param:ColorInt
    val color: Int = Color.parseColor("#EDF0F4"),
    val alpha: Float = 0.74f,
    val cornerRadius: Int = 8,
    val leftMargin: Int = 8,
    val topMargin: Int = 0,
    val rightMargin: Int = 8,
    val bottomMargin: Int = 0,
    val maxWidth: Int = 414,
    @param:ColorInt
    val shadowColor: Int? = null,
    val shadowAlpha: Float = 0f,
    val shadowX: Int = 0,
    val shadowY: Int = 0,
    val shadowBlur: Int = 0,
) {
    /**
     * Copies each field one to one into a StyleRecord, so a null shadowColor stays null in the
     * record, and a copy() with changed fields gives a matching new record.
     */
    fun toStyleRecord() = StyleRecord(
        alpha = alpha,
        cornerRadius = cornerRadius,
        leftMargin = leftMargin,
        topMargin = topMargin,
        rightMargin = rightMargin,
        bottomMargin = bottomMargin,
        shadowAlpha = shadowAlpha,
        shadowX = shadowX,
        shadowY = shadowY,
        shadowBlur = shadowBlur,
        maxWidth = maxWidth,
        color = color,
        shadowColor = shadowColor,
    )
}
