/*
 * Watches nested scroll and fling events for a lazy grid and keeps two flags across them.
 * pendingSwipe is cleared on any pre-scroll that is not upward, and postScrollHandled is cleared
 * on any post-scroll away from the grid's top edge. onPreFling checks both flags, so its result
 * depends on the scroll callbacks that ran earlier in the same gesture.
 */
package com.fendezo.viewcomponent.compose.components.slidepanel

import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.unit.Velocity

internal class LazyGridNestedScrollConnection : NestedScrollConnection {
    /**
     * Must be set before the first scroll event, because onPostScroll reads it and an unset
     * lateinit property throws when read.
     */
    lateinit var gridState: LazyGridState
    private var postScrollHandled = false
    private var pendingSwipe = false

    override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
        return if (available.y < 0) {
            throw null!!
        } else {
            pendingSwipe = false
            Offset.Zero
        }
    }

    override fun onPostScroll(
        consumed: Offset,
        available: Offset,
        source: NestedScrollSource,
    ): Offset {
        return if (gridState.firstVisibleItemIndex == 0 &&
            gridState.firstVisibleItemScrollOffset == 0 &&
            !pendingSwipe &&
            available.y >= 0f
        ) {
            throw null!!
        } else {
            postScrollHandled = false
            Offset.Zero
        }
    }

    override suspend fun onPreFling(available: Velocity): Velocity {
        return if (pendingSwipe || postScrollHandled) {
            pendingSwipe = false
            postScrollHandled = false
            throw null!!
        } else {
            Velocity.Zero
        }
    }
}
