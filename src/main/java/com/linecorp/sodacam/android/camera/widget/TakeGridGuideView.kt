/*
 * Draws white grid guide lines over a camera preview. Setting gridOption turns the option into
 * counts of horizontal, vertical and center lines through applyGridOption and then redraws, while
 * changing viewport or aspectRatio only schedules a redraw. onDraw picks one of two layouts: in
 * light mode with a non-empty viewport the lines divide the viewport rectangle, otherwise they
 * span the view width, with the height and offset adjusted when the viewport is taller than the
 * view or when the 1:1 square case applies.
 */
package com.linecorp.sodacam.android.camera.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import com.linecorp.sodacam.android.camera.layoutpicture.data.GridOption
import com.linecorp.sodacam.android.camera.model.AspectRatioType
import unnamed.CameraLayoutHelper

class TakeGridGuideView : View {
    var gridOption = GridOption.OFF
        set(value) {
            field = value
            // Recomputes the line counts before invalidating, so the next onDraw already uses the
            // new option.
            applyGridOption()
        }
    val paint = Paint()
    /**
     * These defaults match the OFF case of applyGridOption, because the property initializer does
     * not run the gridOption setter.
     */
    private var horizontalLineCount = 2
    private var verticalLineCount = 2
    private var centerLineCount = 0

    // In light mode the grid is limited to the viewport (see onDraw)
    var colorLightMode = false

    var viewport = Rect()
        set(viewport) {
            field = viewport
            // postInvalidate schedules the redraw through the view's message queue, so this setter
            // can be called off the UI thread.
            postInvalidate()
        }

    // aspectRatio of current
    var aspectRatio = AspectRatioType.THREE_TO_FOUR
        set(ratio) {
            field = ratio
            postInvalidate()
        }

    init {
        initPaint()
    }

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * draw grid lines inside the viewport
     * @param canvas Canvas from onDraw
     */
    private fun drawViewportGrid(canvas: Canvas) {

        // vertical offset of viewport
        val verticalOffset = height - viewport.bottom
        val viewportWidth = viewport.width()
        val viewportHeight = viewport.height()
        val left = viewport.left

        for (i in 1..horizontalLineCount) {
            // Integer math splits the viewport into count + 1 equal bands; for example, height 900
            // with 2 lines gives y 300 and 600, each shifted down by verticalOffset.
            val lineY = viewportHeight * i / (horizontalLineCount + 1) + verticalOffset
            canvas.drawLine(left.toFloat(), lineY.toFloat(), (left + viewportWidth).toFloat(), lineY.toFloat(), paint)
        }

        for (i in 1..verticalLineCount) {
            // Columns are computed the same way, starting from the viewport's left edge.
            val lineX = viewportWidth * i / (verticalLineCount + 1) + left
            canvas.drawLine(lineX.toFloat(), verticalOffset.toFloat(), lineX.toFloat(), (verticalOffset + viewportHeight).toFloat(), paint)
        }
    }

    /**
     * draw full grid line
     * @param canvas canvas Canvas from onDraw
     * */
    private fun drawFullGrid(canvas: Canvas) {
        var verticalOffset = 0
        val gridWidth = width
        // When the viewport is taller than the view, the grid uses the viewport height and is
        // centered by half the overflow; for example, viewport 2000 and view 1600 give an offset
        // of 200.
        var gridHeight = if (viewport.height() > height) {
            verticalOffset = (viewport.height() - height) / 2
            viewport.height()
        } else height
        /**
         *  For 1:1 aspect ratio with OFF, ONE_BY_THREE or TWO_BY_THREE the grid is a square
         *  (width x width), shifted by the square inset of the camera layout.
         * */
        if (aspectRatio == AspectRatioType.ONE_TO_ONE &&
            (gridOption == GridOption.OFF || gridOption == GridOption.ONE_BY_THREE || gridOption == GridOption.TWO_BY_THREE)) {
            // Subtracting the inset makes the offset smaller or negative, which moves the
            // horizontal lines down by that inset.
            verticalOffset -= CameraLayoutHelper(context).getSquareInset()
            gridHeight = gridWidth
        }

        for (i in 1..horizontalLineCount) {
            // Horizontal lines are laid out over gridHeight and then shifted up by verticalOffset
            // when drawn.
            val lineY = gridHeight * i / (horizontalLineCount + 1)
            canvas.drawLine(0f, lineY.toFloat() - verticalOffset,
                    gridWidth.toFloat(), lineY.toFloat() - verticalOffset,
                    paint)
        }
        for (i in 1..verticalLineCount) {
            val lineX = gridWidth * i / (verticalLineCount + 1)
            canvas.drawLine(lineX.toFloat(), 0f, lineX.toFloat(), gridHeight.toFloat(), paint)
        }
        for (i in 1..centerLineCount) {
            // Each center line runs from the grid's middle down to gridHeight, so
            // ONE_BY_ONE_BY_ONE, with its single horizontal line, gives a T-shaped split.
            canvas.drawLine(gridWidth / 2f, gridHeight / 2f - verticalOffset, gridWidth / 2f, gridHeight.toFloat(), paint)
        }
    }

    private fun initPaint() {
        paint.color = Color.WHITE
    }

    /**
     * Draw grid on canvas
     *
     * In light mode with a non-empty viewport the grid is drawn inside the viewport,
     * otherwise across the whole view.
     * */
    override fun onDraw(canvas: Canvas) {
        if (colorLightMode && !viewport.isEmpty) {
            drawViewportGrid(canvas)
        } else {
            drawFullGrid(canvas)
        }
    }

    /**
     * Set line counts by GridOption
     * */
    private fun applyGridOption() {
        // Counts are interior lines, so n lines make n + 1 bands; for example, TWO_BY_THREE has 2
        // horizontal and 1 vertical line, giving three rows by two columns, and OFF gives a 3x3
        // grid.
        when (gridOption) {
            GridOption.OFF -> {
                horizontalLineCount = 2
                verticalLineCount = 2
                centerLineCount = 0
            }
            GridOption.TWO_BY_TWO -> {
                horizontalLineCount = 1
                verticalLineCount = 1
                centerLineCount = 0
            }
            GridOption.ONE_BY_THREE -> {
                horizontalLineCount = 2
                verticalLineCount = 0
                centerLineCount = 0
            }
            GridOption.ONE_BY_TWO -> {
                horizontalLineCount = 1
                verticalLineCount = 0
                centerLineCount = 0
            }
            GridOption.TWO_BY_ONE -> {
                horizontalLineCount = 0
                verticalLineCount = 1
                centerLineCount = 0
            }
            GridOption.TWO_BY_THREE -> {
                horizontalLineCount = 2
                verticalLineCount = 1
                centerLineCount = 0
            }
            GridOption.ONE_BY_ONE_BY_ONE -> {
                horizontalLineCount = 1
                verticalLineCount = 0
                centerLineCount = 1
            }
        }
        // Unlike the viewport and aspectRatio setters, this uses invalidate, which must run on the
        // UI thread.
        invalidate()
    }
}
