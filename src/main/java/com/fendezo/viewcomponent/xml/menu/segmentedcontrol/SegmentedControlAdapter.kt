/*
 * Holds the segment item list and turns it into clickable VCSegment views, linking one host
 * control to an optional outside item listener. A click goes up through the SelectionListener to
 * the control. The control moves the thumb and then calls dispatchSelection, which maps the thumb
 * fraction back to an item for itemListener. setItems fires onRefresh so that the registered
 * control rebuilds its segments.
 */
package com.fendezo.viewcomponent.xml.menu.segmentedcontrol

import android.content.Context
import android.view.View
import unnamed.Logger3
import unnamed.SegmentedControlItem as SegmentItem
import unnamed.SegmentedControlConfig
import unnamed.SegmentedControlState
import kotlin.math.roundToInt

/**
 * 세그먼트 데이터를 공급하는 어댑터
 */
class SegmentedControlAdapter(
    host: Host? = null,
    private val itemListener: ItemListener? = null
) {
    private var items: List<SegmentItem> = emptyList()
    /**
     * Set by the control when this adapter is assigned to it. While it is null, setItems and
     * clicks reach no view.
     */
    private var selectionListener: SelectionListener? = null

    interface ItemListener {
        fun onItemSelected(item: SegmentItem, index: Int)
    }

    /**
     * 아이템 개수
     */
    fun getItemCount(): Int = items.size

    fun notifyDataChanged() {
        selectionListener?.onRefresh()
    }

    /**
     * 아이템 설정
     */
    fun setItems(items: List<SegmentItem>) {
        Logger3.debug("VCSegmentedControl", "setItems - count: ${items.size}")
        this.items = items
        notifyDataChanged()
    }

    /**
     * 세그먼트 생성
     */
    fun createSegments(context: Context, config: SegmentedControlConfig): List<VCSegment> {
        // Builds new views on every call, each tagged with its list position, and the click
        // handler captures that same index.
        return items.mapIndexed { index, item ->
            VCSegment(context, item, index, config).apply {
                setOnClickListener {
                    onItemClicked(item, index, it)
                }
            }
        }
    }

    internal fun setSelectionListener(listener: SelectionListener?) {
        selectionListener = listener
    }

    internal fun dispatchSelection(state: SegmentedControlState) {
        // Rounds the fractional thumb position to the nearest index, e.g. 1.6 gives 2. A result
        // outside the item range calls no listener.
        val exactIndex = state.fraction.roundToInt()
        if (exactIndex in items.indices) {
            items.getOrNull(exactIndex)?.let { item ->
                itemListener?.onItemSelected(item, exactIndex)
            }
        }
    }

    /**
     * 아이템 클릭 핸들러
     */
    private fun onItemClicked(item: SegmentItem, index: Int, view: View) {
        // itemListener is not notified here; the control notifies it through dispatchSelection
        // after it has set the thumb position.
        selectionListener?.onSelectionChanged(index)
    }

    interface SelectionListener {
        fun onRefresh()
        fun onSelectionChanged(index: Int)
    }

    /**
     * 호스트 컴포넌트 인터페이스
     */
    interface Host

    companion object
}
