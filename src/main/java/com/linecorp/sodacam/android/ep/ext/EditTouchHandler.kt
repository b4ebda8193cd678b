/*
 * Turns a preview view's touch events into an EditTouchAdapter's start, move, multi-touch and end
 * callbacks. It keeps copies of a gesture's first event and latest single-finger move so the
 * multi-touch callback can see where the gesture began and last was. While paused, onTouch returns
 * false, leaving the event unconsumed.
 */
package com.linecorp.sodacam.android.ep.ext

import android.view.MotionEvent
import android.view.View
import androidx.fragment.app.Fragment
import unnamed.EditTouchAdapter

/**
 * Turns the preview's touch events into an EditTouchAdapter's stroke callbacks, on the view that
 * apiProvider gives. While paused (a slider is dragged) touches are not handled.
 */
class EditTouchHandler(
    private val apiProvider: () -> View,
    private val adapter: EditTouchAdapter,
) {
    private var paused = false
    /**
     * Copies made with MotionEvent.obtain belong to this handler and are recycled in clearEvents,
     * because the framework reuses the events it dispatches.
     */
    private var firstEvent: MotionEvent? = null
    private var lastEvent: MotionEvent? = null

    fun pause() {
        paused = true
    }

    fun resume() {
        paused = false
    }

    fun onTouch(event: MotionEvent): Boolean {
        if (paused) return false
        val view = apiProvider()
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // A gesture that never got UP or CANCEL would otherwise leave its copies
                // unrecycled.
                clearEvents()
                firstEvent = MotionEvent.obtain(event)
                adapter.onTouchStart(view, event)
            }
            MotionEvent.ACTION_MOVE -> {
                // Only single-finger moves become strokes; moves with more fingers update neither
                // lastEvent nor the stroke.
                if (event.pointerCount == 1) {
                    lastEvent?.recycle()
                    lastEvent = MotionEvent.obtain(event)
                    adapter.onTouchMove(view, event)
                }
            }
            MotionEvent.ACTION_POINTER_DOWN, MotionEvent.ACTION_POINTER_UP ->
                adapter.onMultiTouch(view, event, firstEvent, lastEvent)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                adapter.onTouchEnd(view, event)
                clearEvents()
            }
        }
        return true
    }

    private fun clearEvents() {
        firstEvent?.recycle()
        firstEvent = null
        lastEvent?.recycle()
        lastEvent = null
    }
}

/** The fragment's preview touch handler, built on first use. */
fun Fragment.lazyTouchHandler(apiProvider: () -> View, adapter: EditTouchAdapter): Lazy<EditTouchHandler> =
    lazy(LazyThreadSafetyMode.NONE) { EditTouchHandler(apiProvider, adapter) }
