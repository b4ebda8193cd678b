/*
 * Lays out ad mute buttons of equal size, either in one horizontal row or in a grid. onMeasure and
 * onLayout both dispatch on layoutType, and its setter also sets columnSize, which the measure and
 * layout passes share. Every child is measured to the width from computeChildWidth and to
 * childHeight, and the layout pass then steps through positions using a measured child width. A
 * grid with fewer children than columns falls back to the row path in both passes.
 */
package com.naver.gfpsdk.provider.internal.admute

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.naver.gfpsdk.ext.nda.R
import com.naver.gfpsdk.internal.util.MeasureUtils
import com.naver.gfpsdk.internal.util.ViewExtensions

/**
 * ViewGroup for Ad Mute Button
 */
internal class AdMuteButtonsLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr), ViewExtensions {

    private var verticalSpace = getDimensionPixelSizeCompat(R.dimen.gfp__ad__ad_mute_buttons_space_between).toFloat()
    private var horizontalSpace = getDimensionPixelSizeCompat(R.dimen.gfp__ad__ad_mute_buttons_space_between).toFloat()
    private var childMaxWidth= getDimensionPixelSizeCompat(R.dimen.gfp__ad__ad_mute_button_max_width).toFloat()
    internal var childHeight =getDimensionPixelSizeCompat(R.dimen.gfp__ad__ad_mute_button_max_height).toFloat()
    private var leftSpace = getDimensionPixelSizeCompat(R.dimen.gfp__ad__ad_mute_buttons_horizontal_space).toFloat()
    private var rightSpace = getDimensionPixelSizeCompat(R.dimen.gfp__ad__ad_mute_buttons_horizontal_space).toFloat()

    var layoutType: Int = 0
        set(value) {
            // Any value other than LAYOUT_TYPE_ROW gives two columns, so measure and layout always
            // agree on columnSize once layoutType is set.
            columnSize = if (value == LAYOUT_TYPE_ROW) -1 else 2
            field = value
        }
    internal var columnSize = -1

    init {
        // Styled attributes overwrite the resource dimensions read above; an absent attribute
        // yields 0 for a dimension and LAYOUT_TYPE_ROW for the type, which also sets columnSize
        // through the setter.
        val array = context.obtainStyledAttributes(attrs, R.styleable.AdMuteButtonsLayout)
        verticalSpace = array.getDimension(R.styleable.AdMuteButtonsLayout_verticalSpaceBetween,0F)
        horizontalSpace = array.getDimension(R.styleable.AdMuteButtonsLayout_horizontalSpaceBetween,0F)
        childMaxWidth = array.getDimension(R.styleable.AdMuteButtonsLayout_childMaxWidth,0F)
        childHeight = array.getDimension(R.styleable.AdMuteButtonsLayout_childHeight,0F)
        leftSpace = array.getDimension(R.styleable.AdMuteButtonsLayout_leftSpace,0F)
        rightSpace = array.getDimension(R.styleable.AdMuteButtonsLayout_rightSpace,0F)
        layoutType = array.getInt(R.styleable.AdMuteButtonsLayout_layoutType,LAYOUT_TYPE_ROW)
        array.recycle()
    }

    companion object {
        const val LAYOUT_TYPE_ROW = 0
        const val LAYOUT_TYPE_GRID = 1
    }

    private fun getMeasureSize(measureSpec: Int): Int {
        return MeasureSpec.getSize(measureSpec)
    }

    private fun computeChildWidth(widthMeasureSpec: Int): Int {
        val measureSize = getMeasureSize(widthMeasureSpec)
        // Row mode stores -1, so a row also divides the width as if it had two columns.
        val columnSize = if (columnSize <= 0) 2 else columnSize
        // Margins are leftSpace and rightSpace. Example: width 300, horizontalSpace 8, leftSpace and
        // rightSpace 10 and two columns give (300 - 8 - 20) / 2 = 136, then capped at childMaxWidth.
        val childWidth = (measureSize - horizontalSpace * (columnSize - 1) - leftSpace - rightSpace) / columnSize
        // Capped at childMaxWidth, then truncated toward zero by toInt.
        return childWidth.coerceAtMost(childMaxWidth).toInt()
    }

