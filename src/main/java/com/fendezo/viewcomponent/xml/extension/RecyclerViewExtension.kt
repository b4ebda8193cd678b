/*
 * Provides scroll helpers for RecyclerView. getFirstVisibleItemInfo records the first visible item
 * and its offset from the list's padded start. smoothScrollToPositionWithJump scrolls to a
 * position, and when the target is far it first jumps to within jumpGap items of it. While the
 * smooth scroll runs, a clickable overlay view, cached in the list's tag and added to the parent,
 * absorbs touches until the scroll state returns to idle. canScrollTo lets a PositionScrollable
 * layout manager veto a scroll; any other layout manager always allows it.
 */
package com.fendezo.viewcomponent.xml.extension

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.fendezo.soda.android.R
import unnamed.Logger
import unnamed.ScrollPositionChecker as PositionScrollable
import unnamed.RectPool
import unnamed.ScrollPosition

// Covers the list with a clickable view that blocks touches until scrolling becomes idle.
private fun RecyclerView.showScrollGuard() {
    val preventView = getOrCreatePreventView()
    // Without a ViewGroup parent there is nowhere to place the overlay, so no guard is shown.
    val parentView = parent as? ViewGroup ?: return

    // The indexOfChild check keeps the cached overlay from being added to the parent twice across
    // repeated scrolls.
    if (parentView.isAttachedToWindow && parentView.indexOfChild(preventView) == -1) {
        parentView.addView(preventView)
    }
    preventView.x = x
    preventView.y = y
    preventView.visibility = View.VISIBLE

    // Each call registers its own listener, which removes itself at the first idle state and hides
    // the overlay then.
    addOnScrollListener(object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                recyclerView.removeOnScrollListener(this)
                preventView.visibility = View.GONE
            }
        }
    })
}

private fun RecyclerView.getOrCreatePreventView(): View {
    // The overlay is cached on the list itself, so every scroll reuses one view.
    val localView = getTag(R.id.tag_recycler_prevent_view) as? View
    if (localView != null) {
        return localView
    }

    return View(context).apply {
        // Takes the list's width and height at creation time; the overlay keeps this size if the
        // list is resized later.
        layoutParams = ViewGroup.LayoutParams(
            this@getOrCreatePreventView.width,
            this@getOrCreatePreventView.height
        )
        isClickable = true
        this@getOrCreatePreventView.setTag(R.id.tag_recycler_prevent_view, this)
    }
}

private fun RecyclerView.canScrollTo(position: Int): Boolean {
    val positionScrollable = layoutManager as? PositionScrollable ?: run {
        Logger.logD(
            "recycler_view_extension",
            "canScroll() - LayoutManager가 VCPositionScrollable이 아님, 기본값 true 반환"
        )
        return true
    }

    val result = positionScrollable.canScrollToPosition(position)

    Logger.logD(
        "recycler_view_extension",
        "canScroll() - position: $position, result: $result"
    )

    return result
}

fun RecyclerView.getFirstVisibleItemInfo(): ScrollPosition? {
    // While a layout is pending, child positions are stale, so no position is reported.
    if (!isAttachedToWindow || isLayoutRequested) {
        return null
    }

    val layoutManager = layoutManager as? LinearLayoutManager ?: return null

    if (childCount == 0) {
        return null
    }

    val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()

    if (firstVisibleItemPosition == RecyclerView.NO_POSITION) {
        return null
    }

    val firstVisibleItemView = layoutManager.findViewByPosition(firstVisibleItemPosition)

    val itemViewOffset = computeViewOffset(layoutManager, firstVisibleItemView)
    val paddingStart = if (layoutManager.orientation == LinearLayoutManager.VERTICAL) paddingTop else paddingLeft
    // Because let is called without a safe call, it also runs when the view is null, and the
    // margin then falls back to 0.
    val marginStart = firstVisibleItemView?.layoutParams.let { layoutParams ->
        val layoutParams = (layoutParams as? ViewGroup.MarginLayoutParams)

        return@let when (layoutManager.orientation) {
            LinearLayoutManager.VERTICAL -> layoutParams?.topMargin ?: 0
            else -> layoutParams?.leftMargin ?: 0
        }
    }
    // Example, vertical list: item top 40, decoration top inset 8, paddingTop 16, topMargin 4
    // gives (40 - 8) - 16 - 4 = 12.
    val relativeScrollOffset = itemViewOffset - paddingStart - marginStart

    return ScrollPosition(firstVisibleItemPosition, relativeScrollOffset)
}

