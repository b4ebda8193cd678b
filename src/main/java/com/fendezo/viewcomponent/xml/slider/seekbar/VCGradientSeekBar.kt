/*
 * Draws the seek bar track as a horizontal linear gradient over a palette set from code or parsed
 * from a comma-separated hex string in the layout attributes. Assigning colors precomputes evenly
 * spaced stop positions and one hue per color, then requests layout. onMeasure rebuilds the bar
 * paint's shader from startX to endX at centerY. drawTrack then strokes the whole track with that
 * paint instead of the base track.
 */
package com.fendezo.viewcomponent.xml.slider.seekbar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.util.AttributeSet
import androidx.annotation.ColorInt
import com.fendezo.soda.android.R
import unnamed.ColorUtils2

class VCGradientSeekBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : VCSeekBar(context, attrs, defStyleAttr) {
    private var positions = floatArrayOf()
    private var hues = floatArrayOf()

    // 외부에서 설정가능한 그라디언트 팔레트
    var colors: IntArray = intArrayOf()
        set(value) {
            val p = FloatArray(value.size)
            for (i in p.indices) {
                // Stops are spread evenly from 0 to 1: with three colors, i / (3 - 1) gives 0, 0.5
                // and 1, and a single color gets 0.
                p[i] = if (value.size > 1) i.toFloat() / (value.size - 1) else 0f
            }
            positions = p
            val hsv = FloatArray(3)
            // Keeps the HSV hue of each color; hues stays empty until a non-empty palette is set,
            // and drawTrack uses that emptiness to choose the base track.
            hues = FloatArray(value.size) {
                val color = value[it]
                Color.RGBToHSV(Color.red(color), Color.green(color), Color.blue(color), hsv)

                return@FloatArray hsv[0]
            }

            field = value
            requestLayout()
        }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val xStart = startX()
        val xEnd = endX()
        val y = centerY()

        if (colors.isNotEmpty()) {
            // 그라디언트 팔레트 초기화
            barPaint.shader = if (colors.size == 1) {
                LinearGradient(xStart, y, xEnd, y, colors[0], colors[0], Shader.TileMode.CLAMP)
            } else {
                LinearGradient(xStart, y, xEnd, y, colors, positions, Shader.TileMode.CLAMP)
            }
        }
    }

    // 그라디언트가 설정된 경우 바 전체를 그라디언트 페인트로 그림
    override fun drawTrack(
        canvas: Canvas,
        startX: Float,
        endX: Float,
        progressX: Float,
        centerY: Float
    ) {
        if (hues.isEmpty()) {
            return super.drawTrack(canvas, startX, endX, progressX, centerY)
        }
        canvas.drawLine(startX, centerY, endX, centerY, barPaint)
    }

    fun setColors(@ColorInt colors: List<Int>) {
        this.colors = colors.toIntArray()
    }

    init {
        showDefaultMark = false

        val typedArray =
            context.obtainStyledAttributes(attrs, R.styleable.SnowGradientSeekBar)

        val parsedColors = parseColors(typedArray.getString(R.styleable.SnowGradientSeekBar_colors))
        // The assignment only happens when at least one entry parsed, so a missing or fully
        // invalid attribute leaves colors and hues empty.
        if (parsedColors.isNotEmpty()) {
            colors = parsedColors
        }

        typedArray.recycle()
    }

    private fun parseColors(colorsString: String?): IntArray {
        if (colorsString.isNullOrEmpty()) return intArrayOf()

        val colorStrings = colorsString.split(",")
            .map { it.trim() }
            .filter { ColorUtils2.isHexColor(it) }
        return colorStrings.map { ColorUtils2.parseColor(it) }
            .toIntArray()
    }
}