    fun layoutGrid(l: Int, t: Int, r: Int, b: Int) {
        // Example: with two columns and a single child, that child is placed as a row instead.
        if (childCount < columnSize) {
            layoutRow(l, t, r, b)
            return
        }
        for (index in 0 until childCount) {
            val rowIndex = index / columnSize
            val colIndex = index % columnSize
            // All children share one measured width, so the first child's width serves for every
            // column; positions start at 0 with no leftSpace. Example: index 3 with two columns is
            // row 1, column 1, so x = width + horizontalSpace and y = childHeight + verticalSpace.
            val x = colIndex * (getChildAt(0).measuredWidth + horizontalSpace)
            val y = rowIndex * (childHeight + verticalSpace)
            getChildAt(index).layoutCompat(x.toInt(), y.toInt())
        }
    }

    fun layoutRow(l: Int, t: Int, r: Int, b: Int) {
        for (index in 0 until childCount) {
            val x = if (index == 0) {
                    leftSpace
                } else {
                    val preView =getChildAt(index - 1)
                    // The preceding child's width is used as the stride for every slot, which
                    // holds because measureRow gives all children one width. Example: width 136,
                    // horizontalSpace 8 and index 2 give leftSpace + 288.
                    leftSpace + (preView.measuredWidthCompat + horizontalSpace) * index
                }
            getChildAt(index).layoutCompat(x.toInt(), 0)
        }
    }

    fun measureGrid(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Must match the check in layoutGrid so that measuring and placing use the same mode.
        if (childCount < columnSize) {
            measureRow(widthMeasureSpec, heightMeasureSpec)
            return
        }
        val childWidth = computeChildWidth(widthMeasureSpec)
        // Ceiling division: 5 children in 2 columns give 4 / 2 + 1 = 3 rows.
        val rowSize = (childCount - 1) / columnSize + 1
        //measure all children
        for (index in 0 until childCount) {
            val child = getChildAt(index)
            MeasureUtils.measureExactly(child, childWidth, childHeight.toInt())
        }

        // Unlike measureRow, the grid width leaves out leftSpace and rightSpace.
        val width = childWidth * (columnSize) + horizontalSpace * (columnSize - 1)
        val height = childHeight * rowSize + verticalSpace * (rowSize - 1)
        setMeasuredDimension(width.toInt(), height.toInt())
    }

    fun measureRow(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        //measure all children
        val width: Float
        if (childCount > 0) {
            val childWidth = computeChildWidth(widthMeasureSpec)
            for (index in 0 until childCount) {
                val child = getChildAt(index)
                MeasureUtils.measureExactly(child, childWidth, childHeight.toInt())
            }
            // Example: leftSpace and rightSpace 10, childWidth 136, three children and
            // horizontalSpace 8 give 20 + 408 + 16 = 444.
            width = leftSpace + rightSpace + childWidth * childCount + horizontalSpace * (childCount - 1)
        } else {
            // With no children, the view takes the whole size offered by the width spec.
            width = getMeasureSize(widthMeasureSpec).toFloat()
        }
        // The height is always one button high, whatever the height spec says.
        setMeasuredDimension(width.toInt(), childHeight.toInt())
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        when (layoutType) {
            LAYOUT_TYPE_ROW -> layoutRow(l, t, r, b)
            LAYOUT_TYPE_GRID -> layoutGrid(l, t, r, b)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        when (layoutType) {
            LAYOUT_TYPE_ROW -> measureRow(widthMeasureSpec, heightMeasureSpec)
            LAYOUT_TYPE_GRID -> measureGrid(widthMeasureSpec, heightMeasureSpec)
        }
    }
}
