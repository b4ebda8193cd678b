/*
 * Keeps the category bar in step with the filter list and queues models for visible filters. When
 * scrolling stops, the completely visible positions from last down to first are pushed to
 * StickerDownloadQueue on the compute executor. If the final item is fully visible, its category
 * is selected. Dragging sets the view's isScrolling flag, and onScrolled syncs the category to the
 * first fully visible filter only while that flag is set.
 */
package com.linecorp.sodacam.android.edit.view

import androidx.recyclerview.widget.RecyclerView
import com.linecorp.sodacam.android.filter.adapter.model.SodaFilterListModel
import com.linecorp.sodacam.android.infra.widget.CenterLayoutManager
import unnamed.StickerDownloadQueue
import unnamed.ExecutorHub as ThreadPools2

class FilterListScrollListener(
    private val manager: CenterLayoutManager,
    view: EditFilterBottomView) : RecyclerView.OnScrollListener() {

    private val view: EditFilterBottomView

    init {
        this.view = view
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (recyclerView.isAttachedToWindow) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                val first = manager.findFirstCompletelyVisibleItemPosition()
                val last = manager.findLastCompletelyVisibleItemPosition()

                ThreadPools2.computeExecutor.execute { releaseRange(last, first, view) }

                // Example: with 20 items and last at 19 the end is reached. The first visible
                // filter may still belong to an earlier category, so the last one decides.
                if (view.filterListAdapter!!.itemCount == last + 1) {
                    val model: SodaFilterListModel =
                        view.filterListAdapter!!.getModelAt(last)
                    view.syncCategoryWithFilter(model)
                }
                view.isScrolling = false
            } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                view.isScrolling = true
            }
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        if (recyclerView.isAttachedToWindow && view.isScrolling) {
            val position = manager.findFirstCompletelyVisibleItemPosition()
            val model: SodaFilterListModel = view.filterListAdapter!!.getModelAt(position)
            view.syncCategoryWithFilter(model)
        }
    }

    private fun releaseRange(last: Int, first: Int, view: EditFilterBottomView) {
        for (i in last downTo first) {
            StickerDownloadQueue.pushPending(view.filterListAdapter!!.getModelAt(i))
        }
    }

}
