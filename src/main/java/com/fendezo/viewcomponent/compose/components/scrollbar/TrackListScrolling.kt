package com.fendezo.viewcomponent.compose.components.scrollbar

import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlin.jvm.internal.Ref

/**
 * Tracks the scrolling state of a LazyVerticalGrid and updates the provided Ref.BooleanRef accordingly.
 *
 * This function listens to changes in the scroll state of the [LazyVerticalGrid] and updates the
 * [listScrolling] reference based on whether the grid is currently scrolling or not. It also handles
 * the state of the scroll bar interactions.
 *
 * @param lazyGridState The [LazyGridState] of the LazyVerticalGrid to track.
 * @param listScrolling A reference to a boolean indicating whether the list is currently scrolling.
 * @param interactionEvents A mutable shared flow to emit interaction events.
 * @param pressScrollBar A reference to a boolean indicating if the scroll bar is pressed.
 * @param dragScrollBar A reference to a boolean indicating if the scroll bar is being dragged.
 */
internal suspend fun trackListScrolling(
    lazyGridState: LazyGridState,
    listScrolling: Ref.BooleanRef,
    interactionEvents: MutableSharedFlow<Boolean>,
    pressScrollBar: Ref.BooleanRef,
    dragScrollBar: Ref.BooleanRef,
) {
    // snapshotFlow emits the current value and then only actual changes, so the collector sees
    // scroll start and stop transitions rather than every frame. Passing Ref boxes lets the
    // collector read and write flags that other holders of the same Refs also see. This call
    // suspends until its coroutine is cancelled.
    snapshotFlow { lazyGridState.isScrollInProgress }
        .collect(
            ScrollStateCollector(
                listScrolling = listScrolling,
                interactionEvents = interactionEvents,
                pressScrollBar = pressScrollBar,
                dragScrollBar = dragScrollBar,
            ),
        )
}
