package com.fendezo.viewcomponent.compose.components.scrollbar

import androidx.compose.foundation.lazy.grid.LazyGridLayoutInfo
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.collectLatest

/**
 * Collects events from the provided interaction events flow and updates the visibility of the scroll bar.
 *
 * This function listens to the interaction events flow and triggers an update of the scroll bar's visibility
 * based on whether the list is currently scrolling. A new event cancels a pending update, so a delayed hide
 * is dropped when scrolling starts again.
 *
 * @param interactionEvents The [MutableSharedFlow] that emits events indicating whether the list is scrolling.
 * This flow should emit `true` when the list is being scrolled and `false` when scrolling is complete.
 * @param layoutInfo A [State] holding the layout information of the LazyGrid, used to determine if the list
 * can be scrolled.
 * @param isScrollVisible The [MutableState] that indicates whether the scroll bar should be visible. This state
 * will be updated based on the scrolling events.
 */
internal suspend fun collectScrollBarVisibility(
    interactionEvents: MutableSharedFlow<Boolean>,
    layoutInfo: State<LazyGridLayoutInfo>,
    isScrollVisible: MutableState<Boolean>,
) {
    // collectLatest cancels the running block on each new value, so a `true` aborts a pending
    // one-second hide. A plain collect would finish every hide and could hide the bar mid-scroll.
    // A SharedFlow never completes, so this suspends until the caller is cancelled.
    interactionEvents.collectLatest { isScrolling ->
        updateScrollBarVisibility(isScrolling, layoutInfo, isScrollVisible)
    }
}
