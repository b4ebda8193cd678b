/*
 * Scroll listener that reports the layout manager's last visible adapter position to a
 * ScrollCallback. It calls onCenterItemScrolled on every scroll delta and onCenterItemSettled on
 * scroll-state changes that match controlState. A position below zero, as when nothing is visible,
 * is never reported.
 */
package com.linecorp.sodacam.android.edit.view.dslr

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * controlState is compared with the newState values that RecyclerView passes to
 * onScrollStateChanged.
 */
class CenterItemGetter(
    private val layoutManager: LinearLayoutManager,
    private val callback: ScrollCallback,
    private val controlState: Int
) : RecyclerView.OnScrollListener() {

    companion object

    private fun findLastVisiblePosition(): Int {
        return layoutManager.findLastVisibleItemPosition()
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        val position: Int = findLastVisiblePosition()

        // a control state of 10 reports every state change
        if (position >= 0 && (controlState == 10 || newState == controlState)) {
            callback.onCenterItemSettled(recyclerView, position)
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)

        val position: Int = findLastVisiblePosition()
        if (position >= 0) {
            callback.onCenterItemScrolled(recyclerView, position)
        }
    }

    interface ScrollCallback {
        fun onCenterItemScrolled(recyclerView: RecyclerView, position: Int)
        fun onCenterItemSettled(recyclerView: RecyclerView, position: Int)
    }
}
