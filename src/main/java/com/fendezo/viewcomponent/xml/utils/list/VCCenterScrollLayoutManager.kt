/*
 * Lays out a linear list and smooth-scrolls a chosen position so its center lands at the
 * RecyclerView's center plus centerOffset. The attached RecyclerView is captured in
 * onAttachedToWindow and released on detach. canScrollToPosition uses it to compare the target's
 * laid-out center with the list's center and to check whether the list can still move that way.
 * smoothScrollToPosition builds a fresh CenterSmoothScroller each time; that scroller computes the
 * centering distance and clamps the scroll duration. Scrolling on either axis is reported as
 * possible only while scrollEnabled is true.
 */
package com.fendezo.viewcomponent.xml.utils.list

import android.content.Context
import android.util.DisplayMetrics
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import unnamed.Logger3
import unnamed.ScrollPositionChecker

/**
 * 대상 아이템을 RecyclerView 중앙으로 스크롤하는 레이아웃 매니저
 *
 * 주요 특징:
 * - 레이아웃 중 IndexOutOfBoundsException이 발생해도 크래시 없이 무시
 * - 대상 아이템을 중앙으로 스크롤할 수 있는지 판단
 * - RecyclerView 연결 상태를 추적
 */
internal class VCCenterScrollLayoutManager protected constructor() : LinearLayoutManager(null, RecyclerView.HORIZONTAL, false), ScrollPositionChecker {

    private var context: Context? = null
    /**
     * Axis used by canScrollToPosition and passed to CenterSmoothScroller; any value other than
     * VERTICAL is treated as horizontal.
     */
    private var orientation = RecyclerView.HORIZONTAL
    /**
     * Pixel shift of the centering target along the scroll axis; positive moves it right or down,
     * and it is truncated toward zero when handed to the scroller.
     */
    private var centerOffset: Float = 0f
    /**
     * Gates both canScroll overrides; while false they report no scrolling, whatever super would
     * allow.
     */
    private var scrollEnabled: Boolean = true
    /**
     * Non-null only between onAttachedToWindow and onDetachedFromWindow.
     */
    private var recyclerView: RecyclerView? = null

    /**
     * Without predictive animations RecyclerView skips the pre-layout pass, so onLayoutChildren
     * runs only the real layout.
     */
    override fun supportsPredictiveItemAnimations(): Boolean {
        return false
    }

    /**
     * 특정 위치로 스크롤 가능한지 판단하는 로직 (데이터셋 없이도 안정적으로 작동)
     */
    override fun canScrollToPosition(position: Int): Boolean {
        val rv = recyclerView
        // Whenever the answer can't be measured (no RecyclerView, zero size, or the target not
        // currently laid out), the method answers true, so callers go ahead and scroll.
        if (rv == null || rv.width == 0 || rv.height == 0) {
            Logger3.warn(TAG, "canScrollToPosition() - RecyclerView 참조가 null: position $position")
            return true
        }

        // RecyclerView의 자식 뷰 중에서 해당 position의 아이템 찾기
        val targetView = findViewByPosition(position)

        // 해당 position의 아이템이 화면에 보이지 않는 경우 (데이터셋이 없거나 범위 밖)
        if (targetView == null) {
            Logger3.debug(TAG, "canScrollToPosition() - 대상 뷰를 찾을 수 없음: position $position")
            return true // 스크롤 가능하다고 판단
        }

        // False only when the target's center sits on one side of the list's center and the list
        // cannot scroll further toward that side; a center exactly equal to the list's center
        // stays true.
        val canScroll = when (orientation) {
            RecyclerView.VERTICAL -> {
                // 수직 스크롤: 아이템 중심 쪽 방향으로 더 스크롤할 수 없으면 스크롤 불가능으로 판단
                val recyclerViewCenterY = rv.height / 2f
                val itemTop = targetView.top
                val itemBottom = targetView.bottom
                val itemCenterY = itemTop + (itemBottom - itemTop) / 2f

                var result = true
                val canScrollUp = rv.canScrollVertically(-1)
                val canScrollDown = rv.canScrollVertically(1)

                Logger3.debug(TAG, "canScrollToPosition() - VERTICAL: position $position, parentCenter: $recyclerViewCenterY, viewCenter: $itemCenterY, canScrollUp: $canScrollUp, canScrollDown: $canScrollDown")

                if (itemCenterY < recyclerViewCenterY && !canScrollUp) {
                    Logger3.debug(TAG, "canScrollToPosition() - 위쪽 스크롤 불가능: false")
                    result = false
                } else if (itemCenterY > recyclerViewCenterY && !canScrollDown) {
                    Logger3.debug(TAG, "canScrollToPosition() - 아래쪽 스크롤 불가능: false")
                    result = false
                } else {
                    Logger3.debug(TAG, "canScrollToPosition() - 스크롤 가능: true")
                }
                result
            }
            else -> {
                // 수평 스크롤: 아이템 중심 쪽 방향으로 더 스크롤할 수 없으면 스크롤 불가능으로 판단
                val recyclerViewCenterX = rv.width / 2f
                val itemLeft = targetView.left
                val itemRight = targetView.right
                // Example: width 1000 gives center 500; an item spanning 100..300 has center 200,
                // so if the list cannot scroll left, the result is false.
                val itemCenterX = itemLeft + (itemRight - itemLeft) / 2f

                var result = true
                val canScrollLeft = rv.canScrollHorizontally(-1)
                val canScrollRight = rv.canScrollHorizontally(1)

                Logger3.debug(TAG, "canScrollToPosition() - HORIZONTAL: position $position, parentCenter: $recyclerViewCenterX, viewCenter: $itemCenterX, canScrollLeft: $canScrollLeft, canScrollRight: $canScrollRight")

                if (itemCenterX < recyclerViewCenterX && !canScrollLeft) {
                    Logger3.debug(TAG, "canScrollToPosition() - 왼쪽 스크롤 불가능: false")
                    result = false
                } else if (itemCenterX > recyclerViewCenterX && !canScrollRight) {
                    Logger3.debug(TAG, "canScrollToPosition() - 오른쪽 스크롤 불가능: false")
                    result = false
                } else {
                    Logger3.debug(TAG, "canScrollToPosition() - 스크롤 가능: true")
                }
                result
            }
        }

        Logger3.debug(TAG, "canScrollToPosition() - 최종 결과: position $position -> $canScroll")
        return canScroll
    }

