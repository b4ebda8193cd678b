package unnamed

import android.view.MotionEvent
import android.view.View

/**
 * The callbacks of an edit screen's preview touch handler (ep.ext.lazyTouchHandler): a stroke
 * starts, moves and ends; onMultiTouch comes when a second finger goes down or lifts, with the
 * stroke's first event and the last single-finger event.
 */
abstract class EditTouchAdapter {
    open fun onTouchStart(view: View, event: MotionEvent) {}

    open fun onTouchMove(view: View, event: MotionEvent) {}

    open fun onMultiTouch(view: View, event: MotionEvent, first: MotionEvent?, last: MotionEvent?) {}

    open fun onTouchEnd(view: View, event: MotionEvent) {}
}
