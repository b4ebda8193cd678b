/*
 * Moves a pager forward one page on a fixed delay and wraps from the last page to the first.
 * Dragging is checked only before each wait, so the loop stops at the next check or on
 * cancellation.
 */
package com.fendezo.viewcomponent.compose.components.autoscroll.pager

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.State
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import unnamed.AutoPageOption

@OptIn(ExperimentalFoundationApi::class)
internal suspend fun CoroutineScope.autoHorizontalPagerAutoScroll(
    autoPageOption: AutoPageOption,
    state: PagerState,
    dragging: State<Boolean>,
) {
    while (isActive && dragging.value.not()) {
        delay(autoPageOption.delay)

        val currentAbsPage = state.currentPage + 1
        val pageCount = state.pageCount

        // With 5 pages on page 4, (4 + 1) % 5 gives 0, so the pager animates back to the first
        // page.
        val newPage = currentAbsPage % pageCount

        state.animateScrollToPage(newPage)
    }
}
