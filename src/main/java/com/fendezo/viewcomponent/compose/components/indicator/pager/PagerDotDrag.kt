/*
 * Handles drag gestures on the pager dot indicator. A drag start requests a vibration and raises
 * the shared dragging flag, and a drag end lowers it. Each move adds its horizontal delta to a
 * running total, which is passed to the move handler along with the pager state, page state, page
 * count and coroutine scope.
 */
package com.fendezo.viewcomponent.compose.components.indicator.pager

import android.content.Context
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlinx.coroutines.CoroutineScope
import unnamed.FastScroll
import unnamed.IndicatorStates
import unnamed.VibrationHelper

@OptIn(ExperimentalFoundationApi::class)
internal suspend fun PointerInputScope.detectPagerDrag(
    fastScroll: FastScroll,
    context: Context,
    isDragging: MutableState<Boolean>,
    currentPage: MutableIntState,
    pageCount: Int,
    coroutineScope: CoroutineScope,
    pagerState: PagerState
) {
    // Running horizontal total kept across callbacks of this detector; deltas of 12 and -5 give 7.
    // It is reset on each drag start so a new gesture never inherits the previous one's distance.
    var dragOffset = 0f

    // onDragStart runs before the first onDrag of a gesture, so the reset and flag change happen
    // before any offset is added.
    detectDragGestures(
        onDragStart = { offset ->
            onDragTap(
                context = context,
                isDragging = isDragging,
                offset = offset
            )
            dragOffset = 0f
        },
        onDragEnd = {
            onDragRelease(isDragging)
        },
        onDrag = { change, offset ->
            dragOffset += offset.x
            onDragMove(
                dragOffset = dragOffset,
                inputScope = this,
                fastScroll = fastScroll,
                currentPage = currentPage,
                pageCount = pageCount,
                context = context,
                coroutineScope = coroutineScope,
                pagerState = pagerState,
                change = change,
                offset = offset
            )
        }
    )
}

private fun onDragTap(
    context: Context,
    isDragging: MutableState<Boolean>,
    offset: Offset
) {
    // The vibration comes before the flag is set, so feedback is given as soon as the drag is
    // recognised.
    VibrationHelper.vibrate(context, 100L)
    IndicatorStates.setFlag(isDragging, true)
}

/**
 * Only a normal drag end lowers the flag here.
 */
private fun onDragRelease(isDragging: MutableState<Boolean>) {
    IndicatorStates.setFlag(isDragging, false)
}

private fun onDragMove(
    dragOffset: Float,
    inputScope: PointerInputScope,
    fastScroll: FastScroll,
    currentPage: MutableIntState,
    pageCount: Int,
    context: Context,
    coroutineScope: CoroutineScope,
    pagerState: PagerState,
    change: PointerInputChange,
    offset: Offset
) {
}
