/*
 * Snapshot of a RecyclerView whose entry list is indexed by adapter position. The helpers return
 * the positions that are fully visible (ratio exactly 1.0) or intersecting at all. As a data
 * class, it compares itemCount and the entry list, which ExposureChangeContext relies on.
 */
package com.naver.gfpsdk.internal.provider.slots.recyclerview.viewobserver

import com.naver.ads.visibility.ViewObserverEntry

data class RecyclerViewObserverEntry(
    val itemCount: Int,
    val itemObserverEntries: List<ViewObserverEntry>,
) {

    private fun ViewObserverEntry.isCompletelyVisible(): Boolean {
        return intersectingRatio == 1.0
    }

    private fun ViewObserverEntry.isVisible(): Boolean {
        return isIntersecting
    }

    fun findCompletelyVisibleItemPositions(): Set<Int> {
        val result = mutableSetOf<Int>()
        // Relies on the list holding itemCount entries; ratios [1.0, 0.5, 0.0] give {0}.
        repeat(itemCount) { position ->
            if (itemObserverEntries[position].isCompletelyVisible()) {
                result += position
            }
        }
        return result
    }

    fun findVisibleItemPositions(): Set<Int> {
        val result = mutableSetOf<Int>()
        (0 until itemCount).forEach { position ->
            if (itemObserverEntries[position].isVisible()) {
                result += position
            }
        }
        return result
    }

}
