/*
 * Turns RecyclerView scroll callbacks into snap-position and scroll-position events for one
 * listener. Depending on the behavior, the snap position is reported on every scroll step or only
 * when scrolling goes idle. The scroll position is checked on every scroll step and flagged as
 * from the user while dragging or settling. Both positions are cached, so only a change is
 * reported.
 */
package com.linecorp.sodacam.android.camera.eventcamera.scrollcontent

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import unnamed.SnapListener as OnSnapPositionChangeListener
import unnamed.SnapHelperUtils

/**
 * Listens to scroll changes indicate current snap position.
 */
class SnapScrollListener(
    private val snapHelper: SnapHelper,
    private var behavior: Behavior,
    onSnapPositionChangeListener: OnSnapPositionChangeListener?
) : RecyclerView.OnScrollListener() {

    enum class Behavior {
        /**
         * Notify accurate position during scroll.
         */
        NOTIFY_ON_SCROLL,

        /**
         * Notify when scrolling comes to a complete stop.
         */
        NOTIFY_ON_SCROLL_STATE_IDLE
    }

    private var snapListener: OnSnapPositionChangeListener? = onSnapPositionChangeListener

    /**
     * Stays -1 until the first state callback, so any scroll before that is reported as not from
     * the user.
     */
    private var scrollState = -1

    private var snapPosition = RecyclerView.NO_POSITION

    private var scrollPosition = RecyclerView.NO_POSITION

    private fun notifySnapPositionChanged(recyclerView: RecyclerView) {
        val snapPosition: Int = SnapHelperUtils.getSnapPosition(snapHelper, recyclerView)
        // The listener is told before the cache updates, and this path always passes true. A
        // repeated position, including NO_POSITION, is not reported again.
        if (this.snapPosition != snapPosition) {
            snapListener?.onSnapPositionChanged(snapPosition, true)
            this.snapPosition = snapPosition
        }
    }

    private fun notifyScrollPositionChanged(recyclerView: RecyclerView, fromUser: Boolean) {
        val scrollPosition: Int = SnapHelperUtils.getSnapPosition(snapHelper, recyclerView)
        if (this.scrollPosition != scrollPosition) {
            this.scrollPosition = scrollPosition
            snapListener?.onScrollPositionChanged(scrollPosition, fromUser)
        }
    }

    /**
     * Reports a position chosen in code, with false as the flag, and stores it. A later scroll
     * that settles on the same item therefore does not report it a second time.
     */
    fun dispatchSnapPosition(position: Int) {
        snapListener?.onSnapPositionChanged(position, false)
        snapPosition = position
    }


    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        scrollState = newState
        if (behavior == Behavior.NOTIFY_ON_SCROLL_STATE_IDLE && newState == RecyclerView.SCROLL_STATE_IDLE) {
            notifySnapPositionChanged(recyclerView)
        }

        // This is forwarded after any idle snap notification, so the listener learns the new snap
        // position before it sees the idle state.
        snapListener?.onScrollStateChanged(scrollState)
    }

    /**
     * Runs on every scroll step. After reporting positions, it asks a CenterScaleLayoutManager, if
     * that is the layout manager in use, to update the scales of its children.
     */
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (behavior == Behavior.NOTIFY_ON_SCROLL) {
            notifySnapPositionChanged(recyclerView)
        }

        // A programmatic smooth scroll also passes through SETTLING, so it is flagged as from the
        // user too.
        notifyScrollPositionChanged(recyclerView, scrollState == RecyclerView.SCROLL_STATE_DRAGGING ||
            scrollState == RecyclerView.SCROLL_STATE_SETTLING)

        (recyclerView.layoutManager as? CenterScaleLayoutManager)?.updateAllScales()
    }
}
