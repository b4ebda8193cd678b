package com.fendezo.viewcomponent.compose.components.scrollbar

import androidx.compose.foundation.lazy.grid.LazyGridState

/**
 * Scrolls the LazyGrid to the position given by [scrollAmount].
 *
 * @param scrollAmount The scroll position, represented as a Pair of (item index, scroll offset).
 */
internal suspend fun LazyGridState.scrollByAmount(scrollAmount: Pair<Int, Int>) {
    // Jumps without animation. The first value is the item index and the second is the pixel
    // offset into that item.
    scrollToItem(scrollAmount.first, scrollAmount.second)
}
