/*
 * Base span for caption text. Subclasses give a representative typeface and may override the hooks
 * CaptionRenderer calls: initDrawInfo with all line layouts, setTextDrawTarget before each line
 * draws, then the curved top and bottom reads.
 */
package com.linecorp.kale.android.camera.shooting.sticker.text.span

import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.PaintDrawable
import android.text.Layout
import android.text.style.DynamicDrawableSpan

abstract class TextSpan : DynamicDrawableSpan() {
    override fun getDrawable(): Drawable {
        // Falls back to a transparent PaintDrawable when createFromPath returns null.
        return Drawable.createFromPath("") ?: PaintDrawable(Color.TRANSPARENT)
    }

    open fun setTextDrawTarget(index: Int) = Unit

    open fun initDrawInfo(textLayerList: List<Layout>) = Unit

    abstract fun getRepresentativeTypeFace(text: String): Typeface?

    open fun getFillPaint(): Paint? {
        return null
    }

    open fun getOutlinePaint(): Paint? {
        return null
    }

    open fun getShadowPaint(): Paint? {
        return null
    }


    open fun getCurvedLineBottom(): Float = 0f

    open fun getCurvedLineTop(): Float = 0f
}
