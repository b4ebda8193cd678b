/*
 * Restarts a RangeStabilityTracker's stability check whenever the observed adapter reports a full
 * change or a range change, insert or remove, logging each event first. Move events are not
 * overridden, so they trigger nothing.
 */
package com.fendezo.viewcomponent.xml.utils.scroll

import androidx.recyclerview.widget.RecyclerView

import unnamed.Logger3

/**
 * Callback to detect changes in the adapter and restart stability check.
 */
class RangeStabilityTrackerSetUpObserverObserver1(
    private val tracker: RangeStabilityTracker
) : RecyclerView.AdapterDataObserver() {
    /**
     * Must be assigned before the adapter sends any event; reading an unset lateinit property
     * throws.
     */
    lateinit var recyclerView: RecyclerView

    override fun onChanged() {
        Logger3.log("vc_scroll_manager", "어댑터 데이터 전체 변경 - 안정성 체크 재시작")
        // Every override passes this same recyclerView, so the tracker always rechecks the view
        // the observer was wired to.
        tracker.restartCheck(recyclerView)
    }

    override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
        Logger3.log("vc_scroll_manager", "아이템 변경 (position=$positionStart, count=$itemCount) - 안정성 체크 재시작")
        tracker.restartCheck(recyclerView)
    }

    override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
        Logger3.log("vc_scroll_manager", "아이템 삽입 (position=$positionStart, count=$itemCount) - 안정성 체크 재시작")
        tracker.restartCheck(recyclerView)
    }

    override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
        Logger3.log("vc_scroll_manager", "아이템 삭제 (position=$positionStart, count=$itemCount) - 안정성 체크 재시작")
        tracker.restartCheck(recyclerView)
    }
}
