package com.fendezo.viewcomponent.compose.components.scrollbar

import androidx.compose.foundation.lazy.grid.LazyGridLayoutInfo
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import kotlinx.coroutines.delay

/**
 * Updates the visibility of the scroll bar.
 *
 * This function updates the visibility based on whether the list is scrolling.
 * If the list is scrolling, it checks if the total number of items is greater than the number of visible items.
 * If the list is not scrolling, it delays for 1000 milliseconds and then hides the scroll bar.
 *
 * @param isScrolling Boolean indicating whether the list is currently scrolling.
 * @param layoutInfo State object holding the layout information of the LazyGrid.
 * @param isScrollVisible MutableState to store the visibility of the scroll bar.
 */
internal suspend fun updateScrollBarVisibility(
    isScrolling: Boolean,
    layoutInfo: State<LazyGridLayoutInfo>,
    isScrollVisible: MutableState<Boolean>,
) {
    // While scrolling, the bar shows only if fewer items are visible than exist. For example, 12
    // visible of 12 total keeps it hidden, and 12 of 40 shows it.
    if (isScrolling) {
        isScrollVisible.value =
            layoutInfo.value.visibleItemsInfo.size < layoutInfo.value.totalItemsCount
    } else {
        // This delay is a suspension point, so under collectLatest a newer event that arrives
        // during it cancels the pending hide.
        delay(1_000)
        isScrollVisible.value = false
    }
}
