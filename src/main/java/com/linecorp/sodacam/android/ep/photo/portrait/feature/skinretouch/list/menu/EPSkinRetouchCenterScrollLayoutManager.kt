/*
 * Horizontal LinearLayoutManager for the menu strip that decides, on each smoothScrollToPosition
 * call, how to bring the target into view. The injected predicate says whether the target uses the
 * focused width, and that width feeds both the reachability check and CenterSmoothScroller. If a
 * wide child is showing, the target is not laid out, or centring fits within the remaining scroll,
 * CenterSmoothScroller moves the target into the middle band. Otherwise, after 300 ms, the strip
 * scrolls to its last item instead.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.skinretouch.list.menu

import android.content.Context
import android.view.View
import androidx.core.view.children
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import unnamed.CenterSnapChecker as IntPredicate
import unnamed.MenuDimens

internal class EPSkinRetouchCenterScrollLayoutManager(
    private val context: Context?,
    private val listener: IntPredicate,
) : LinearLayoutManager(context, HORIZONTAL, false) {

    /**
     * Only an IndexOutOfBoundsException from the base layout pass is caught and dropped instead of
     * crashing; any other exception still propagates.
     */
    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            // 레이아웃 중 발생하는 IndexOutOfBoundsException 무시
        }
    }

    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State, position: Int) {
        recyclerView.stopNestedScroll()

        // With no context available, the request is dropped quietly after nested scrolling has
        // already been stopped.
        val ctx = context ?: recyclerView.context ?: return
        val isFocused = listener.accept(position)
        val focusViewSize = when (isFocused) {
            true -> MenuDimens.focusedItemWidth()
            false -> MenuDimens.itemWidth()
        }
        // Any child wider than the normal item width makes the scroller centred, which lets it
        // honour snapPreference when the target is not already inside the band.
        val hasWideChild = recyclerView.children.any { it.width > MenuDimens.itemWidth() }
        val adapter = recyclerView.adapter
        val targetView = findViewByPosition(position)

        when {
            hasWideChild ||
                (targetView == null || isViewBeyondCenter(recyclerView, targetView, focusViewSize)) -> {
                val scroller =
                    CenterSmoothScroller(
                        context = ctx,
                        focusViewSize = focusViewSize,
                        centered = hasWideChild,
                    ).also { it.targetPosition = position }

                startSmoothScroll(scroller)
            }
            else -> {
                // In this branch the remaining scroll cannot bring the target to the centre, so
                // the strip scrolls to the last item instead; an empty adapter or a null adapter
                // does nothing.
                adapter?.itemCount?.let { count ->
                    if (count != 0) {
                        recyclerView.postDelayed({
                            smoothScrollDelayed(recyclerView, count)
                        }, 300L)
                    }
                }
            }
        }
    }

    /**
     * Returning false turns off predictive (pre-layout) item animations for this manager.
     */
    override fun supportsPredictiveItemAnimations(): Boolean {
        return false
    }

    /**
     * 지연 후 마지막 아이템 위치로 스크롤합니다.
     */
    private fun smoothScrollDelayed(
        recyclerView: RecyclerView,
        count: Int,
    ) {
        // The delayed runnable may run after the RecyclerView has switched layout managers, so it
        // does nothing unless this manager is still attached.
        if (recyclerView.layoutManager !== this) return
        startSmoothScroll(LinearSmoothScroller(recyclerView.context).also { it.targetPosition = count - 1 })
    }

    /**
     * A null focusViewSize falls back to the target view's own width when the band is measured.
     */
    private class CenterSmoothScroller(
        context: Context,
        private val focusViewSize: Int?,
        private val centered: Boolean,
    ) : LinearSmoothScroller(context) {

        companion object {
            private const val MIN_SCROLL_DURATION = 100
            private const val MAX_SCROLL_DURATION = 300
        }

        override fun calculateDxToMakeVisible(view: View, snapPreference: Int): Int {
            val parent = view.parent as? View ?: return super.calculateDxToMakeVisible(view, snapPreference)
            val parentWidth = parent.width
            val focusViewSize = this.focusViewSize ?: view.width
            // Example: with parent width 1080 and focus width 200, the band is 440..640, so a view
            // at 400..600 under SNAP_TO_START gives dx = 440 - 400 = 40.
            val start = (parentWidth - focusViewSize) / 2
            val end = (parentWidth + focusViewSize) / 2
            val pref =
                when {
                    // When the scroller is not centred, the result is always SNAP_TO_START; when
                    // it is centred, SNAP_TO_START is used only if the view lies strictly inside
                    // the band, and otherwise the caller's preference is used.
                    !centered || (view.left - start > 0 && view.right - end < 0) -> SNAP_TO_START
                    else -> snapPreference
                }
            return calculateDtToFit(view.left, view.right, start, end, pref)
        }

        override fun calculateTimeForScrolling(dx: Int): Int {
            // Clamps every scroll to 100–300 ms, so short hops still animate and long jumps stay
            // brief.
            return super.calculateTimeForScrolling(dx).coerceIn(MIN_SCROLL_DURATION, MAX_SCROLL_DURATION)
        }
    }

    /**
     * The result is range minus offset minus visible extent, which is the number of pixels still
     * scrollable toward the end.
     */
    private fun getRemainingScroll(recyclerView: RecyclerView): Int {
        return recyclerView.computeHorizontalScrollRange() -
            recyclerView.computeHorizontalScrollOffset() -
            recyclerView.computeHorizontalScrollExtent()
    }

    private fun isViewBeyondCenter(
        recyclerView: RecyclerView,
        view: View,
        focusViewSize: Int?,
    ): Boolean {
        // 뷰를 가운데로 옮기는 거리가 남은 스크롤 범위 안에 있는지 확인
        val remainingScroll = getRemainingScroll(recyclerView)
        val focusViewWidth = focusViewSize ?: view.width
        val leftMargin = (recyclerView.width - focusViewWidth) / 2
        // Example: width 1080 and focus width 200 give a margin of 440; a view at left 900 needs
        // 460, so with 300 remaining the result is false.
        return (view.left - leftMargin) < remainingScroll
    }
}
