package com.fendezo.viewcomponent.compose.components.scrollbar

import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.MutableFloatState
import unnamed.LazyGridScrollKt

/**
 * Updates the offset of the scroll bar thumb based on the current scroll state.
 *
 * This function calculates the scroll fraction of the LazyVerticalGrid and updates the thumb offset accordingly.
 * It ensures that the thumb reflects the current scroll position within the specified track range.
 *
 * @param lazyGridState The state of the LazyVerticalGrid, used to track the current scroll position.
 * @param spanCount The number of spans used in the grid layout, which affects the scroll calculations.
 * @param thumbOffsetY A mutable state representing the current offset of the scroll bar thumb.
 * @param trackRange The range of the scroll bar track, used to calculate the thumb's position.
 */
internal suspend fun updateThumbOffset(
    lazyGridState: LazyGridState,
    spanCount: Int,
    trackRange: Float,
    thumbOffsetY: MutableFloatState,
) {
    // An empty grid leaves the thumb at its previous offset instead of computing a fraction over
    // zero items.
    if (lazyGridState.layoutInfo.totalItemsCount == 0) return

    val scrollFraction = LazyGridScrollKt.getScrollFraction(lazyGridState, spanCount)
    // For example, a 600px track at fraction 0.25 places the thumb 150px down.
    thumbOffsetY.floatValue = trackRange * scrollFraction
}
