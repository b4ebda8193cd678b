package com.fendezo.viewcomponent.xml.utils.scroll

import android.os.Handler
import android.os.Looper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Watches the visible item range of a RecyclerView and reports it once it has stayed the same for
 * [stableDelayMs]. restartCheck drops any check under way and starts over, as after an adapter
 * change.
 */
class RangeStabilityTracker(
    private val stableDelayMs: Long,
    private val onRangeStable: (first: Int, last: Int) -> Unit
) {
    private val handler = Handler(Looper.getMainLooper())
    private var pending: Runnable? = null

    fun restartCheck(recyclerView: RecyclerView) {
        stopCheck()
        check(recyclerView, visibleRange(recyclerView))
    }

    fun stopCheck() {
        pending?.let(handler::removeCallbacks)
        pending = null
    }

    private fun check(recyclerView: RecyclerView, lastRange: IntRange?) {
        val runnable = Runnable {
            val range = visibleRange(recyclerView)
            if (range != null && range == lastRange) {
                pending = null
                onRangeStable(range.first, range.last)
            } else {
                check(recyclerView, range)
            }
        }
        pending = runnable
        handler.postDelayed(runnable, stableDelayMs)
    }

    private fun visibleRange(recyclerView: RecyclerView): IntRange? {
        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return null
        val first = layoutManager.findFirstVisibleItemPosition()
        val last = layoutManager.findLastVisibleItemPosition()
        if (first == RecyclerView.NO_POSITION || last == RecyclerView.NO_POSITION) return null
        return first..last
    }
}
