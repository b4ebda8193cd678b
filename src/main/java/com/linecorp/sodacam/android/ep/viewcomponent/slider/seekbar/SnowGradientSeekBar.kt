package com.linecorp.sodacam.android.ep.viewcomponent.slider.seekbar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.util.AttributeSet
import androidx.annotation.ColorInt
import com.fendezo.soda.android.R
import unnamed.ColorUtils2 as ColorStrings

/**
 * A seek bar whose track is drawn with a color gradient, based on [SnowSeekBar].
 *
 * Colors can be given in XML as a comma separated string.
 */
class SnowGradientSeekBar @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : SnowSeekBar(
        context,
        attrs,
        defStyleAttr) {
 
    var colors = IntArray(0)
        private set
    private var hues = FloatArray(0)
    private var positions = FloatArray(0)
 
    init {
        showDefaultMark = false
        context.obtainStyledAttributes(attrs, R.styleable.SnowGradientSeekBar).apply {
            // Entries that are not valid colors are dropped, so an empty result leaves the default
            // track in place.
            val colors = parseColors(getString(0))
            if (colors.isNotEmpty()) {
                setColors(colors)
            }
            recycle()
        }
    }
 
    /**
     * A null or empty string yields no colors.
     */
    private fun parseColors(colorsString: String?) =
            if (colorsString.isNullOrEmpty()) IntArray(0)
            else colorsString.split(",")
                    .map(String::trim)
                    .filter(ColorStrings::isHexColor)
                    .map(ColorStrings::parseColor)
                    .toIntArray()
 
    override fun drawBar(canvas: Canvas, start: Float, end: Float, progress: Float, centerY: Float) {
        // With no colors set, the track is drawn as in SnowSeekBar.
        if (hues.isEmpty()) {
            super.drawBar(canvas, start, end, progress, centerY)
        } else {
            // The gradient shader on barPaint colors the whole track in one line
            canvas.drawLine(start, centerY, end, centerY, barPaint)
        }
    }
 
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val trackStart = trackStart
        val trackEnd = trackEnd
        val centerY = centerY
        if (colors.isNotEmpty()) {
            // A gradient needs two colors, so a single color is given as both ends.
            barPaint.shader = if (colors.size == 1) {
                LinearGradient(trackStart, centerY, trackEnd, centerY, colors[0], colors[0], Shader.TileMode.CLAMP)
            } else {
                LinearGradient(
                        trackStart,
                        centerY,
                        trackEnd,
                        centerY,
                        colors,
                        positions,
                        Shader.TileMode.CLAMP)
            }
        }
    }
 
    fun setColors(@ColorInt colors: List<Int>) {
        setColors(colors.toIntArray())
    }
 
    fun setColors(@ColorInt colors: IntArray) {
        // Stops are evenly spaced from 0 to 1; three colors give 0, 0.5 and 1, and one color 0.
        positions = FloatArray(colors.size) { if (colors.size > 1) it / (colors.size - 1).toFloat() else 0f }
        val tempHsv = FloatArray(3)
        hues = FloatArray(colors.size) {
            val color = colors[it]
            // Only the red, green and blue channels feed the hue, so alpha has no effect on it.
            Color.RGBToHSV(color shr 16 and 0xFF, color shr 8 and 0xFF, color and 0xFF, tempHsv)
            tempHsv[0]
        }
        this.colors = colors
        // The shader depends on the track bounds, so it is rebuilt in onMeasure rather than here.
        requestLayout()
    }
}