private fun RecyclerView.computeViewOffset(
    layoutManager: LinearLayoutManager,
    view: View?
): Int {
    if (view == null) {
        return 0
    }

    // The pooled Rect is returned at the end of this method, and no early return comes between the
    // two calls.
    val rect = RectPool.obtain()

    // Decoration insets are subtracted so that the offset is measured from the item's decorated
    // edge.
    var insetTop = 0
    var insetLeft = 0
    for (i in 0 until itemDecorationCount) {
        val decoration = getItemDecorationAt(i)
        rect.setEmpty()
        decoration.getItemOffsets(
            rect,
            view,
            this,
            emptyState
        )
        insetTop += rect.top
        insetLeft += rect.left
    }

    val offset = if (layoutManager.orientation == LinearLayoutManager.VERTICAL) {
        view.top - insetTop
    } else {
        view.left - insetLeft
    }

    RectPool.recycle(rect)

    return offset
}

fun RecyclerView.smoothScrollToPositionWithJump(
    moveTo: Int,
    scroller: LinearSmoothScroller? = null,
    jumpGap: Int = 30,
    onScrollStart: () -> Unit = {}
) {
    Logger.logD("vc_rv_extension", "smoothScrollToPositionWithJump() - moveTo: $moveTo, jumpGap: $jumpGap")

    if (moveTo == RecyclerView.NO_POSITION) {
        Logger.logW("vc_rv_extension", "smoothScrollToPositionWithJump() - 잘못된 위치: NO_POSITION")
        return
    }

    if (!canScrollTo(moveTo)) {
        Logger.logW("vc_rv_extension", "smoothScrollToPositionWithJump() - canScroll이 false로 스크롤 취소")
        return
    }

    val layoutManager = layoutManager as? LinearLayoutManager ?: run {
        Logger.logW(
            "vc_rv_extension",
            "smoothScrollToPositionWithJump() - LayoutManager가 LinearLayoutManager가 아님"
        )
        return
    }

    // This value is used only to decide whether to jump and where.
    val currentPosition = layoutManager.findFirstVisibleItemPosition()
    Logger.logD(
        "vc_rv_extension",
        "smoothScrollToPositionWithJump() - 현재 위치: $currentPosition, 이동할 위치: $moveTo"
    )

    // When the target is farther than jumpGap, jump close to it first and smooth scroll the rest.
    val jumpPosition = if (moveTo < currentPosition && currentPosition - moveTo > jumpGap) {
        (jumpGap + moveTo).also {
            Logger.logD("vc_rv_extension", "smoothScrollToPositionWithJump() - 위쪽 점프: $it")
        }
    } else if (moveTo > currentPosition && moveTo - currentPosition > jumpGap) {
        (moveTo - jumpGap).also {
            Logger.logD("vc_rv_extension", "smoothScrollToPositionWithJump() - 아래쪽 점프: $it")
        }
    } else {
        RecyclerView.NO_POSITION
    }

    // Example with jumpGap 30: from position 100 to 10, the distance 90 exceeds 30, so the list
    // jumps to 40 and smooth scrolls the last 30 items. From 100 to 120, the target is within the
    // gap, so there is no jump.
    if (jumpPosition != RecyclerView.NO_POSITION) {
        Logger.logD("vc_rv_extension", "smoothScrollToPositionWithJump() - 점프 실행: $jumpPosition")
        // When a jump happens, onScrollStart is called twice: once before the jump and once before
        // the smooth scroll.
        onScrollStart()
        scrollToPosition(jumpPosition)
    }

    // Stops any running fling or smooth scroll before the new one starts.
    stopScroll()
    showScrollGuard()
    onScrollStart()

    if (scroller != null) {
        Logger.logD("vc_rv_extension", "smoothScrollToPositionWithJump() - 커스텀 스크롤러로 스크롤 시작")
        // moveTo is not applied to a custom scroller, so its target position must already be set
        // on it.
        layoutManager.startSmoothScroll(scroller)
        return
    }

    Logger.logD("vc_rv_extension", "smoothScrollToPositionWithJump() - 기본 스크롤러로 스크롤 시작")
    smoothScrollToPosition(moveTo)
}

/**
 * A single shared State, passed to getItemOffsets because those calls happen outside a layout
 * pass.
 */
private val emptyState = RecyclerView.State()