    override fun canScrollHorizontally(): Boolean {
        val result = scrollEnabled && super.canScrollHorizontally()
        Logger3.verbose(TAG, "canScrollHorizontally() - isScrollEnabled: $scrollEnabled, super: ${super.canScrollHorizontally()}, result: $result")
        return result
    }

    override fun canScrollVertically(): Boolean {
        val result = scrollEnabled && super.canScrollVertically()
        Logger3.verbose(TAG, "canScrollVertically() - isScrollEnabled: $scrollEnabled, super: ${super.canScrollVertically()}, result: $result")
        return result
    }

    override fun onAttachedToWindow(view: RecyclerView?) {
        Logger3.debug(TAG, "onAttachedToWindow() - RecyclerView 연결")
        super.onAttachedToWindow(view)
        recyclerView = view
    }

    override fun onDetachedFromWindow(
        view: RecyclerView?,
        recycler: RecyclerView.Recycler?
    ) {
        Logger3.debug(TAG, "onDetachedFromWindow() - RecyclerView 해제")
        // Cleared before super, so canScrollToPosition answers true from here on.
        recyclerView = null
        super.onDetachedFromWindow(view, recycler)
    }

    override fun onLayoutChildren(
        recycler: RecyclerView.Recycler,
        state: RecyclerView.State
    ) {
        // Only IndexOutOfBoundsException is swallowed; the pass stops where it failed, and any
        // other exception still propagates.
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) { /* ignore */ }
    }

    override fun smoothScrollToPosition(
        recyclerView: RecyclerView,
        state: RecyclerView.State,
        position: Int
    ) {
        Logger3.debug(TAG, "smoothScrollToPosition() - position: $position, itemCount: ${state.itemCount}")
        // startSmoothScroll stops any scroll already running, so only the latest request proceeds;
        // the item count is only logged, not checked against position.
        CenterSmoothScroller(
            context = recyclerView.context,
            orientation,
            centerOffset.toInt()
        ).apply {
            targetPosition = position
            startSmoothScroll(this)
        }
    }

    companion object {
        private const val TAG = "vc_cs_manager"
    }

    private class CenterSmoothScroller(
        context: Context?,
        private val orientation: Int,
        private val offset: Int
    ) : LinearSmoothScroller(context) {

        /**
         * Ignores snapPreference and returns the shift that puts the view's center at the parent's
         * center plus offset; the terms reduce to parentWidth/2 + offset - (left + width/2).
         * Example: parent 1000, view left 100 width 200, offset 0 gives 500 - 200 = 300. Returns
         * zero when detached or when scrolling vertically.
         */
        override fun calculateDxToMakeVisible(view: View, snapPreference: Int): Int {
            val parent = view.parent ?: return 0
            return if (orientation != RecyclerView.VERTICAL) {
                val recyclerViewCenterX = (parent as View).width / 2f - view.width / 2f + offset
                val itemCenterX = view.left + view.width / 2f
                (recyclerViewCenterX + view.width / 2f - itemCenterX).toInt()
            } else 0
        }

        /**
         * Vertical counterpart of calculateDxToMakeVisible, using height and top with the same
         * offset; zero for horizontal scrolling.
         */
        override fun calculateDyToMakeVisible(view: View, snapPreference: Int): Int {
            val parent = view.parent ?: return 0
            return if (orientation == RecyclerView.VERTICAL) {
                val recyclerViewCenterY = (parent as View).height / 2f - view.height / 2f + offset
                val itemCenterY = view.top + view.height / 2f
                (recyclerViewCenterY + view.height / 2f - itemCenterY).toInt()
            } else 0
        }

        /**
         * Milliseconds per pixel: at 480 dpi this is about 0.208 ms, so a 1000 px scroll takes
         * about 208 ms before clamping.
         */
        override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
            return 100f / displayMetrics.densityDpi
        }

        /**
         * Clamps the speed-based duration to 150..1500 ms; a 200 px scroll at 480 dpi (about 42
         * ms) is slowed to 150 ms.
         */
        override fun calculateTimeForScrolling(dx: Int): Int {
            val minDuration = 150
            val maxDuration = 1500
            val calculatedDuration = super.calculateTimeForScrolling(dx)
            return calculatedDuration.coerceIn(minDuration, maxDuration)
        }

    }
}
