/*
 * Draws a horizontal, centered row of page-indicator dots whose color and width blend between a
 * normal and a selected style, following a fractional page position. Setting itemSize rebuilds one
 * rounded dot per page and then paints page 0. Each dot holds a full-size inner view tagged
 * "inner_view" that carries its color. updateDotAppearance turns a page and an offset into one
 * global position and styles every dot by its distance from it. The four style properties should
 * be set before itemSize: dots are sized and rounded when they are created, and updates are
 * skipped while any style value is null.
 */
package com.linecorp.sodacam.android.home.ui

import android.animation.ArgbEvaluator
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.compose.runtime.internal.StabilityInferred
import com.linecorp.sodacam.android.view.widget.RoundedConstraintLayout
import kotlin.math.abs
import kotlin.properties.Delegates

/**
 * 좌우 페이징이 포함된 스토어리스트 하단에 인디케이터영역
 *
 */
@StabilityInferred(parameters = 0)
class StoreIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    LinearLayout(context, attrs, defStyleAttr) {
    /**
     * Only a real change rebuilds the dots. The child views and the dots list are cleared
     * together, so each index in dots matches the child order. Each dot is dotSize square (0 when
     * unset) and takes the current itemPadding as its left margin.
     */
    var itemSize: Int by Delegates.observable(0) { _, oldVal, newVal ->
        if (oldVal != newVal) {
            removeAllViews()
            dots.clear()
            for (i in 0 until newVal) {
                val dot = dotLayoutOf()
                dots.add(i, dot)
                addView(dot, dotSize ?: 0, dotSize ?: 0).let {
                    (dot.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin = itemPadding
                }
            }
            updateDotAppearance(0, 0f)
        }
    }

    /**
     * Applies the new left margin to every existing dot. Dots created later read itemPadding when
     * they are built.
     */
    var itemPadding: Int by Delegates.observable(0) { _, _, newVal ->
        dots.forEach {
            (it.layoutParams as ViewGroup.MarginLayoutParams).leftMargin = newVal
        }
        invalidate()
    }

    var dotColor: Int? = null
    var selectedDotColor: Int? = null

    var dotSize: Int? = null
    var selectedDotSize: Int? = null

    /**
     * Last global position from computePagePosition, for example 1.5 when halfway between pages 1
     * and 2.
     */
    private var pageProgress: Float = 0f
    private val dots = mutableListOf<RoundedConstraintLayout>()
    private val argbEvaluator = ArgbEvaluator()

    init {
        gravity = Gravity.CENTER_HORIZONTAL
        orientation = HORIZONTAL
    }

    /**
     * 선택되지 않은 점과 선택된 점의 개별 컬러들에 대한 인터폴레이션 값트 DOT 컬러값을 계산
     */
    private fun interpolateColor(
        currentDotIndex: Int, globalOffset: Float, dotColor: Int, selectedDotColor: Int
    ): Int {
        // 현재 오프셋의 절대값을 1.0 이하로 제한
        val progress = 1.0f - abs(currentDotIndex - globalOffset).coerceAtMost(1.0f)
        // Progress is 1 at the dot's own index and falls to 0 at a distance of one or more. At
        // position 1.25, dot 1 gets 0.75, dot 2 gets 0.25 and dot 0 gets 0.
        return argbEvaluator.evaluate(progress, dotColor, selectedDotColor) as Int
    }

    /**
     * 선택되지 않은 점과 선택된 점의 개별 사이즈들에 대한 인터폴레이션 값트 SIZE 사이즈값을 계산
     */
    private fun interpolateSize(
        currentDotIndex: Int, globalOffset: Float, dotSize: Int, selectedDotSize: Int
    ): Int {
        // 현재 오프셋의 절대값을 1.0 이하로 제한
        val progress = 1.0f - abs(currentDotIndex - globalOffset).coerceAtMost(1.0f)
        // With dotSize 8, selectedDotSize 20 and progress 0.75, the width is 8 + 12 * 0.75 = 17,
        // truncated to Int.
        return (dotSize + (selectedDotSize - dotSize) * progress).toInt()
    }

    /**
     * 현재 페이지와 다음 페이지의 오프셋을 계산하여 글로벌 포지션 반환
     */
    private fun computePagePosition(
        dotCount: Int, currentPage: Int, currentPageOffsetFraction: Float
    ): Float {
        val globalPageOffset = currentPage + currentPageOffsetFraction
        // 1.toFloat() binds first, so this is dotCount - 1f, the index of the last dot as a Float.
        val maxPagePosition = dotCount - 1.toFloat()

        // 인덱스 계산시 OutOfBound 되지 않도록 값 수정
        val pagePosition =
            if (globalPageOffset == maxPagePosition) maxPagePosition - 0.0001f else globalPageOffset
        val pageIndex = pagePosition.toInt()

        // With 3 dots, page 1 at offset 0.5 gives 1.5. Page 2 at offset 0 becomes 1.9999, so the
        // last dot is almost fully selected. A position of 2.5, or a single dot, returns 0f, which
        // selects the first dot.
        return if (pageIndex + 1 > maxPagePosition || pageIndex < 0) 0f else pageIndex + pagePosition % 1
    }

    /**
     * The corner radius is half of dotSize as it is when the dot is created.
     */
    private fun dotLayoutOf(): RoundedConstraintLayout = RoundedConstraintLayout(
        context, dotSize?.div(2)?.toFloat() ?: 0f
    ).also {
        // -1 is MATCH_PARENT for both sides, so the colored inner view fills the rounded dot.
        it.addView(View(it.context).apply { tag = "inner_view" }, -1, -1)
    }

    /**
     * [pageProgress]에 따라 DOT 의 컬러, 사이즈 값을 계산한 후 업데이트
     */
    fun updateDotAppearance(position: Int, positionOffset: Float) {
        // Any null style value makes the whole update a no-op, and pageProgress is left unchanged
        // too.
        val dotColor = dotColor ?: return
        val selectedDotColor = selectedDotColor ?: return

        val dotSize = dotSize ?: return
        val selectedDotSize = selectedDotSize ?: return

        pageProgress = computePagePosition(dots.size, position, positionOffset)

        dots.forEachIndexed { index, view ->
            view.findViewWithTag<View>("inner_view")?.setBackgroundColor(
                interpolateColor(
                    index, pageProgress, dotColor, selectedDotColor
                )
            )
            val width =
                interpolateSize(index, pageProgress, dotSize, selectedDotSize)

            // Only the width is interpolated; the height stays at the dotSize given at creation.
            // Reassigning layoutParams only on a change avoids a layout request on every scroll
            // frame.
            if (view.layoutParams.width != width) {
                view.layoutParams =
                    view.layoutParams.apply { this.width = width }
            }
        }
    }

    companion object
}
