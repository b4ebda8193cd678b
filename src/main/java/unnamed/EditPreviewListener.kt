package unnamed

import android.view.MotionEvent
import android.view.View

/**
 * Told of brush strokes on an edit preview: a stroke starts, moves, ends as a multi-touch (with the
 * stroke's first and latest events) or is cancelled; onPointerUpResumed when a stroke starts again
 * after a lift.
 */
interface EditPreviewListener {
    fun onPointerUpResumed()

    fun onTouchStart(view: View, event: MotionEvent)

    fun onTouchMove(view: View, event: MotionEvent)

    fun onMultiTouch(view: View, event: MotionEvent, first: MotionEvent?, last: MotionEvent?)

    fun onTouchEnd(view: View, event: MotionEvent)
}
