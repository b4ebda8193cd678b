/*
 * Mirrors the pager's current page into the indicator's page state. snapshotFlow emits only when
 * currentPage changes, and each new page is folded into the range 0 until pageCount in infinite
 * mode. The result is stored, and the dot range is cleared. Collection keeps the caller suspended
 * until its coroutine is cancelled.
 */
package com.fendezo.viewcomponent.compose.components.indicator.pager

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshotFlow
import unnamed.DotRange
import unnamed.IndicatorStates

@OptIn(ExperimentalFoundationApi::class)
internal suspend fun collectPageChanges(
    pagerState: PagerState,
    isInfinite: Boolean,
    pageCount: Int,
    page: MutableIntState,
    range: MutableState<DotRange>,
) {
    snapshotFlow { pagerState.currentPage }.collect { newPage ->
        val updatedPage = if (isInfinite) newPage % pageCount else newPage
        IndicatorStates.setPage(page, (updatedPage))
        IndicatorStates.clearRange(range)
    }
}
